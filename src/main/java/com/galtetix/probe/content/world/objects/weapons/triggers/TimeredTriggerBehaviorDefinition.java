package com.galtetix.probe.content.world.objects.weapons.triggers;

import com.galtetix.editor.annotations.EditorFieldName;
import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.probe.game.model.world.objects.weapons.triggers.TimeredTriggerBehavior;

/**
 * A trigger which will be removed from the object after a certain amount of time.
 */
@EditorTopLevelType
public class TimeredTriggerBehaviorDefinition extends TriggerBehaviorDefinition
{
    private static final long serialVersionUID = 1L;
    
    /**
     * The state of the trigger.
     */
    @EditorFieldName("trigger state")
    private float state;
    
    /**
     * The start time controls the amount of time before the first use of the trigger.
     */
    @EditorFieldName("time until addition")
    private float startTime;
    
    /**
     * The end time controls the amount of time the trigger will remain useable.
     */
    @EditorFieldName("time until removal")
    private float endTime;
    
    public float getTriggerState()
    {
        return state;
    }
    
    public float getStartTime()
    {
        return startTime;
    }
    
    public float getEndTime()
    {
        return endTime;
    }
    
    /**
     * Pairs this definition with TimeredTriggerBehavior, the runtime class built from it. The
     * three editor values are passed through without range checks, so zero or negative times are
     * kept.
     */
    @Override
    public Class<? extends TimeredTriggerBehavior<? extends TimeredTriggerBehaviorDefinition>> getInstanceClass()
    {
        return (Class) TimeredTriggerBehavior.class;
    }
}
