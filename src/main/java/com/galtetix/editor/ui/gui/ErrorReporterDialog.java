/*
 * Collects reported throwables newest first in a list whose indices match the entries of the
 * selector combo box, and shows the selected one either as a full stack trace or as its message
 * only, depending on a flag stored per throwable. Both report entry points insert at index 0,
 * select the new entry, beep, show the modal dialog and print the trace to the console. The
 * buttons remove the selected entry, remove all entries or copy the shown text. selectThrowable
 * keeps currentThrowable, the text pane and the copy button consistent with the selected index,
 * and the selector's listener is detached during removals so that combo changes made by the code
 * do not call back into it.
 */
package com.galtetix.editor.ui.gui;

import com.galtetix.editor.EditorErrorReporter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * Dialog which reports {@link Throwable}s during run-time to a user with a
 * comprehensible message. In addition, it keeps a list of active
 * {@link Throwable}s, allowing users to retrieve more detailed errors to
 * determine what went wrong.
 */
public class ErrorReporterDialog extends JDialog implements EditorErrorReporter {

    private static final long serialVersionUID = 1L;

    /**
     * When true, every reported throwable is also printed to standard error, even when its dialog
     * entry shows only the message.
     */
    private static final boolean CONSOLE_PRINTING_ENABLED = true;

    // Labels
    private static final String DEFAULT_ERROR_DIALOG_NAME = "Error Messages";
    private static final String DEFAULT_CLEAR_CURRENT_LABEL = "Dismiss current";
    private static final String DEFAULT_CLEAR_ALL_LABEL = "Dismiss all";
    private static final String DEFAULT_COPY_LABEL = "Copy to clipboard";
    private static final String DEFAULT_ERROR_SELECTION_LABEL = "Select error:";

    private final EditorGUI editorInterface;

    /**
     * Index i here matches selector item i; both receive new entries at position 0 and lose
     * entries at the same position.
     */
    private final List<Throwable> throwables;
    /**
     * Keyed by the throwable object, so reporting the same object twice keeps a single flag taken
     * from the later report.
     */
    private final Map<Throwable, Boolean> printStackTrace;
    /**
     * Null whenever nothing is selected, which disables copying and clears the pane.
     */
    private Throwable currentThrowable;

    private final JTextPane throwableMessagePane;
    private final JScrollPane throwableScroll;
    private final JButton clearCurrentButton;
    private final ActionListener clearCurrentButtonListener;
    private final JButton copyButton;
    private final ActionListener copyButtonListener;
    private final JButton clearAllButton;
    private final ActionListener clearAllButtonListener;
    private final JComboBox selector;
    private final ActionListener selectorListener;
    private final JLabel selectorLabel;

    public ErrorReporterDialog(EditorGUI editorInterface) {
        // Modal and owned by the main frame, so showing it blocks input to the frame until it is
        // closed.
        super(editorInterface.getMainFrame(), DEFAULT_ERROR_DIALOG_NAME, true);
        // Not resizable; pack below sizes it once to the fixed scroll area plus the selector and
        // button rows.
        setResizable(false);
        this.editorInterface = editorInterface;
        throwables = new LinkedList<Throwable>();
        printStackTrace = new HashMap<Throwable, Boolean>();

        // Set up dialog
        JPanel panel = new JPanel();

        // Set up scrollpane
        throwableMessagePane = new JTextPane();
        throwableMessagePane.setEditable(false);
        throwableScroll = new JScrollPane(throwableMessagePane);
        throwableScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        throwableScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // The scroll pane is fixed at 640x480, so the dialog packs to that area.
        throwableScroll.setPreferredSize(new Dimension(640, 480));

        // Set up throwable selector
        selector = new JComboBox();
        selector.setEditable(false);
        // Fixes the width at 400 while keeping the combo box's natural height.
        selector.setPreferredSize(new Dimension(400, selector.getPreferredSize().height));
        selectorListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Passing true tells selectThrowable not to set the combo index back, which would
                // raise another selection event from the same user choice.
                selectThrowable(selector.getSelectedIndex(), true);
            }

        };
        selector.addActionListener(selectorListener);
        selectorLabel = new JLabel(DEFAULT_ERROR_SELECTION_LABEL);

        // Set up buttons
        clearCurrentButton = new JButton(DEFAULT_CLEAR_CURRENT_LABEL);
        clearCurrentButtonListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                clearCurrentThrowable();
            }

        };
        clearCurrentButton.addActionListener(clearCurrentButtonListener);
        copyButton = new JButton(DEFAULT_COPY_LABEL);
        copyButtonListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                // Copies whatever the pane shows, the trace or only the message, and does nothing
                // while no entry is selected.
                if (currentThrowable != null) {
                    try {
                        StringSelection selection = new StringSelection(throwableMessagePane.getText());
                        // The same StringSelection serves as both contents and clipboard owner.
                        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
                    } catch (HeadlessException | IllegalStateException ex) {
                        // Clipboard unavailable; nothing is copied
                    }
                }
            }

        };
        copyButton.addActionListener(copyButtonListener);
        clearAllButton = new JButton(DEFAULT_CLEAR_ALL_LABEL);
        clearAllButtonListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                clearThrowables();
            }

        };
        clearAllButton.addActionListener(clearAllButtonListener);

        // Set up main pane
        panel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // Grid rows: the label and the selector spanning 9 columns, then the scroll pane spanning
        // 10 columns, then the three buttons one column each.
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.fill = GridBagConstraints.BOTH;

        // Add selector
        constraints.gridx = 0;
        constraints.gridy = 0;
        panel.add(selectorLabel, constraints);
        constraints.gridx = constraints.gridx + 1;
        constraints.gridwidth = 9;
        panel.add(selector, constraints);

        // Add scroll pane
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.gridwidth = 10;
        panel.add(throwableScroll, constraints);

        // Add buttons
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.gridwidth = 1;
        panel.add(clearCurrentButton, constraints);
        constraints.gridx++;
        panel.add(clearAllButton, constraints);
        constraints.gridx++;
        panel.add(copyButton, constraints);
        constraints.gridx++;

        add(panel);
        pack();
        // Starts in the empty state: no selection, blank disabled pane, copy disabled.
        selectThrowable(-1, false);
    }

    public EditorGUI getEditor() {
        return editorInterface;
    }

    @Override
    public synchronized void reportThrowable(Throwable t) {
        // Reports with the full stack trace shown in the pane.
        reportThrowable(t, true);
    }

    @Override
    public void reportThrowableMessageOnly(Throwable t) {
        // Reports with only getMessage() shown in the pane; the console still receives the full
        // trace.
        reportThrowable(t, false);
    }

    private void reportThrowable(Throwable t, boolean printStackTrace) {
        // A null throwable is ignored and neither stored nor shown.
        if (t == null) {
            return;
        }
        throwables.add(0, t);
        this.printStackTrace.put(t, printStackTrace);
        ((DefaultComboBoxModel) selector.getModel()).insertElementAt(getThrowableListElement(t), 0);
        // Selects the new top entry and sets the combo to match, so the newest error is displayed.
        selectThrowable(0, false);
        Toolkit.getDefaultToolkit().beep();
        // Because the dialog is modal, this returns only after the user closes it, so the console
        // print below happens afterwards.
        setVisible(true);
        if (CONSOLE_PRINTING_ENABLED) {
            t.printStackTrace();
        }
    }

    /**
     * Removes all throwables stored in this dialog.
     */
    public void clearThrowables() {
        throwables.clear();
        printStackTrace.clear();
        // The listener is detached so that selection changes caused by emptying the combo do not
        // run selectThrowable against a half-cleared state.
        selector.removeActionListener(selectorListener);
        selector.removeAllItems();
        selector.addActionListener(selectorListener);
        selectThrowable(-1, false);
    }

    private void clearCurrentThrowable() {
        if (currentThrowable == null) {
            return;
        }

        // Removes the first equal entry; the flag is dropped only when no other entry still refers
        // to the same object.
        throwables.remove(currentThrowable);
        if (!throwables.contains(currentThrowable)) {
            printStackTrace.remove(currentThrowable);
        }
        selector.removeActionListener(selectorListener);
        // The index is read before removal, so afterwards it points at the next older entry:
        // removing B from [A, B, C] at index 1 leaves [A, C] and selects C.
        int index = selector.getSelectedIndex();
        selector.removeItemAt(index);
        selector.addActionListener(selectorListener);
        // Out-of-range results are clamped by selectThrowable; for example, removing the last
        // entry selects the new last one, or nothing when the list is empty.
        selectThrowable(index, false);
    }

    protected void selectThrowable(int index, boolean selectorSource) {
        // Clamps into -1..size-1: with 3 entries an index of 5 becomes 2, and with an empty list
        // any index becomes -1.
        index = Math.max(-1, Math.min(index, (throwables.size() - 1)));
        if (!selectorSource) {
            selector.setSelectedIndex(index);
        }
        if (index >= 0) {
            currentThrowable = throwables.get(index);
            // The flag is present for every listed throwable because reportThrowable stores it
            // when adding the entry.
            if (printStackTrace.get(currentThrowable)) {
                throwableMessagePane.setText(printThrowableToString(currentThrowable));
            } else {
                throwableMessagePane.setText(currentThrowable.getMessage());
            }
            throwableMessagePane.setEnabled(true);
            copyButton.setEnabled(true);
        } else {
            currentThrowable = null;
            throwableMessagePane.setText("");
            throwableMessagePane.setEnabled(false);
            copyButton.setEnabled(false);
        }
    }

    /**
     * Builds the selector label as the current time followed by " - " and the simple class name;
     * it is called at report time, so the time is when the error arrived.
     */
    protected static String getThrowableListElement(Throwable t) {
        if (t == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(new Date());
        builder.append(" - ");
        builder.append(t.getClass().getSimpleName());
        return builder.toString();
    }

    protected static String printThrowableToString(Throwable t) {
        if (t == null) {
            return "";
        }
        // The trace is written into an in-memory buffer through a PrintStream and then decoded
        // into a string with the platform default charset.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        PrintStream printStream = new PrintStream(outputStream);
        t.printStackTrace(printStream);
        return outputStream.toString();
    }
}
