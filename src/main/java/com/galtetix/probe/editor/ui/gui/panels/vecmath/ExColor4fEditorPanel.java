package com.galtetix.probe.editor.ui.gui.panels.vecmath;

import com.galtetix.editor.ui.gui.EditorGUI;
import com.galtetix.editor.ui.valueinterface.ValueAccessor;
import com.galtetix.probe.editor.ui.gui.desktop.DefinitionEditorInterface;
import com.galtetix.probe.util.ExColor4f;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Field;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Represents a color as its component values plus a small square showing the
 * current color. Clicking the square opens the editor's color chooser dialog.
 */
public class ExColor4fEditorPanel<InstanceType> extends VectorEditorPanel<InstanceType, ExColor4f>
{
	/** The tooltip to show when the mouse hovers over the color representation */
	private static final String COLOR_REP_TOOLTIP = "Click to open selection dialog";
	
	/** The text of the label placed next to the color representation */
	private static final String PREVIEW_SELECTOR_LABEL = "(preview/selector)";

	/** 
	 * The label describing the color representation as a preview/selector.
	 */
	private final JLabel selectorLabel; 

	/**
	 * A little panel to show the color representation
	 */
	private final JPanel colorRep = new JPanel();
	
	/**
	 * A default border to use when the user is not actively working with
	 * the color representation (ie 'unpressed')
	 */
	private final Border colorRepDefaultBorder;
	
	/**
	 * A border to use when the user presses the mouse button while over 
	 * the color representation (ie 'pressed')
	 */
	private final Border colorRepPressBorder;
	
	/**
	 * Constructs an instance for the given object and field.
	 */
	public ExColor4fEditorPanel(EditorGUI editor, ValueAccessor<InstanceType, ExColor4f> fieldAccessor) {
		// Clicks act only while the panel is enabled, which structureAlteredExternalPreMessage
		// ties to the edited value being non-null.
		super(editor, fieldAccessor);
		
		//set the basic border and layout
		colorRep.setMinimumSize(new Dimension(20,20));
		// Minimum, preferred and maximum are all 20x20 so the layout keeps the preview a fixed
		// square.
		colorRep.setPreferredSize(new Dimension(20,20));
		colorRep.setMaximumSize(new Dimension(20,20));
		colorRep.setForeground(Color.WHITE);
		colorRepDefaultBorder = BorderFactory.createRaisedBevelBorder();
		colorRepPressBorder = BorderFactory.createEtchedBorder(
								Color.WHITE, Color.DARK_GRAY);
		colorRep.setBorder(colorRepDefaultBorder);
		colorRep.setLayout(new GridBagLayout());
		
		//set up the color rep to bring up a color panel
		colorRep.addMouseListener(new MouseListener(){

			public void mouseClicked(MouseEvent e) {
				// Click, press and release all lock the outer panel, so border changes and color
				// edits never interleave.
				synchronized (ExColor4fEditorPanel.this){
					if (isEnabled()){
						
						//get the new color from the user
						Color newAWTColor = 
							((DefinitionEditorInterface) ExColor4fEditorPanel.this.getEditorInterface())
							.getColorChooserDialog().requestColor(
									colorRep.getBackground());
						
						//if the new color is not null, set to it
						if (newAWTColor != null){
							// Writes into the existing color object held by the accessor; no new
							// instance is set.
							setFromAWT(newAWTColor);
							
							// Both notifications follow the edit; the internal pre-message
							// repaints the preview with the new color.
							structureAlteredExternalSource();
							structureAlteredInternalSource();
						}
					}
				}
			}

			//not used
			public void mouseEntered(MouseEvent e) {
			}

			//not used
			public void mouseExited(MouseEvent e) {
			}

			//show the pressed border while the mouse button is held
			public void mousePressed(MouseEvent e) {
				synchronized (ExColor4fEditorPanel.this){
					if (isEnabled()){
						colorRep.setBorder(
								colorRepPressBorder);
					}
				}
			}

			//restore the default border on release
			public void mouseReleased(MouseEvent e) {
				synchronized (ExColor4fEditorPanel.this){
					// Not gated on isEnabled, so a press made before the panel was disabled still
					// gets its default border back.
					colorRep.setBorder(
							colorRepDefaultBorder);
				}
			}
			
		});
		colorRep.setToolTipText(COLOR_REP_TOOLTIP);

		//Set the constraints for the color rep
		constraints.gridx++;
		// NONE fill with CENTER anchor keeps the preview at its fixed size instead of stretching
		// to the cell.
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;

		//add the color rep to the panel
		add(colorRep, constraints);
		
		//set the constraints for the selector label
		constraints.gridx++;
		
		//add the selector label
		selectorLabel = new JLabel(PREVIEW_SELECTOR_LABEL);
		add(selectorLabel, constraints);
		recordDecorator(selectorLabel);
	}

	/**
	 * Before any messages are sent, set the enabled/disabled state for
	 * the panel.
	 */
	protected void structureAlteredExternalPreMessage() 
	{
		//if the vector value is not null, enable/disable the gui
		ExColor4f newColor = (ExColor4f) 
									getValueAccessor().getValue();
		// With no value, the preview and its label are disabled and the background is cleared so
		// it inherits the parent's. This runs only on the enabled-to-disabled transition.
		if (newColor == null){
			if (isEnabled()){
				setEnabled(false);
				colorRep.setEnabled(false);
				selectorLabel.setEnabled(false);
				colorRep.setBackground(null);
			}
		}
		else{
			// A non-null value re-enables all three components, and the preview is refreshed on
			// every call.
			if (!isEnabled()){
				setEnabled(true);
				colorRep.setEnabled(true);
				selectorLabel.setEnabled(true);
			}
			//update the color rep
			updateColorRep();
		}
	}
	
	//nothing to do
	protected void structureAlteredExternalPostMessage() {}

	//update the color rep
	protected void structureAlteredSelfPreMessage() { updateColorRep(); }
	
	//nothing to do
	protected void structureAlteredSelfPostMessage() {}

	//update the color rep
	protected void structureAlteredInternalPreMessage() { updateColorRep(); }
	
	//nothing to do
	protected void structureAlteredInternalPostMessage() {}

	/**
	 * Updates the preview component of the selector/preview pane from the
	 * color
	 */
	private void updateColorRep() 
	{
		//grab the color
		ExColor4f color = (ExColor4f) getValueAccessor().getValue();
		
		//update the preview component of the selector/preview pane
		colorRep.setBackground(new Color(color.getAwtColor().getRGB()));
	}
	
	/**
	 * Method to set the contents of the edited color from the AWT color.
	 * @param newAWTColor The color to set
	 */
	private void setFromAWT(Color newAWTColor) {
		// Assumes a non-null value; mouseClicked only calls this while enabled, that is, after a
		// non-null value was seen.
		ExColor4f color = 
			((ExColor4f) getValueAccessor().getValue());
		color.setAwtColor(newAWTColor);
	}
	
	/**
	 * returns the labels for the color "r" "g" "b" and "a"
	 */
	protected JLabel getLabel(Field field, int row, int col) 
	{
		//the string to use
		String text;
		
		//select the correct text to use
		switch (col){
		// Grid columns 0-3 map to r, g, b, a; any other column falls back to the reflected field
		// name.
		case 0:
			text = "r"; break;
		case 1:
			text = "g"; break;
		case 2:
			text = "b"; break;
		case 3:
			text = "a"; break;
		default:
			text = field.getName();
		}		
		
		//return the label
		return new JLabel(text);
	}
	
}
