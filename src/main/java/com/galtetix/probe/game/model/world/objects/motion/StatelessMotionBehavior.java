/*
 * Each update first adds the frame delta to the inherited active time, then hands the definition
 * the owner, the delta, that accumulated time and the target velocity vector that setOwnerPointers
 * stored.
 */
package com.galtetix.probe.game.model.world.objects.motion;

import com.galtetix.editor.annotations.EditorTopLevelType;
import com.galtetix.editor.annotations.EditorTypeName;
import com.galtetix.probe.content.world.objects.motion.StatelessMotionBehaviorDefinition;

@EditorTopLevelType
@EditorTypeName("Motion Behavior")
public class StatelessMotionBehavior<Def extends StatelessMotionBehaviorDefinition> extends
        MotionBehaviorInstance<Def> {

    @Override
    protected void updateInternal(float delta) {
        super.updateInternal(delta);

        getDefinition().getDesiredVelocity(owner, delta, activeTime, targetVelocityPointer);
    }
}
