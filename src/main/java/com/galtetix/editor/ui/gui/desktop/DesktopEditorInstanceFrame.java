/*
 * Shows one editing instance inside a desktop window. The constructor asks the editor's type
 * registry for a ValueEditorPanel bound to a TopLevelValueAccessor, then places it in a
 * leading-aligned panel inside a scroll pane. The frame keeps no reference to its instance or file
 * name; it looks both up through the DesktopEditorGUI maps, so those lookups only work once the
 * GUI has registered the frame. Edits reported by the panel mark unsaved changes through the
 * editor and refit the frame, while writes through the accessor go to the editor's
 * updateInstanceOfName.
 */
package com.galtetix.editor.ui.gui.desktop;

import com.galtetix.editor.ui.gui.panels.ValueEditorPanel;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.editor.ui.valueinterface.ValueInterface;

import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.beans.PropertyVetoException;
import java.lang.reflect.Field;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class DesktopEditorInstanceFrame<InstanceType> extends DesktopEditorInternalFrame
        implements ValueInterface<InstanceType, InstanceType> {
    
    private static final long serialVersionUID = 1L;

    /**
     * Put in front of the file name in the title while the instance has unsaved changes.
     */
    private static final String LABEL_UNSAVED_CHANGES = "*";

    private final ValueAccessor<InstanceType, InstanceType> valueAccessor;
    /**
     * The class given at construction, which the accessor reports as the value type;
     * DesktopEditorGUI passes the instance's runtime class.
     */
    private final Class<? extends InstanceType> instanceType;
    
    private final JScrollPane scrollPane;
    private final JPanel wrapperPanel;
    
    private final ValueEditorPanel<InstanceType, InstanceType> editorPanel;
    
    /**
     * Creates a new internal frame, associated to each instance, which is used
     * to edit some data within this Editor instance.
     */
    public DesktopEditorInstanceFrame (
            DesktopEditorGUI editorInterface,
            Class<InstanceType> instanceType
    ) {
        // The title starts empty and is set by refreshTitle once the GUI has mapped this frame to
        // an instance. The flags make the frame resizable, closable and iconifiable, but not
        // maximisable.
        super(
                editorInterface,
                "",
                true,
                true,
                false, // Maximisable
                true
        );
        
        this.addInternalFrameListener(new InternalFrameListener() {
            @Override
            public void internalFrameActivated(InternalFrameEvent event) {
                // Activating the frame makes its instance current in the GUI, which moves this
                // frame to the end of the open-frame list.
                getEditorInterface().setCurrentInstance(getEditingInstance());
            }
            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                
            }
            @Override
            public void internalFrameClosing(InternalFrameEvent event) {
                // The base class sets DO_NOTHING_ON_CLOSE, so closing only sends a request to the
                // GUI; the frame is disposed later, when the instance is removed.
                getEditorInterface().requestCloseInstanceAction(getEditingInstance());
            }
            @Override
            public void internalFrameDeactivated(InternalFrameEvent e) {
                
            }
            @Override
            public void internalFrameDeiconified(InternalFrameEvent e) {
                
            }
            @Override
            public void internalFrameIconified(InternalFrameEvent e) {
                
            }
            @Override
            public void internalFrameOpened(InternalFrameEvent e) {
                
            }
        });

        // Created before the panel because the panel reads and writes the instance through this
        // accessor.
        valueAccessor = new TopLevelValueAccessor(this);
        this.instanceType = instanceType;
        
        editorPanel = editorInterface
                .getEditor()
                .getTypeRegistry()
                .createPanel(
                    instanceType,
                    valueAccessor, 
                    editorInterface,
                    false
                );
        
        // FlowLayout keeps the editor panel at its preferred size, aligned to the leading edge,
        // rather than stretching it.
        wrapperPanel = new JPanel();
        wrapperPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
        wrapperPanel.add(editorPanel);
        
        scrollPane = new JScrollPane(wrapperPanel);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        this.add(scrollPane);
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        this.pack();
    }
    
    @Override
    public void refreshContainer() {
        // The height and scroll position are saved first. pack then resizes the frame to its
        // content, the old height is restored and the scroll position is reset, so only the width
        // follows the content.
        if (!this.isMaximum()) {
            int height = this.getHeight();
            int pos = scrollPane.getVerticalScrollBar().getValue();
            this.validate();
            this.pack();
            
            Rectangle bounds = this.getBounds();
            bounds.height = height;
            // Adds 32 extra pixels of width beyond the packed width.
            bounds.width += 32;
            
            // Clamps the right and bottom edges to the desktop pane's bounds. For example, a frame
            // at x=600 with a packed width of 500 reaches 1132; with a desktop maxX of 1000, x2 is
            // 1000 and the width becomes 400.
            int x2 = (int)Math.min(
                    bounds.getMaxX(),
                    this.getEditorInterface().getDesktopPane().getBounds().getMaxX()
            ),
            y2 = (int)Math.min(
                    bounds.getMaxY(),
                    this.getEditorInterface().getDesktopPane().getBounds().getMaxY()
            );
                    
            bounds.setFrameFromDiagonal(bounds.x, bounds.y, x2, y2);
                    
            this.setBounds(bounds);
            scrollPane.getVerticalScrollBar().setValue(pos);
        }
       
    }
    
    @Override
    public void selectInInterface() {
        try {
            this.setSelected(true);
        } catch (PropertyVetoException e) {
            // Ignored if the change is vetoed
        }
    }
    
    public void refreshInstance() {
        editorPanel.structureAlteredExternalSource();
        this.refreshContainer();
        this.refreshTitle();
    }
    
    public void refreshTitle() {
        // For example, the title reads "*dir/a.xml" while changes are unsaved and "dir/a.xml"
        // otherwise.
        if (hasUnsavedChanges())
            this.setTitle(DesktopEditorInstanceFrame.LABEL_UNSAVED_CHANGES + getFullFileName());
        else
            this.setTitle(getFullFileName());
    }
    
    public void markUnsavedChanges(boolean unsavedChanges) {
        // Passes this frame as the change source, so the GUI's save-state handler does not reload
        // the panel for edits that came from this frame.
        getEditorInterface().getEditor().markInstanceUnsavedChanges(getEditingInstance(), unsavedChanges, this);
    }

    public boolean hasUnsavedChanges() {
        return getEditorInterface().getEditor().instanceHasUnsavedChanges(getEditingInstance());
    }
    
    public String getFullFileName() {
        return getEditorInterface().getFullFileNameOfFrame(this);
    }
    
    public InstanceType getEditingInstance() {
        return getEditorInterface().getActiveInstanceOfFrame(this);
    }
    
    /**
     * Used when the instance changed elsewhere: the panel reloads its values and the frame refits.
     */
    @Override
    public void structureAlteredExternalSource() {
        editorPanel.structureAlteredExternalSource();
        refreshContainer();
    }
    
    @Override
    public void structureAlteredSelf() {
        markUnsavedChanges(true);
        refreshContainer();
    }
    
    @Override
    public void structureAlteredInternalSource() {
        markUnsavedChanges(true);
        refreshContainer();
    }
    
    @Override
    public ValueAccessor<InstanceType, InstanceType> getValueAccessor() {
        return valueAccessor;
    }
    
    protected class TopLevelValueAccessor extends ValueAccessor<InstanceType, InstanceType> {

        public TopLevelValueAccessor(DesktopEditorInstanceFrame<InstanceType> frame) {
            super(frame);
        }

        @Override
        public InstanceType getValue() {
            return getEditingInstance();
        }

        @Override
        protected void setValueInternal(Object val) {
            // The accessor is the change source, and the editor replaces the instance stored under
            // this file name; the GUI then maps this same frame to the new instance.
            InstanceType old = getEditingInstance();
            getEditorInterface().getEditor().updateInstanceOfName(
                    getFullFileName(),
                    old,
                    val,
                    this
            );
        }
        
        @Override
        public Class<? extends InstanceType> getValueTypeInternal() {
            return instanceType;
        }

        @Override
        public Field getDeclaringField() {
            // The top-level value is a whole instance and not the content of a field, so there is
            // no declaring field.
            return null;
        }
    }
    
}
