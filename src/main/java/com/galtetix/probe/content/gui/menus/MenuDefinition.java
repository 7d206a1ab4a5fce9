/*
 * Describes a menu as a GUI container. It says whether the menu pauses the game or consumes all
 * input, which items it lists and how each item is offset, what to do on close, and which keys
 * drive it. The list items are external references rather than item objects.
 * addRequiredExternalReferencesToList reports them after the parent's references. The four key
 * fields hold LWJGL Keyboard key codes and default to right, left, return and escape.
 * getInstanceClass names MenuInstance as the runtime type made for this definition. The two nested
 * enums use readable labels as their string form.
 */
package com.galtetix.probe.content.gui.menus;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldDescription;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.gui.GuiContainerDefinition;
import com.galtetix.probe.game.model.gui.menus.MenuInstance;

import java.util.List;

import javax.vecmath.Vector2f;

import org.lwjgl.input.Keyboard;

@EditorTopLevelType
@EditorTypeName("Menu")
public class MenuDefinition extends GuiContainerDefinition {

    /**
     * toString returns the label instead of the constant name, so anything that prints these
     * values or matches them by string sees "save user options" and not SAVE_USER_OPTIONS.
     */
    public enum MENU_CLOSE_ACTIONS {
        NONE("none"),
        SAVE_USER_OPTIONS("save user options");

        private final String label;

        private MENU_CLOSE_ACTIONS(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Changing this value makes previously serialized menus unreadable.
     */
    private static final long serialVersionUID = 1L;

    @EditorFieldName("pause game when open")
    private boolean pauseGameWhenOpened;
    /**
     * Declared with no initializer, so it is null rather than NONE until something sets it.
     */
    @EditorFieldName("item list replacement source")
    @EditorFieldDescription("if not \"none\", when an instance of this menu is created it will be populated with items from the given source")
    private MENU_LIST_SOURCES specialListSource;
    /**
     * Must be non-null, possibly empty, whenever addRequiredExternalReferencesToList runs, because
     * that method loops over the array without a null check.
     */
    @EditorFieldName("menu list items")
    @EditorExternalReferenceType(MenuItemDefinition.class)
    private ExternalReference<MenuItemDefinition>[] listItems;
    /**
     * The description calls this offset compounded for each item. This class only stores the
     * vector and applies nothing itself.
     */
    @EditorFieldName("list item offset")
    @EditorFieldDescription("each list item will have its origin offset by this amount, compounded for each item (useful for lazy list-making)")
    private Vector2f listSequentialOffset;
    @EditorFieldName("menu close actions")
    private MENU_CLOSE_ACTIONS[] closeActions;
    @EditorFieldName("consumes all game input")
    private boolean consumeAllInput;

    /**
     * Each key field stores a raw LWJGL key code. Changing a default changes the binding for every
     * menu that does not override it.
     */
    @EditorFieldName("select next item key")
    private int selectNextKey = Keyboard.KEY_RIGHT;
    @EditorFieldName("select previous item key")
    private int selectPrevKey = Keyboard.KEY_LEFT;
    @EditorFieldName("confirm item key")
    private int confirmKey = Keyboard.KEY_RETURN;
    @EditorFieldName("exit menu key")
    private int exitKey = Keyboard.KEY_ESCAPE;

    public boolean isPauseGameWhenOpened() {
        return pauseGameWhenOpened;
    }

    public void setPauseGameWhenOpened(boolean pauseGameWhenOpened) {
        this.pauseGameWhenOpened = pauseGameWhenOpened;
    }

    public ExternalReference<MenuItemDefinition>[] getListItems() {
        return listItems;
    }

    public void setListItems(ExternalReference<MenuItemDefinition>[] listItems) {
        this.listItems = listItems;
    }

    public MENU_LIST_SOURCES getSpecialListSource() {
        return specialListSource;
    }

    public void setSpecialListSource(MENU_LIST_SOURCES specialListSource) {
        this.specialListSource = specialListSource;
    }

    public Vector2f getListSequentialOffset() {
        return listSequentialOffset;
    }

    public void setListSequentialOffset(Vector2f listSequentialOffset) {
        this.listSequentialOffset = listSequentialOffset;
    }

    public MENU_CLOSE_ACTIONS[] getCloseActions() {
        return closeActions;
    }

    public void setCloseActions(MENU_CLOSE_ACTIONS[] closeActions) {
        this.closeActions = closeActions;
    }

    public boolean isConsumeAllInput() {
        return consumeAllInput;
    }

    public void setConsumeAllInput(boolean consumeAllInput) {
        this.consumeAllInput = consumeAllInput;
    }

    public int getSelectNextKey() {
        return selectNextKey;
    }

    public void setSelectNextKey(int selectNextKey) {
        this.selectNextKey = selectNextKey;
    }

    public int getSelectPrevKey() {
        return selectPrevKey;
    }

    public void setSelectPrevKey(int selectPrevKey) {
        this.selectPrevKey = selectPrevKey;
    }

    public int getConfirmKey() {
        return confirmKey;
    }

    public void setConfirmKey(int confirmKey) {
        this.confirmKey = confirmKey;
    }

    public int getExitKey() {
        return exitKey;
    }

    public void setExitKey(int exitKey) {
        this.exitKey = exitKey;
    }

    /**
     * The parent's references come first, followed by each list item in array order. Duplicate
     * references are not filtered out.
     */
    @Override
    public void addRequiredExternalReferencesToList(List<ExternalReference<? extends ExternalReferenceable>> references) {
        super.addRequiredExternalReferencesToList(references);
        for (ExternalReference<MenuItemDefinition> reference : listItems) {
            references.add(reference);
        }
    }

    /**
     * MenuInstance.class has the raw type Class<MenuInstance>, which cannot be cast straight to
     * the wildcard-parameterized type. The cast therefore goes through Class<?>, and the unchecked
     * warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends MenuInstance<? extends MenuDefinition>> getInstanceClass() {
        return (Class<? extends MenuInstance<? extends MenuDefinition>>) (Class<?>) MenuInstance.class;
    }

    /**
     * Like MENU_CLOSE_ACTIONS, each constant prints as its label, for example "scenario list".
     */
    public enum MENU_LIST_SOURCES {
        NONE("none"), SCENARIO_LIST("scenario list");

        private final String label;

        private MENU_LIST_SOURCES(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

}
