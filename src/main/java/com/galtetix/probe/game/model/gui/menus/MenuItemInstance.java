/*
 * Drives one menu entry as a three-state item (initial, selected, disabled). State changes are
 * eased over the definition's selection time, and each GUI update exports the result as a
 * selection float, plus a confirmation float that decays over time. The parent menu changes the
 * item through the protected setters. confirm plays the definition's sound and runs its listed
 * actions against the game, the settings or the owning player. setParentMenu must run before
 * confirm, which reads the owner player and, for some actions, the parent menu.
 */
package com.galtetix.probe.game.model.gui.menus;

import com.galtetix.probe.content.gui.GuiContainerDefinition;
import com.galtetix.probe.content.gui.menus.MenuDefinition;
import com.galtetix.probe.content.gui.menus.MenuItemDefinition;
import com.galtetix.probe.content.res.sfx.SoundDefinition;
import com.galtetix.probe.game.model.GameStateTracker;
import com.galtetix.probe.game.model.gui.GuiContainerInstance;
import com.galtetix.probe.game.model.world.fx.sfx.SoundInstance;

public class MenuItemInstance<Def extends MenuItemDefinition> extends GuiContainerInstance<Def> {

    // ******************************************************* Static Members *

    public enum MENU_ITEM_STATES {
        INITIAL(), SELECTED(), DISABLED(),
    }

    // ***************************************************** Instance Members *

    /** The current state of this menu item. */
    private final GameStateTracker<MENU_ITEM_STATES> menuItemState = new GameStateTracker<>(MENU_ITEM_STATES.class);

    /** Parent menu instance. */
    private MenuInstance<? extends MenuDefinition> parentMenu;

    /**
     * Confirmation pulse exported on every update: each accepted confirm adds the definition's
     * falloff, and each update subtracts delta, floored at 0.
     */
    private float confirmationAmount;

    // *************************************************************** Methods *

    @Override
    protected void updateGui(float delta) {
        super.updateGui(delta);

        // Advanced before the progress calculation so the state time read below reflects this
        // frame.
        menuItemState.update(delta);

        // get transition amount
        float progress;
        // A zero or negative selection time makes transitions complete at once and avoids dividing
        // by zero. Example: selection time 0.5 and state time 0.2 give progress 0.4, capped at 1.
        if (getDefinition().getSelectionTime() <= 0) {
            progress = 1.0f;
        } else {
            progress = Math.min(1.0f, menuItemState.getStateTime() / getDefinition().getSelectionTime());
        }

        // if it's really done, update state
        if (progress >= 1) {
            // Once progress reaches 1 the current state is set again on the tracker; the branch
            // below treats a state equal to the last state as settled.
            menuItemState.setState(menuItemState.getState());
        }

        float selectionAmount;

        // The selection amount runs from -1 (disabled) through 0 (initial) to 1 (selected); during
        // a transition it is interpolated with progress.
        if (menuItemState.getState() == menuItemState.getLastState()) {
            // no change
            if (isSelected()) {
                // selected
                selectionAmount = 1.0f;
            } else if (isDisabled()) {
                // disabled
                selectionAmount = -1.0f;
            } else {
                // not selected
                selectionAmount = 0.0f;
            }
        } else {
            // in transition
            if (isSelected()) {
                // selecting
                selectionAmount = progress;
            } else if (isDisabled()) {
                // disabling
                selectionAmount = -1.0f * progress;
            } else {
                // deselecting or re-enabling
                selectionAmount = 1.0f - progress;
                // Leaving DISABLED for INITIAL goes from -1 up to 0 rather than from 1 down to 0,
                // so progress 0.4 gives -0.6 instead of 0.6.
                if (menuItemState.getLastState() == MENU_ITEM_STATES.DISABLED) {
                    selectionAmount *= -1.0f;
                }
            }
        }
        setExportFloat(MenuItemDefinition.EXPORT_NAME_MENU_SELECTION, selectionAmount);

        // next export confirmation
        setExportFloat(MenuItemDefinition.EXPORT_NAME_MENU_CONFIRMATION, confirmationAmount);
        // The value is exported before it decays. A falloff of 0.3 with delta 0.1 exports roughly
        // 0.3, 0.2, 0.1, then 0 on later updates.
        confirmationAmount -= delta;
        if (confirmationAmount < 0) {
            confirmationAmount = 0;
        }

    }

    protected boolean isDisabled() {
        if (menuItemState.getState() == MENU_ITEM_STATES.DISABLED) {
            return true;
        }
        return false;
    }

    protected boolean isSelected() {
        if (menuItemState.getState() == MENU_ITEM_STATES.SELECTED) {
            return true;
        }
        return false;
    }

    /**
     * @param selected
     *            the selected to set
     */
    protected void setSelected(boolean selected) {
        // if disabled, can't set to selected
        if (isDisabled()) {
            // Deselecting is ignored too, so a disabled item stays DISABLED until
            // setDisabled(false) is called.
            return;
        }

        if (selected) {
            menuItemState.setState(MENU_ITEM_STATES.SELECTED);
        } else {
            menuItemState.setState(MENU_ITEM_STATES.INITIAL);
        }
    }

    /**
     * Re-enabling always returns to INITIAL, and passing false while the item is selected also
     * drops the selection.
     */
    protected void setDisabled(boolean disabled) {
        if (disabled) {
            menuItemState.setState(MENU_ITEM_STATES.DISABLED);
        } else {
            menuItemState.setState(MENU_ITEM_STATES.INITIAL);
        }
    }

    /**
     * @return the parentMenu
     */
    public MenuInstance<? extends MenuDefinition> getParentMenu() {
        return parentMenu;
    }

    /**
     * @param parentMenu
     *            the parentMenu to set
     */
    protected void setParentMenu(MenuInstance<? extends MenuDefinition> parentMenu) {
        this.parentMenu = parentMenu;
        // parentMenu must be non-null here. The owner player is copied once, so if the menu later
        // gets a different owner, this item keeps the old one.
        this.setOwnerPlayer(parentMenu.getOwnerPlayer());
    }

    protected void confirm() {
        // Only a selected item responds; initial or disabled items get no sound, no pulse and no
        // actions.
        if (!isSelected()) {
            return;
        }

        // Repeated confirms stack, so two quick confirms with falloff 0.3 export about 0.6.
        this.confirmationAmount += this.getDefinition().getConfirmationFalloff();
        SoundInstance sound = this.getOwnerPlayer()
                .addGUISound((SoundDefinition) this.getDefinition().getConfirmationSound().getReference());
        // A null sound is skipped, but the confirmation actions still run.
        if (sound != null) {
            sound.requestPlay();
        }

        // perform confirmation actions
        for (MenuItemDefinition.MENU_CONFIRMATION_ACTIONS action : this.getDefinition().getConfirmationActions()) {
            // Actions run in the definition's list order, so SET_NEXT_SCENARIO listed before
            // LOAD_NEXT_SCENARIO requests the index before the load. Enum values without a case do
            // nothing.
            switch (action) {
            case LOAD_NEXT_SCENARIO:
                this.getGame().requestLoadNextLevel();
                break;
            case SET_NEXT_SCENARIO:
                // The level index is the parent menu's current list selection.
                this.getGame().requestSetNextLevelIndex(parentMenu.getSelectedListIndex());
                break;
            case INCREASE_SFX_VOLUME:
                this.getGame().getGameSettings().increaseSfxVolume();
                break;
            case INCREASE_MUSIC_VOLUME:
                this.getGame().getGameSettings().increaseMusicVolume();
                break;
            case DECREASE_SFX_VOLUME:
                this.getGame().getGameSettings().decreaseSfxVolume();
                break;
            case DECREASE_MUSIC_VOLUME:
                this.getGame().getGameSettings().decreaseMusicVolume();
                break;
            case CLOSE_CURRENT_MENU:
                parentMenu.closeGui();
                break;
            case OPEN_CHILD_MENU:
                // Creates the child container from the definition's child-menu reference through
                // the owner player and opens it. The current menu stays open unless
                // CLOSE_CURRENT_MENU is also listed.
                this.getOwnerPlayer()
                        .addGUIContainer((GuiContainerDefinition) this.getDefinition().getChildMenu().getReference())
                        .openGui();
                break;
            case QUIT_TO_MENU:
                this.getGame().requestQuitToMainMenu();
                break;
            case QUIT_GAME:
                this.getGame().requestQuitGame();
                break;
            default:
                break;
            }
        }
    }
}
