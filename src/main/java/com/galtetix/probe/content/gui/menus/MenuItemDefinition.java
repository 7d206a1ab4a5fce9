/*
 * Describes one selectable menu entry as a GUI container. It holds how long selection and
 * confirmation take, a sound reference, the actions to run on confirmation, a child menu reference
 * and a scenario script id. The two IDString constants name the container-level values that the
 * field descriptions mention, "item_selection" and "confirmation".
 * addRequiredExternalReferencesToList adds the child menu and confirmation sound after the
 * parent's references. getInstanceClass names MenuItemInstance as the runtime type. MenuDefinition
 * holds these items as external references in its list.
 */
package com.galtetix.probe.content.gui.menus;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldDescription;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorFieldNumericValue;
import com.galtetix.editor.annotations.EditorFieldToolTip;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.gui.GuiContainerDefinition;
import com.galtetix.probe.content.res.sfx.SoundImpulseDefinition;
import com.galtetix.probe.game.model.gui.menus.MenuItemInstance;
import com.galtetix.util.IDString;

import java.util.List;

@EditorTopLevelType
@EditorTypeName("Menu item")
public class MenuItemDefinition extends GuiContainerDefinition {

    /**
     * toString returns each constant's label, so the string form of OPEN_CHILD_MENU is "open child
     * menu". Labels of this kind are what appear wherever these values are printed.
     */
    public enum MENU_CONFIRMATION_ACTIONS {
        NONE("none"),
        LOAD_NEXT_SCENARIO("load next scenario"),
        SET_NEXT_SCENARIO("set next scenario index to menu's list index"),
        INCREASE_SFX_VOLUME("increase sfx volume"),
        INCREASE_MUSIC_VOLUME("increase music volume"),
        DECREASE_SFX_VOLUME("decrease sfx volume"),
        DECREASE_MUSIC_VOLUME("decrease music volume"),
        CLOSE_CURRENT_MENU("close current menu"),
        OPEN_CHILD_MENU("open child menu"),
        QUIT_TO_MENU("quit to menu"),
        QUIT_GAME("quit game"),
        WEAPON_SELECT("set player's weapon to current index"),
        RUN_SCENARIO_SCRIPT("activate scenario event thread");

        private final String label;

        private MENU_CONFIRMATION_ACTIONS(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Changing this value makes previously serialized menu items unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Public shared constants used as export names. They match the names quoted in the field
     * descriptions below, so the descriptions and these values must change together.
     */
    public static final IDString EXPORT_NAME_MENU_SELECTION = new IDString("item_selection");
    public static final IDString EXPORT_NAME_MENU_CONFIRMATION = new IDString("confirmation");

    /**
     * The annotation allows no value below 0. This class only stores the value and derives nothing
     * from it.
     */
    @EditorFieldName("selection time")
    @EditorFieldDescription("the container-level export value of 'item_selection' is set to the selected-ness of this item; it is set to -1 if menu item is disabled")
    @EditorFieldNumericValue(min = 0)
    private float selectionTime;
    @EditorFieldName("confirmation falloff")
    @EditorFieldToolTip("when confirmed, the 'confirmation' export value takes this long to return to 0")
    @EditorFieldDescription("confirmation is exported to container-level value 'confirmation'")
    @EditorFieldNumericValue(min = 0)
    private float confirmationFalloff;
    @EditorFieldName("confirmation sound")
    @EditorExternalReferenceType(SoundImpulseDefinition.class)
    private ExternalReference<SoundImpulseDefinition> confirmationSound;
    /**
     * An array, so one confirmation can hold several actions. Its order is preserved as stored.
     */
    @EditorFieldName("confirmation actions")
    private MENU_CONFIRMATION_ACTIONS[] confirmationActions;
    /**
     * Paired with the OPEN_CHILD_MENU action. This class does not check that a child menu is set
     * when that action is listed.
     */
    @EditorFieldName("child menu")
    @EditorExternalReferenceType(MenuDefinition.class)
    private ExternalReference<MenuDefinition> childMenu;
    @EditorFieldName("scenario script")
    private IDString scenarioScript;

    public float getSelectionTime() {
        return selectionTime;
    }

    public void setSelectionTime(float selectionTime) {
        this.selectionTime = selectionTime;
    }

    public float getConfirmationFalloff() {
        return confirmationFalloff;
    }

    public void setConfirmationFalloff(float confirmationFalloff) {
        this.confirmationFalloff = confirmationFalloff;
    }

    public ExternalReference<SoundImpulseDefinition> getConfirmationSound() {
        return confirmationSound;
    }

    public void setConfirmationSound(ExternalReference<SoundImpulseDefinition> confirmationSound) {
        this.confirmationSound = confirmationSound;
    }

    public MENU_CONFIRMATION_ACTIONS[] getConfirmationActions() {
        return confirmationActions;
    }

    public void setConfirmationActions(MENU_CONFIRMATION_ACTIONS[] confirmationActions) {
        this.confirmationActions = confirmationActions;
    }

    public ExternalReference<MenuDefinition> getChildMenu() {
        return childMenu;
    }

    public void setChildMenu(ExternalReference<MenuDefinition> childMenu) {
        this.childMenu = childMenu;
    }

    public IDString getScenarioScript() {
        return scenarioScript;
    }

    public void setScenarioScript(IDString scenarioScript) {
        this.scenarioScript = scenarioScript;
    }

    /**
     * Both references are added without a null check. A child menu or sound that was never set
     * therefore goes into the list as a null entry, after the parent's references.
     */
    @Override
    public void addRequiredExternalReferencesToList(List<ExternalReference<? extends ExternalReferenceable>> references) {
        super.addRequiredExternalReferencesToList(references);
        references.add(childMenu);
        references.add(confirmationSound);
    }

    /**
     * A double cast through Class<?> is needed because MenuItemInstance.class is a raw Class and
     * cannot be cast straight to the wildcard-parameterized return type.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends MenuItemInstance<? extends MenuItemDefinition>> getInstanceClass() {
        return (Class<? extends MenuItemInstance<? extends MenuItemDefinition>>) (Class<?>) MenuItemInstance.class;
    }

}
