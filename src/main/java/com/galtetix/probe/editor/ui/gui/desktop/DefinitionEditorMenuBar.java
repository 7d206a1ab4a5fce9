package com.galtetix.probe.editor.ui.gui.desktop;

import com.galtetix.editor.registry.TypeRegistry;
import com.galtetix.editor.ui.gui.EditorGUIMenuBar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Adds a Content menu with import, compile and GL view items. Help is removed and added again so
 * it stays the last menu on the bar.
 */
public class DefinitionEditorMenuBar extends EditorGUIMenuBar {
	
	// Strings
	private static final String LABEL_CONTENT_MENU_ITEM_COMPILE = "Compile Level";
	private static final String LABEL_CONTENT_MENU_ITEM_IMPORT = "Import Content";
	private static final String LABEL_CONTENT_MENU_ITEM_GLVIEW = "Show OpenGl View";
	private static final String LABEL_CONTENT_MENU = "Content";
	
	// Owned components
	private final JMenu contentMenu = new JMenu(LABEL_CONTENT_MENU);
	private final JMenuItem importItem = new JMenuItem(LABEL_CONTENT_MENU_ITEM_IMPORT),
							compileItem,
							glViewItem;
	
	// Owned components, listeners
	private final ActionListener importActionListener,
							compileActionListener,
							glViewActionListener;

	/**
	 * Builds the content menu and places it before the help menu.
	 * 
	 * @param desktopEditor
	 */
	public DefinitionEditorMenuBar(final DefinitionEditorInterface desktopEditor) {
		
		// Call super
		super(desktopEditor);
		
		// Prepare import menu item
		importItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
		
		// Add listener
		importActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				desktopEditor.showImportDialog();
			}
		};
		importItem.addActionListener(importActionListener);
		
		// Add import slot
		contentMenu.add(importItem);
		
		// Create compile menu item
		compileItem = new JMenuItem(LABEL_CONTENT_MENU_ITEM_COMPILE);
		compileItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_S, 
                InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
		
		// Add listener
		compileActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				desktopEditor.showCompileDialog();
			}
		};
		compileItem.addActionListener(compileActionListener);
		
		// Add compile slot
		contentMenu.add(compileItem);
		
		// Create GlView menu item
		glViewItem = new JMenuItem(LABEL_CONTENT_MENU_ITEM_GLVIEW);
		glViewItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
		
		// Add listener
		glViewActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				
				// Call editor interface method
				desktopEditor.showGlView();
			}
		};
		glViewItem.addActionListener(glViewActionListener);
		
		// Add GlView slot
		contentMenu.add(glViewItem);
		
		// Remove help menu
		remove(getHelpMenu());
		
		// Add menu to bar
		add(contentMenu);
		
		// Re-add help menu
		add(getHelpMenu());
	}

	
	
	
	
	
	// ----- INCOMING -----
	
	/**
	 * Narrows the return type to DefinitionEditorInterface.
	 */
	public DefinitionEditorInterface getEditorInterface() {
		// The constructor accepts only a DefinitionEditorInterface, which this cast relies on.
		return (DefinitionEditorInterface) super.getEditorInterface();
	}
	
	
	
	
	
	
	
	// ----- IO -----

	/**
	 * @return the contentMenu
	 */
	public JMenu getContentMenu() {
		return contentMenu;
	}

	/**
	 * @return the importItem
	 */
	public JMenuItem getImportItem() {
		return importItem;
	}

	/**
	 * @return the compileItem
	 */
	public JMenuItem getCompileItem() {
		return compileItem;
	}
	
	
	
	
	
	
	
	// ----- OBSERVER INTERFACE IMPLEMENTATIONS -----
	
	/**
	 * @param typeRegistry 
	 */
	public void typeRegistryChanged(TypeRegistry typeRegistry) {
		
		
		// Common
		super.typeRegistryChanged(typeRegistry);
		
		// Clear enables
		importItem.setEnabled(false);
		// Any type registry change disables import and compile. The GL view item is left as it is,
		// so the view stays reachable.
		compileItem.setEnabled(false);
	}
}
