/*
 * Holds the editor-configured setup for mounting a gun: where it attaches, which gun definition it
 * uses, the automated trigger behaviors, the player GUI, an optional chain, and the
 * trigger-release and always-on flags. Values are read through getters.
 * addRequiredExternalReferencesToList reports the gun, GUI, chain and each trigger behavior for
 * resolution, and getInstanceClass names GunParametersInstance as the runtime type.
 */
package com.galtetix.probe.content.world.objects.weapons;

import com.galtetix.editor.annotations.EditorExternalReferenceType;
import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.editor.externalization.ExternalReference;
import com.galtetix.editor.externalization.ExternalReferenceable;
import com.galtetix.probe.content.InstantiableDefinition;
import com.galtetix.probe.content.gui.GuiContainerDefinition;
import com.galtetix.probe.content.world.objects.chain.ChainDefinition;
import com.galtetix.probe.content.world.objects.weapons.triggers.TriggerBehaviorDefinition;
import com.galtetix.probe.game.model.world.objects.weapons.GunParametersInstance;
import com.galtetix.util.IDString;

import java.util.List;

@EditorTopLevelType
@EditorTypeName("Gun Parameters")
public class GunParametersDefinition extends InstantiableDefinition {

	private static final long serialVersionUID = 1L;
	
	@EditorFieldName("gun attachment location")
	private IDString attachmentLocation;
	
	@EditorExternalReferenceType(GunDefinition.class)
	@EditorFieldName("gun reference")
	private ExternalReference<GunDefinition> gun;
	
	/**
	 * This must be a non-null array, since addRequiredExternalReferencesToList loops over it
	 * unchecked; an empty one adds no references.
	 */
	@EditorFieldName("automated trigger behaviors")
	@EditorExternalReferenceType(TriggerBehaviorDefinition.class)
	private ExternalReference<TriggerBehaviorDefinition>[] triggerBehaviors;
	
	@EditorExternalReferenceType(GuiContainerDefinition.class)
	@EditorFieldName("player gui")
	private ExternalReference<GuiContainerDefinition> gui; //gui to use for player
	
	/**
	 * usesChain and chain are separate fields, so chain is stored and reported as a reference
	 * whether or not usesChain is set.
	 */
	@EditorFieldName("uses a chain")
	private boolean usesChain;
	//should chain options just be exposed here?
	@EditorFieldName("chain")
	@EditorExternalReferenceType(ChainDefinition.class)
	private ExternalReference<ChainDefinition> chain;
	@EditorFieldName("release trigger before re-pulling")
	private boolean releaseTriggerBeforePulling; //true for semi-auto
	/**
	 * Unlike the other settings here, alwaysOn has no EditorFieldName annotation.
	 */
	private boolean alwaysOn; // for scripted objects where gun should always be fired, obviously does nothing if no trigger behaviors
	
	public IDString getAttachmentLocation() {
		return attachmentLocation;
	}


	public boolean isAlwaysOn() {
		return alwaysOn;
	}


	public ExternalReference<GunDefinition> getGun() {
		return gun;
	}
	
	public ExternalReference<TriggerBehaviorDefinition>[] getTriggerBehaviors() {
		return triggerBehaviors;
	}


	public boolean isReleaseTriggerBeforePulling() {
		return releaseTriggerBeforePulling;
	}

	public ExternalReference<GuiContainerDefinition> getGui() {
		return gui;
	}


	public boolean isUsesChain() {
		return usesChain;
	}


	public ExternalReference<ChainDefinition> getChain() {
		return chain;
	}


	@Override
	public void addRequiredExternalReferencesToList(
			List<ExternalReference<? extends ExternalReferenceable>> references) {
		super.addRequiredExternalReferencesToList(references);
		// References are appended in the order gun, GUI, chain, then each trigger behavior, after
		// whatever the superclass adds.
		references.add(gun);
		references.add(gui);
		references.add(chain);
		for(ExternalReference<TriggerBehaviorDefinition> e : triggerBehaviors)
			references.add(e);
	}

	@Override
	public Class<? extends GunParametersInstance<? extends GunParametersDefinition>> getInstanceClass() {
		// The raw cast lets the raw GunParametersInstance.class literal satisfy the bounded
		// wildcard return type.
		return (Class) GunParametersInstance.class;
	}

}
