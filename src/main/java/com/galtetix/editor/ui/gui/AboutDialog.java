/*
 * Builds a modal "About" dialog owned by the GUI's main frame and titled with the editor name. It
 * lays out an optional splash image and the about text side by side along a horizontal box.
 */
package com.galtetix.editor.ui.gui;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private static final String LABEL_ABOUT_DIALOG = "About %s";

	public AboutDialog(EditorGUI editorInterface) {
		super(editorInterface.getMainFrame(), String.format(LABEL_ABOUT_DIALOG, editorInterface.getEditorName()), true);
		JPanel panel = new JPanel();
		BoxLayout layout = new BoxLayout(panel, BoxLayout.X_AXIS);
		panel.setLayout(layout);

		// splash graphic
		try {
			// The image is looked up relative to the runtime class of the GUI, so a subclass in
			// another package finds it in its own package. A missing or failing image just leaves
			// the splash out.
			URL imageUrl = editorInterface.getClass().getResource("about_splash.png");
			if (imageUrl != null) {
				Image image = Toolkit.getDefaultToolkit().createImage(imageUrl);
				JLabel splashLabel = new JLabel(new ImageIcon(image));
				panel.add(splashLabel, layout);
			}
		} catch (Exception e) {
			// the splash graphic is optional
		}

		// about text
		JPanel textPanel = new JPanel();
		JLabel textLabel = new JLabel(editorInterface.getEditorAboutText());
		textPanel.add(textLabel);
		textPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		// Struts of 10 pixels space the bordered text away from the image and the right edge.
		panel.add(Box.createHorizontalStrut(10));
		panel.add(textPanel, layout);
		panel.add(Box.createHorizontalStrut(10));

		add(panel);

		setResizable(false);
		// Packing here gives the dialog its final size as soon as it is built.
		pack();
	}

}
