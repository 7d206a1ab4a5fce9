/*
 * Extends the GUI container with an ordered list of menu items built from the definition, which it
 * updates, opens, closes, disposes, gives an owner and collects for rendering alongside the
 * element children. One item at a time can be selected; selection steps forward or back with
 * wraparound, skipping disabled items. Opening can add a game pause request, which is removed when
 * closing finishes or the definition is disposed. Key presses confirm, exit or move the selection,
 * and input is handled only while the menu is OPENED and not held back by a pause.
 */
package com.galtetix.probe.game.model.gui.menus;

import com.bulletphysics.util.ObjectPool;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.probe.content.gui.menus.MenuDefinition;
import com.galtetix.probe.content.gui.menus.MenuItemDefinition;
import com.galtetix.probe.game.controller.InputListener;
import com.galtetix.probe.game.model.GamePlayer;
import com.galtetix.probe.game.model.gui.GuiContainerInstance;
import com.galtetix.probe.game.model.gui.GuiInstance;
import com.galtetix.probe.game.view.render.RenderableInstance;

import java.util.ArrayList;
import java.util.Collection;

import javax.vecmath.Vector2f;

public class MenuInstance<Def extends MenuDefinition> extends GuiContainerInstance<Def> implements InputListener{	

	private final ArrayList<MenuItemInstance<? extends MenuItemDefinition>> listItems;
	/**
	 * -1 means nothing is selected; both selection methods and confirmSelection treat it
	 * specially.
	 */
	private int selectedListIndex;
	
	public MenuInstance(){
		listItems = new ArrayList<MenuItemInstance<? extends MenuItemDefinition>>();
		
		selectedListIndex = -1;
	}
	
	@Override
	protected void initializeForNewDefinition(){
		super.initializeForNewDefinition();

		// Reset so a reused instance starts with no selection.
		selectedListIndex = -1;
		
		// Only the NONE source builds items from the definition; any other source adds no items
		// here.
		switch(getDefinition().getSpecialListSource()){
		case NONE:
			//Initialize children if we have any
			ExternalReference<MenuItemDefinition>[] listItemDefs = getDefinition().getListItems();
			listItems.ensureCapacity(listItemDefs.length);
			
			// Pooled vector that accumulates the offset, so item i gets i times the sequential
			// offset; with an offset of (0,-20), three items get (0,0), (0,-20) and (0,-40).
			final Vector2f fixedOffset = ObjectPool.get(Vector2f.class).get();
			fixedOffset.set(0.0f, 0.0f);
			for(ExternalReference<MenuItemDefinition> listItemRef : listItemDefs){
				final MenuItemInstance<? extends MenuItemDefinition> listItem = (MenuItemInstance<? extends MenuItemDefinition>) listItemRef.getReference().getContentInstance(getGame());
				listItems.add(listItem);
				listItem.setParentMenu(this);
				listItem.setFixedOffset(fixedOffset);
				fixedOffset.add(getDefinition().getListSequentialOffset());
			}
			ObjectPool.get(Vector2f.class).release(fixedOffset);
			break;
		}
	}
	
	@Override
	protected void disposeForOldDefinition(){
		//Un-pause if needed
		getGame().removePauseRequest(this);
		
		//Dispose this and children
		super.disposeForOldDefinition();
		// Items are disposed by clearing their definition, and the list is emptied so the next
		// definition rebuilds it.
		for(MenuItemInstance<? extends MenuItemDefinition> listItem:listItems){
			listItem.setDefinition(null);
		}
		listItems.clear();
	}
	
	@Override 
	protected void updateInternal(final float deltaT) {
		// List items are kept apart from the element children, so they are updated here, even when
		// the pause check stops the menu's own GUI update.
		super.updateInternal(deltaT);

		for(MenuItemInstance<? extends MenuItemDefinition> listItem:listItems){
			listItem.update(deltaT);
		}
	}

	
	@Override
	public boolean closeGui(){
		// Items are told only if the menu itself started closing; an unopened menu is set straight
		// to CLOSED with a false return, so its items are left as they are.
		if(super.closeGui()){
			//Tell children
			for(MenuItemInstance<? extends MenuItemDefinition> listItem:listItems){
				listItem.closeGui();
			}
			
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public boolean openGui(){
		// The pause request is added only after a successful open, which needs an owner and a menu
		// not already fully opened.
		if(super.openGui()){
			//Tell children
			for(MenuItemInstance<? extends MenuItemDefinition> listItem:listItems){
				listItem.openGui();
			}
			
			if(getDefinition().isPauseGameWhenOpened()){
				getGame().addPauseRequest(this); //Pause the game while the menu is open
			}
			
			return true;
		}else{
			return false;
		}
	}
	
	
	@Override
	public void onGuiInstanceClosed() {
		//Un-pause
		if(getDefinition().isPauseGameWhenOpened()){
			getGame().removePauseRequest(this);
		}
		
		// Runs each close action in definition order once closing has finished; SAVE_USER_OPTIONS
		// saves the game settings.
		for(MenuDefinition.MENU_CLOSE_ACTIONS closeAction:getDefinition().getCloseActions()){
			switch(closeAction){
			case SAVE_USER_OPTIONS:
				//Save user settings
				getGame().getGameSettings().save();
				break;
			}
		}
	}


	@Override
	public void setOwnerPlayer(GamePlayer ownerPlayer) {
		super.setOwnerPlayer(ownerPlayer);
		for(MenuItemInstance<? extends MenuItemDefinition> listItem : listItems){
			listItem.setOwnerPlayer(ownerPlayer);
		}
	}

	@Override
	public void getAllRenderableGuiElements(Collection<RenderableInstance> destination) {
		super.getAllRenderableGuiElements(destination);
		for(MenuItemInstance listItem : listItems){
			listItem.getAllRenderableGuiElements(destination);
		}
	}

	/////////////////////////////Selection//////////////////////////////////
	protected void selectPrevInList(){
		if(listItems.isEmpty()){
			return;
		}
		
		//Search back past disabled items, stop if we wrap around
		int newSelectedListIndex = (selectedListIndex < 0 ? listItems.size() : selectedListIndex) - 1;
		if(newSelectedListIndex < 0){
			newSelectedListIndex += listItems.size();
		}
		
		final int firstCandidate = newSelectedListIndex;
		// Steps back past disabled items; it stops on the current selection (no change) or returns
		// if it comes back to the first candidate, which happens when every item is disabled.
		while(newSelectedListIndex != selectedListIndex && listItems.get(newSelectedListIndex).isDisabled()){
			newSelectedListIndex--;
			if(newSelectedListIndex < 0){
				newSelectedListIndex += listItems.size();
			}
			//Nothing selectable
			if(newSelectedListIndex == firstCandidate){
				return;
			}
		}
		
		//Only change if we found a different index
		if(selectedListIndex != newSelectedListIndex){
			//Un-select currently selected
			if(selectedListIndex != -1){
				listItems.get(selectedListIndex).setSelected(false);
			}
			
			//Select new index
			listItems.get(newSelectedListIndex).setSelected(true);
			selectedListIndex = newSelectedListIndex;
		}
	}
	
	protected void selectNextInList(){
		if(listItems.isEmpty()){
			return;
		}
		
		//Search ahead for disabled items, stop if we wrap around
		int newSelectedListIndex = selectedListIndex + 1;
		if(newSelectedListIndex >= listItems.size()){
			newSelectedListIndex -= listItems.size();
		}
		
		final int firstCandidate = newSelectedListIndex;
		// Same wraparound search as selectPrevInList, but moving forward.
		while(newSelectedListIndex != selectedListIndex && listItems.get(newSelectedListIndex).isDisabled()){
			newSelectedListIndex++;
			if(newSelectedListIndex >= listItems.size()){
				newSelectedListIndex -= listItems.size();
			}
			//Nothing selectable
			if(newSelectedListIndex == firstCandidate){
				return;
			}
		}
		
		//Only change if we found a different index
		if(selectedListIndex != newSelectedListIndex){
			//Un-select currently selected
			if(selectedListIndex != -1){
				listItems.get(selectedListIndex).setSelected(false);
			}
			
			//Select new index
			listItems.get(newSelectedListIndex).setSelected(true);
			selectedListIndex = newSelectedListIndex;
		}
	}
	
	public int getSelectedListIndex(){
		return selectedListIndex;
	}
	
	private void confirmSelection(){
		// Confirms only when an item is selected.
		if(listItems.size() > 0 && selectedListIndex >= 0){
			listItems.get(selectedListIndex).confirm();
		}
	}
	
	////////////////////////////////Keyboard and mouse//////////////////////////////////
	/**
	 * Whether or not this menu currently accepts input.
	 */
	public boolean isAcceptingInput(){
		//Not input if game is paused and we do not care about pause 
		if(!getDefinition().isUpdateWhenPaused() && getGame().isPaused()){
			return false;
		}
		
		//Not input if we are not opened
		if(getGuiState() != GuiInstance.GUI_STATES.OPENED){
			// Input is ignored during OPENING and CLOSING, so keys pass on to other listeners.
			return false;
		}
		
		return true;
	}
	
	@Override
	public boolean keyPressed(final int key) {
		if(!isAcceptingInput()){
			return false;
		}
		
		// Checked in order, so if two actions share a key, the earlier check wins; a matched key
		// is always consumed.
		if(key == getDefinition().getConfirmKey()){
			confirmSelection();
			return true;
		}
		
		if(key == getDefinition().getExitKey()){
			closeGui();
			return true;
		}
		
		if(key == getDefinition().getSelectNextKey()){
			selectNextInList();
			return true;
		}
		
		if(key == getDefinition().getSelectPrevKey()){
			selectPrevInList();
			return true;
		}
		
		// Keys with no action are consumed only when the definition asks to consume all input.
		return getDefinition().isConsumeAllInput();
	}

	@Override
	public boolean keyReleased(int key) {
		if(!isAcceptingInput()){
			return false;
		}
		
		
		// Releases and mouse buttons trigger no action; they are consumed only under the
		// consume-all setting.
		return getDefinition().isConsumeAllInput();	
	}

	@Override
	public boolean mousePressed(int button) {
		if(!isAcceptingInput()){
			return false;
		}
		
		return getDefinition().isConsumeAllInput();
	}

	@Override
	public boolean mouseReleased(int button) {
		if(!isAcceptingInput()){
			return false;
		}
		
		return getDefinition().isConsumeAllInput();
	}
}
