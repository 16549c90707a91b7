/*
 * A goal that claims the movement flag to walk a companion back to its owner. It starts only when
 * an owner is found, is not spectating, the companion is free and the owner is more than 10 blocks
 * away. It continues while the companion stays free, its navigation still has a path and the owner
 * is more than 2 blocks away. The gap between these two distances keeps the goal from toggling on
 * and off at one edge. While it runs it re-paths about every ten ticks, and stopping clears both
 * the owner and the path.
 */
package com.midadex.anarchy_rpg.entity.AI;

import com.midadex.anarchy_rpg.entity.MinibossEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/** The follow loop: a companion neither sitting nor down walks after its owner, as a tamed animal does. */
public class MinibossFollowOwner extends Goal {
    private static final double START = 10.0;
    private static final double STOP = 2.0;
    private final MinibossEntity npc;
    private LivingEntity owner;
    private int repath;

    public MinibossFollowOwner(MinibossEntity npc) {
        this.npc = npc;
        setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        owner = npc.getOwner();
        // Compares squared distances, so 10 blocks becomes 100 and the 2-block stop becomes 4.
        return owner != null && !owner.isSpectator() && free() && npc.distanceToSqr(owner) > START * START;
    }

    @Override
    public boolean canContinueToUse() {
        // owner is not null here because canUse set it, and canUse must succeed before this is
        // ever asked.
        return free() && !npc.getNavigation().isDone() && npc.distanceToSqr(owner) > STOP * STOP;
    }

    private boolean free() {
        return !npc.isSitting() && !npc.isIncapacitated() && !npc.isPassenger();
    }

    @Override
    public void start() {
        repath = 0;
    }

    @Override
    public void stop() {
        owner = null;
        npc.getNavigation().stop();
    }

    @Override
    public void tick() {
        // repath starts at 0, so the first tick paths at once; after that it waits
        // adjustedTickDelay(10) ticks.
        if (--repath <= 0) {
            repath = adjustedTickDelay(10);
            npc.getNavigation().moveTo(owner, 1.0);
        }
    }
}
