package com.galtetix.probe.game.model.gui;

import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.probe.content.globals.functions.ValueExporter;
import com.galtetix.probe.content.gui.GuiContainerDefinition;
import com.galtetix.probe.content.gui.GuiDefinition;
import com.galtetix.probe.content.gui.GuiElementDefinition;
import com.galtetix.probe.game.model.ContentInstance;
import com.galtetix.probe.game.model.Game;
import com.galtetix.probe.game.model.GamePlayer;
import com.galtetix.probe.game.model.GameStateTracker;
import com.galtetix.probe.game.view.render.RenderableInstance;

import java.util.Collection;
import java.util.HashSet;

/**
 * <br> Handles animating a menu before and after selection
 * <br> All timing logic MUST go through getGUIStateTime to be paused and slow-mo. 
 */
public abstract class GuiInstance<Def extends GuiDefinition> extends ContentInstance<Def> implements
		ValueExporter {

	/**
	 * Lifecycle runs UNOPENED, OPENING, OPENED, CLOSING, CLOSED; openGui takes a CLOSED gui back
	 * through UNOPENED before OPENING again.
	 */
	public enum GUI_STATES{ UNOPENED, OPENING, OPENED, CLOSING, CLOSED }
	
	//Instance and player
	private GamePlayer ownerPlayer;
	
	//State timers
	private final GameStateTracker<GUI_STATES> guiStateTracker;
	
	//Children
	private final HashSet<GuiElementInstance<? extends GuiElementDefinition>> childElements;
	
	public GuiInstance(){
		guiStateTracker = new GameStateTracker<GUI_STATES>(GUI_STATES.class);
		childElements = new HashSet<GuiElementInstance<? extends GuiElementDefinition>>();
	}
	
	@Override
	protected void initializeForNewDefinition(){
		super.initializeForNewDefinition();
		
		//Set states
		guiStateTracker.setState(GUI_STATES.UNOPENED);
		
		//Reset owner
		ownerPlayer = null;
		
		//Initialize children if we have any
		for(ExternalReference<GuiElementDefinition> childRef : getDefinition().getChildren()){
			// The cast assumes every child reference resolves to a GuiElementInstance; a child
			// that already has a parent gui is not added, because addChildElement refuses it.
			final GuiElementInstance<? extends GuiElementDefinition> childElement = (GuiElementInstance<? extends GuiElementDefinition>) childRef.getReference().getContentInstance(getGame());
			addChildElement(childElement);
		}
	}
	
	@Override
	protected void disposeForOldDefinition(){
		super.disposeForOldDefinition();
		
		//Reset owner
		ownerPlayer = null;
		
		//Dispose children
		for(GuiInstance<?> child:childElements){
			// Clearing the definition disposes each child; the set is cleared only after the loop,
			// since removing inside the for-each would break the iteration.
			child.setDefinition(null);
		}
		childElements.clear();
	}
	
	@Override
	protected void updateInternal(final float deltaT) {
		//Update self
		if(!getGame().isPaused() || getDefinition().isUpdateWhenPaused()){
			// The pause check gates only this gui's own state; children are still updated every
			// frame.
			updateGui(deltaT);
		}
		
		//update children
		for(GuiElementInstance<? extends GuiElementDefinition> child:childElements){
			child.update(deltaT);
		}
	}

	protected void updateGui(float deltaT){
		if(ALERTS_ENABLED_GUI_STATE){
			Game.messageAlert(ALERT_GUI_STATE, this, guiStateTracker.getState(), guiStateTracker.getLastState());
		}
		
		// The tracker advances before the finish checks, so the isGuiFinished...Internal hooks see
		// a state time that includes this frame.
		guiStateTracker.update(deltaT);

		//Check for finished opening
		if(getGuiState() == GUI_STATES.OPENING){
			if(isGuiFinishedOpeningInternal()){
				guiStateTracker.setState(GUI_STATES.OPENED);
				guiStateTracker.setState(GUI_STATES.OPENED);
				if(ALERTS_ENABLED_GUI){
					Game.messageAlert(ALERT_GUI_OPENED, this);
				}
				onGuiInstanceOpened();
			}
		}else if(getGuiState() == GUI_STATES.CLOSING){
			if(isGuiFinishedClosingInternal()){
				guiStateTracker.setState(GUI_STATES.CLOSED);
				if(ALERTS_ENABLED_GUI){
					Game.messageAlert(ALERT_GUI_CLOSED, this);
				}
				// Marked garbage before onGuiInstanceClosed runs; openGui clears the flag again if
				// the gui is reused.
				this.setInstanceStateGarbage(true); //Tell pooler it is done
				onGuiInstanceClosed();
			}
		}
	}
	
	//Returns false if the gui could not start opening
	public boolean openGui(){
		if(ALERTS_ENABLED_GUI){Game.messageAlert(ALERT_GUI_OPENING, this);}
		
		//Fail is there is no owner
		if(getOwnerPlayer() == null){
			// With no owner, the garbage flag is left unchanged and nothing opens.
			return false;
		}
		
		//Set instance back to normal
		this.setInstanceStateGarbage(false);
		
		//Fail if already open
		if(isGuiAndChildrenOpenedState()){
			// Only a fully OPENED tree is rejected; a gui that is still OPENING or CLOSING is put
			// into OPENING again.
			return false;
		}
		
		//Set state to un-opened if it is currently closed
		if(guiStateTracker.getState() == GUI_STATES.CLOSED){
			// Passing through UNOPENED means a reopened gui never goes directly from CLOSED to
			// OPENING.
			guiStateTracker.setState(GUI_STATES.UNOPENED);
		}
		
		//Set self into opening state
		guiStateTracker.setState(GUI_STATES.OPENING);
		
		//Tell children
		for(GuiElementInstance<? extends GuiElementDefinition> child:childElements){
			// Children's return values are ignored; a child without an owner simply stays as it
			// is.
			child.openGui();
		}

		return true;
	}
	
	//Returns false if the gui could not start closing
	public boolean closeGui(){
		if(ALERTS_ENABLED_GUI){Game.messageAlert(ALERT_GUI_CLOSING, this);}
		
		//Fail is there is no owner
		if(getOwnerPlayer() == null){
			return false;
		}
		
		//Fail if already closed
		if(isGuiAndChildrenClosedState()){
			return false;
		}
		
		//Set to 'closed' state if it is currently un-opened
		if(guiStateTracker.getState() == GUI_STATES.UNOPENED){
			// An unopened gui closes at once: there is no CLOSING phase, children are not told,
			// onGuiInstanceClosed is not called, and the result is false.
			guiStateTracker.setState(GUI_STATES.CLOSED);
			return false;
		}
		
		//Set self into closing state
		guiStateTracker.setState(GUI_STATES.CLOSING);
		
		//Tell children
		for(GuiElementInstance<? extends GuiElementDefinition> child:childElements){
			child.closeGui();
		}
		
		return true;
	}
	
	/**Wether or not this gui instance and all instances branching from it are completely done
	 * with opening.
	 */
	public boolean isGuiAndChildrenOpenedState(){
		// Own state first, then every descendant recursively; a gui with no children depends on
		// its own state alone.
		if(guiStateTracker.getState() != GUI_STATES.OPENED){
			return false;
		}
		return isChildrenOpenedState();
	}
	
	/**
	 * @return true if all child branches from this GuiInstance have a guiState
	 * of GUI_STATES.OPENED.
	 */
	protected boolean isChildrenOpenedState(){
		for (GuiInstance<? extends GuiDefinition> child : childElements) {
			if(!child.isGuiAndChildrenOpenedState()){
				return false;
			}
		}
		// An empty child set counts as all opened.
		return true;
	}
	
	public boolean isGuiAndChildrenClosedState(){
		if(guiStateTracker.getState() != GUI_STATES.CLOSED){
			return false;
		}
		return isChildrenClosedState();
	}
	
	/**
	 * @return true if all child branches from this GuiInstance have a guiState
	 * of GUI_STATES.CLOSED.
	 */
	protected boolean isChildrenClosedState(){
		for (GuiInstance<? extends GuiDefinition> child : childElements) {
			if(!child.isGuiAndChildrenClosedState()){
				return false;
			}
		}
		// An empty child set counts as all closed.
		return true;
	}
	
	//To be overridden
	/**
	 * Called once per update before any subsequent updates if a gui is
	 * currently in gui state OPENING.
	 * 
	 * @return true if the internal functionality of this <code>GuiInstance</code> 
	 *         has completely finished opening and can be advanced to gui
	 *         state OPENED.
	 */
	protected abstract boolean isGuiFinishedOpeningInternal();
	
	/**
	 * Called once per update before any subsequent updates if a gui is
	 * currently in gui state CLOSING.
	 * 
	 * @return true if this <code>GuiInstance</code>'s functionality has
	 *         finished closing and will be closed during the current
	 *         update cycle.
	 */
	protected abstract boolean isGuiFinishedClosingInternal();
	
	/**
	 * Called after the gui is marked as garbage, in the same update that reached CLOSED.
	 */
	protected abstract void onGuiInstanceClosed();
	protected abstract void onGuiInstanceOpened();
	
	//Accessors
	public GUI_STATES getGuiState(){
		return guiStateTracker.getState();
	}
	
	public GUI_STATES getGuiLastState(){
		return guiStateTracker.getLastState();
	}
	
	/**
	 * Per the class contract, all animation timing must read this value so pause and slow motion
	 * apply.
	 */
	public float getGUIStateTime(){
		return guiStateTracker.getStateTime();
	}
	
	public GamePlayer getOwnerPlayer(){
		return ownerPlayer;
	}
	
	/**
	 * Reaches only children present now; children added later keep whatever owner they already
	 * had.
	 */
	public void setOwnerPlayer(GamePlayer ownerPlayer) {
		this.ownerPlayer = ownerPlayer;
		for(GuiElementInstance<? extends GuiElementDefinition> child:childElements){
			child.setOwnerPlayer(ownerPlayer);
		}
	}

	public abstract GuiContainerInstance<? extends GuiContainerDefinition> getContainer();

	//////////////////////////////////Parent-child gui////////////////////////////////////////////
	/**
	 * Add another GuiElementInstance as a child; fails if it already has a parent gui.
	 * 
	 * @param elementInstance
	 */
	public boolean addChildElement(GuiElementInstance<? extends GuiElementDefinition> elementInstance) {
		// A child has one parent at a time; it must be removed from its old parent before it can
		// be added here.
		if(elementInstance.getParentGui() != null){
			return false;
		}
		
		//Add to children list
		if(childElements.add(elementInstance)){
			//Set parent gui
			elementInstance.setParentGui(this);
			// The parent is set only after the add succeeds, so a failed add leaves the element
			// untouched.
			return true;
		}
		return false;
	}

	/**
	 * Removes the GuiElementInstance from this GuiInstance.
	 * 
	 * @param elementInstance
	 * @return true if the GuiElementInstance was removed.
	 */
	public boolean removeChildElement(GuiElementInstance<? extends GuiElementDefinition> elementInstance) {
		//Only remove our own children
		if(elementInstance.getParentGui() != this){
			return false;
		}
		//Remove and unset parent
		if(childElements.remove(elementInstance)){
			// The parent is unset only when the element was actually in the set.
			elementInstance.setParentGui(null);
			return true;
		}
		return false;
	}

	public boolean containsChildElement(GuiElementInstance<? extends GuiElementDefinition> guiElementInstance) {
		return childElements.contains(guiElementInstance);
	}
	
	/**
	 * Recursively returns all RenderableInstances branching from this GuiInstance in 
	 * an induvidual list.
	 * @param destination The Collection to add the RenderableGuiElements to.
	 */
	public void getAllRenderableGuiElements(final Collection<RenderableInstance> destination){
		//Add children
		destination.addAll(childElements);
		
		//Ask children to get their children
		for (GuiElementInstance guiElementInstance : childElements) {
			// Direct children go in first, then each child's subtree, depth first; each element
			// appears once because it has only one parent.
			guiElementInstance.getAllRenderableGuiElements(destination);
		}
	}
	
	//Alert messages
	private final static String ALERT_GUI_OPENING = "%s opening";
	private final static String ALERT_GUI_CLOSING = "%s closing";
	private final static String ALERT_GUI_OPENED = "%s opened";
	private final static String ALERT_GUI_CLOSED = "%s closed";
	private final static String ALERT_GUI_STATE = "%s has current state %s, last state %s";
	
	/**
	 * Static, so switching alerts on affects every gui instance.
	 */
	public static boolean ALERTS_ENABLED_GUI = false;
	public static boolean ALERTS_ENABLED_GUI_STATE = false;
}
