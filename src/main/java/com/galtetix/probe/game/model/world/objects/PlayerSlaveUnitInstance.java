/*
 * Player-controlled unit driven by keyboard events: direction keys set flags that
 * updateMotionTargetVector turns into a velocity goal, number keys pick a gun, space fires, and
 * either shift turns on bullet-hell mode with its own speed and acceleration limits. The equipped
 * gun has a GUI container that is opened with it and closed on switching, death or unequipping,
 * then reopened on respawn. The trigger is released before any gun change or death, so a held
 * trigger is not left pulled on a gun that is no longer selected.
 */
package com.galtetix.probe.game.model.world.objects;

import com.bulletphysics.util.ObjectPool;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.probe.content.gui.GuiContainerDefinition;
import com.galtetix.probe.content.world.objects.PlayerSlaveUnitDefinition;
import com.galtetix.probe.content.world.objects.weapons.GunDefinition;
import com.galtetix.probe.content.world.objects.weapons.GunParametersDefinition;
import com.galtetix.probe.game.model.gui.GuiContainerInstance;
import com.galtetix.probe.game.model.world.LevelInstance;
import com.galtetix.probe.game.model.world.fx.FreeFloatingFxPlacementRequest;
import com.galtetix.probe.game.model.world.objects.weapons.GunInstance;
import com.galtetix.probe.game.model.world.objects.weapons.GunParametersInstance;
import com.galtetix.probe.game.model.world.objects.weapons.Trigger;
import com.galtetix.probe.util.ExTransform;
import com.galtetix.probe.util.PhysUtil;

import javax.vecmath.Vector3f;

import org.lwjgl.input.Keyboard;

public class PlayerSlaveUnitInstance<Def extends PlayerSlaveUnitDefinition>
	extends UnitInstance<Def> implements Trigger {
	
	/**
	 * Used as switch case labels, so these must stay compile-time constants.
	 */
	public static final int PRIMARY = Keyboard.KEY_SPACE;
	public static final int SECONDARY1 = Keyboard.KEY_LSHIFT;
	public static final int SECONDARY2 = Keyboard.KEY_RSHIFT;


	/**
	 * -1 means no gun; any other value indexes getGunParameters.
	 */
	private int equippedGunIndex;
	private boolean upActive;
	private boolean downActive;
	private boolean leftActive;
	private boolean rightActive;
	private final Vector3f moveInputDirection = new Vector3f();
	/**
	 * GUI of the equipped gun, or null when none is open.
	 */
	private GuiContainerInstance weaponGui;
	
	@Override
	public void initializeForNewDefinition() {
		super.initializeForNewDefinition();
		setEquippedGunIndex(0);
	}
	
	@Override
	public void updateInternal(float delta) {
		super.updateInternal(delta);
	}
	
	@Override
	protected void updateMotionTargetVector(float delta) {
		// Rebuilt from the held keys on every update; opposite keys cancel out, e.g. up with down
		// gives y 0.
		moveInputDirection.set(0, 0, 0);
		if(upActive)
			moveInputDirection.y += 1;
		if(downActive)
			moveInputDirection.y -= 1;
		if(leftActive)
			moveInputDirection.x -= 1;
		if(rightActive)
			moveInputDirection.x += 1;
		
		// Normalizing keeps diagonal input at unit length, so up plus right (1,1) becomes about
		// (0.707,0.707); a zero vector is skipped because it cannot be normalized.
		if(moveInputDirection.lengthSquared() > 0)
			moveInputDirection.normalize();
		
		float vel;
		float acc;
		if(isBulletHellModeEnabled()) {
			vel = getDefinition().getMaxBulletHellInputVelocity();
			acc = getDefinition().getMaxBulletHellInputAcceleration();
		} else {
			vel = getDefinition().getMaxNormalInputVelocity();
			acc = getDefinition().getMaxNormalInputAcceleration();
		}
		
		moveInputDirection.scale(vel);
		// Passes the current velocity and acc*delta, the acceleration limit scaled to this frame,
		// e.g. 20 with delta 0.05 gives 1.
		PhysUtil.deltaClamp(moveInputDirection, cachedLinearVelocity, acc * delta);
		// Player input is added before the superclass step runs, so that step sees it.
		motionBehaviorTargetVector.add(moveInputDirection);
		
		super.updateMotionTargetVector(delta);
	}
	
	@Override
	protected void onDeathCompleted() {
		// Only removed from the level; reSpawn places this same instance back in a level.
		removeSelfFromLevel();
	}
	
	@Override
	public void die() {
		super.die();
		// The GUI is closed but its reference kept, which lets reSpawn reopen it.
		releaseTrigger();
		if(weaponGui != null)
			weaponGui.closeGui();
	}
	
	@Override
	public boolean addGun(ExternalReference<GunParametersDefinition> gunReference) {
		boolean added = super.addGun(gunReference);
		if(added)
			setEquippedGunIndex(getGunParameters().size() - 1);
		return added;
	}
	
	/**
	 * Resets health and cached positional data, moves to the spawn point from the game globals on
	 * the z=0 plane facing the spawn heading, re-enters the level, plays the respawn effect and
	 * reopens the weapon GUI.
	 */
	public void reSpawn(LevelInstance level) {
		initializeHealth();
		disposePositionalInformationCache();
		
		ExTransform transform = ObjectPool.get(ExTransform.class).get();
		transform.setIdentity();
		transform.origin.x = getGame().getCurrentGameGlobalsDefinition().getPlayerSpawnLocation().x;
		transform.origin.y = getGame().getCurrentGameGlobalsDefinition().getPlayerSpawnLocation().y;
		transform.origin.z = 0;
		transform.basis.rotZ(getGame().getCurrentGameGlobalsDefinition().getPlayerSpawnHeading());
		
		setWorldTransform(transform, true);
		// The pooled transform goes back to the pool only after setWorldTransform has used it.
		ObjectPool.get(ExTransform.class).release(transform);
		
		placeSelfInLevel(level);
		handlePlacementRequest(
				new FreeFloatingFxPlacementRequest(
						getDefinition().getRespawnEffect(), 
						false, null, true), 
				this);
		if(weaponGui != null)
			weaponGui.openGui();
	}
	
	/**
	 * Any index outside range other than -1 is ignored, but the trigger is still released. Picking
	 * the gun already equipped keeps its open GUI.
	 */
	public void setEquippedGunIndex(int option) {
		releaseTrigger();
		
		if(option < getGunParameters().size() && 
				option >= 0 &&
				getGunParameters().get(option) != null) {
			if(equippedGunIndex != option && weaponGui != null) {
				weaponGui.closeGui();
				weaponGui = null;
			}
			
			equippedGunIndex = option;
			
			if(weaponGui == null) {
				// Outside a level no GUI is made and weaponGui stays null, so a later call with
				// the same index creates it.
				if(getGame().isInLevel()) {
					weaponGui = getGame().getPlayer().addGUIContainer(
							(GuiContainerDefinition)getGunParameters().get(option).
							getDefinition().getGui().getReference());
					if(weaponGui != null) {
						// The spawner is the first gun from getEquippedGun, which can be null.
						weaponGui.setSpawner(getEquippedGun());
						weaponGui.openGui();
					}
				}
			}
		} else if(option == -1) {
			equippedGunIndex = -1;
			if(weaponGui != null) {
				weaponGui.closeGui();
				weaponGui = null;
			}
		}
	}
	
	public int getEquippedGunIndex() {
		return equippedGunIndex;
	}
	
	@Override
	public void pullTrigger() {
		// A unit that is not alive cannot fire, yet releaseTrigger has no such check, so die can
		// still release the trigger.
		if(getObjectState() != ObjectStates.ALIVE) {
			return;
		}
		
		if(equippedGunIndex != -1 &&
				getGunParameters() != null &&
				equippedGunIndex < getGunParameters().size() &&
				getGunParameters().get(equippedGunIndex) != null) {
			getGunParameters().get(equippedGunIndex).pullTrigger();
		}
	}
	
	@Override
	public void releaseTrigger() {
		if(equippedGunIndex != -1 &&
				getGunParameters() != null &&
				equippedGunIndex < getGunParameters().size() &&
				getGunParameters().get(equippedGunIndex) != null) {
			getGunParameters().get(equippedGunIndex).releaseTrigger();
		}
	}
	
	/**
	 * Returns the first gun of the selected parameters, or null when nothing is selected or the
	 * gun list is empty.
	 */
	public GunInstance<? extends GunDefinition> getEquippedGun() {
		if(equippedGunIndex == -1 || equippedGunIndex >= getGunParameters().size())
			return null;
		
		GunParametersInstance<? extends GunParametersDefinition> param = 
				getGunParameters().get(equippedGunIndex);
		
		if(param.getGuns() != null &&
				param.getGuns().size() > 0)
			return param.getGuns().get(0);
		
		return null;
	}
	
	/**
	 * Returns true when this unit handles the key. An arrow key and its WASD key set the same
	 * flag, so releasing one while holding the other clears the flag.
	 */
	public boolean keyPressed(int key) {
		boolean used = false;
		
		switch(key) {
		case Keyboard.KEY_UP: case Keyboard.KEY_W:
			upActive = true;
			used = true;
			break;
		case Keyboard.KEY_DOWN: case Keyboard.KEY_S:
			downActive = true;
			used = true;
			break;
		case Keyboard.KEY_LEFT: case Keyboard.KEY_A:
			leftActive = true;
			used = true;
			break;
		case Keyboard.KEY_RIGHT: case Keyboard.KEY_D:
			rightActive = true;
			used = true;
			break;
		// Key 0 unequips, and keys 1 to 4 select indexes 0 to 3, which are ignored when no gun is
		// there.
		case Keyboard.KEY_0:
			setEquippedGunIndex(-1);
			used = true;
			break;
		case Keyboard.KEY_1:
			setEquippedGunIndex(0);
			used = true;
			break;
		case Keyboard.KEY_2:
			setEquippedGunIndex(1);
			used = true;
			break;
		case Keyboard.KEY_3:
			setEquippedGunIndex(2);
			used = true;
			break;
		case Keyboard.KEY_4:
			setEquippedGunIndex(3);
			used = true;
			break;
		case SECONDARY1:
		case SECONDARY2:
			setBulletHellModeEnabled(true);
			used = true;
			break;
		case PRIMARY:
			pullTrigger();
			used = true;
			break;
		default:
			break;
		}
		
		return used;
	}
	
	/**
	 * Matches keyPressed for movement, shift and fire; number keys do nothing on release and
	 * return false.
	 */
	public boolean keyReleased(int key) {
		boolean used = false;
		
		switch(key) {
		case Keyboard.KEY_UP: case Keyboard.KEY_W:
			upActive = false;
			used = true;
			break;
		case Keyboard.KEY_DOWN: case Keyboard.KEY_S:
			downActive = false;
			used = true;
			break;
		case Keyboard.KEY_LEFT: case Keyboard.KEY_A:
			leftActive = false;
			used = true;
			break;
		case Keyboard.KEY_RIGHT: case Keyboard.KEY_D:
			rightActive = false;
			used = true;
			break;
		case SECONDARY1:
		case SECONDARY2:
			setBulletHellModeEnabled(false);
			used = true;
			break;
		case PRIMARY:
			releaseTrigger();
			used = true;
			break;
		default:
			break;
		}
		
		return used;
	}
}
