// Stand-in for Minecraft's MeleeAttackGoal: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speed;
    private final boolean followEvenIfNotSeen;
    private int ticksUntilRepath, ticksUntilAttack;

    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followEvenIfNotSeen) {
        this.mob = mob;
        this.speed = speed;
        this.followEvenIfNotSeen = followEvenIfNotSeen;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity t = mob.getTarget();
        // The game's goal does this path check at most once every 20 ticks; here a path is built
        // on every call.
        return t != null && t.isAlive() && (mob.getNavigation().createPath(t, 0) != null || mob.isWithinMeleeAttackRange(t));
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity t = mob.getTarget();
        return t != null && t.isAlive() && EntitySelector.NO_CREATIVE_OR_SPECTATOR.test(t)
                && (followEvenIfNotSeen || !mob.getNavigation().isDone());
    }

    @Override
    public void start() {
        mob.getNavigation().moveTo(mob.getTarget(), speed);
        mob.setAggressive(true);
        ticksUntilRepath = 0;
        ticksUntilAttack = 0;
    }

    @Override
    public void stop() {
        if (!EntitySelector.NO_CREATIVE_OR_SPECTATOR.test(mob.getTarget())) mob.setTarget(null);
        mob.setAggressive(false);
        mob.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        LivingEntity t = mob.getTarget();
        if (t == null) return;
        mob.getLookControl().setLookAt(t, 30f, 30f);
        if (--ticksUntilRepath <= 0 && (followEvenIfNotSeen || mob.getSensing().hasLineOfSight(t))) {
            // The game's goal also waits longer when the target is far off and repaths only when
            // the target has moved; here any delay from 4 to 10 ticks is used.
            ticksUntilRepath = 4 + mob.getRandom().nextInt(7);
            mob.getNavigation().moveTo(t, speed);
        }
        if (--ticksUntilAttack <= 0 && mob.isWithinMeleeAttackRange(t) && mob.getSensing().hasLineOfSight(t)) {
            ticksUntilAttack = adjustedTickDelay(20);
            mob.swing(InteractionHand.MAIN_HAND);
            mob.doHurtTarget(t);
        }
    }
}
