/*
 * Concrete trigger definition with no fields of its own. Its getInstanceClass returns the same
 * TriggerBehavior class as the abstract base, but with a narrower declared type, so the editor has
 * a class it can instantiate directly.
 */
package com.galtetix.probe.content.world.objects.weapons.triggers;

import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.probe.game.model.world.objects.weapons.triggers.TriggerBehavior;

/**
 * A trigger with no state.
 */
@EditorTopLevelType
@EditorTypeName("Trigger Behavior")
public class StatelessTriggerBehaviorDefinition extends TriggerBehaviorDefinition
{
    private static final long serialVersionUID = 1L;

    @Override
    public Class<? extends TriggerBehavior<? extends StatelessTriggerBehaviorDefinition>> getInstanceClass()
    {
        return (Class) TriggerBehavior.class;
    }
}
