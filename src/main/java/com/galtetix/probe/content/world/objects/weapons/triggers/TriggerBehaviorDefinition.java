/*
 * Abstract editor definition for weapon trigger behaviors. getInstanceClass names the runtime
 * TriggerBehavior class to build from a definition, and subclasses narrow that type.
 */
package com.galtetix.probe.content.world.objects.weapons.triggers;

import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.probe.content.InstantiableDefinition;
import com.galtetix.probe.game.model.world.objects.weapons.triggers.TriggerBehavior;

/**
 * Base definition for trigger behaviors.
 */
@EditorTopLevelType
@EditorTypeName("Trigger Behavior")
public abstract class TriggerBehaviorDefinition extends InstantiableDefinition
{
    private static final long serialVersionUID = 1L;

    @Override
    public Class<? extends TriggerBehavior<? extends TriggerBehaviorDefinition>> getInstanceClass()
    {
        // The raw Class cast is needed because TriggerBehavior.class cannot carry the generic
        // parameter of the declared return type.
        return (Class) TriggerBehavior.class;
    }
}
