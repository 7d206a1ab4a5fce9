package com.galtetix.probe.editor.ui.gui;

import com.galtetix.editor.ui.gui.EditorGUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal color picker owned by the editor's main frame. Each request returns the color confirmed
 * with Accept, or null when the window is closed any other way.
 */
public class ColorChooserDialog extends JDialog {
	
	// Rules, competence
	private final EditorGUI editorInterface;
	
	// Held references
	private final JColorChooser colorChooser;
	
	// Responses
	private Color color;
	
	/**
	 * Creates the modal color selection dialog owned by the editor's main frame.
	 * 
	 * @param editorInterface
	 */
	public ColorChooserDialog(EditorGUI editorInterface) {
		
		// Initialize basics
		super(editorInterface.getMainFrame(), "Select a color", true);
		
		// Set rules
		this.editorInterface = editorInterface;
		
		// Create container
		JPanel panel = new JPanel(new BorderLayout());
		
		// Create color chooser
		colorChooser = new JColorChooser();
		
		// Add to container
		panel.add(colorChooser, BorderLayout.NORTH);
		
		// Create OK button
		JButton ok = new JButton("Accept");
		
		// Add action listener
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				
				// Store the selection and hide the window, which ends the modal request
				color = colorChooser.getColor();
				setVisible(false);
			}
		});
		
		// Add to container
		panel.add(ok, BorderLayout.SOUTH);
		
		// Add internal panel
		this.add(panel);
		this.pack();
		
		// Disable resizing
		this.setResizable(false);
	}
	
	/**
	 * The method shows the modal dialogue and returns the response.
	 * 
	 * @return the accepted color, or null if none was accepted
	 */
	public Color requestColor() {
		// Cleared before showing, so closing without Accept returns null instead of an earlier
		// pick.
		color = null;
		// On a modal dialog this call blocks until Accept hides it, so color is read after the
		// user is done.
		setVisible(true);
		return color;
	}
	
	/**
	 * Allows to customize the defaulted Color, otherwise behaves as requestColor().
	 * 
	 * @param initialColor
	 * @return the accepted color, or null if none was accepted
	 */
	public Color requestColor(Color initialColor) {
		color = null;
		// Set before showing, so the chooser opens on initialColor.
		colorChooser.setColor(initialColor);
		return requestColor();
	}
}
