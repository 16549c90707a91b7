package com.midadex.anarchy_rpg.entity.AI;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Opens or closes the door at doorPos for mob; ticksLeft starts at 20 on each start and
 * drops by one per tick.
 */
public class DoorInteractGoalLong extends OpenDoorGoal {
    private final boolean delayedClose;
    private int ticksLeft;

    public DoorInteractGoalLong(Mob mob, boolean delayedClose) {
        super(mob, false);
        this.mob = mob;
        this.delayedClose = delayedClose;
    }

    public boolean canContinueToUse() {
        return super.canContinueToUse();
    }

    public boolean canUse() {
        return super.canUse();
    }

    public void start() {
        this.ticksLeft = 20;
        this.setOpen(true);
    }

    protected void setOpen(boolean open) {
        // Only blocks that are DoorBlock are toggled; any other block at that position is left as
        // it is.
        BlockState blockState = this.mob.level().getBlockState(this.doorPos);
        if (blockState.getBlock() instanceof DoorBlock) {
            ((DoorBlock)blockState.getBlock()).setOpen(this.mob, this.mob.level(), blockState, this.doorPos, open);
        }

    }

    /**
     * Stop always passes false, so the door is closed as soon as the goal stops, whatever
     * delayedClose holds.
     */
    public void stop() {
            this.setOpen(false);

    }

    public void tick() {
        --this.ticksLeft;

        super.tick();
    }
}
