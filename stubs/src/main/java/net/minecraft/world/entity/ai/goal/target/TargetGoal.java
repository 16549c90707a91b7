// Stand-in for Minecraft's TargetGoal: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    protected LivingEntity targetMob;
    private int unseenTicks;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity t = mob.getTarget();
        if (t == null) t = targetMob;
        // The game's TargetGoal also drops a target that is on the mob's own team; this stub has
        // no team check.
        if (t == null || !t.isAlive() || t.level() != mob.level() || !mob.canAttack(t)) return false;
        double r = getFollowDistance();
        if (mob.distanceToSqr(t) > r * r) return false;
        if (mustSee) {
            if (mob.getSensing().hasLineOfSight(t)) unseenTicks = 0;
            else if (++unseenTicks > reducedTickDelay(60)) return false;
        }
        mob.setTarget(t);
        return true;
    }

    protected double getFollowDistance() {
        // The game reads the follow range directly; the fallback of 16 for a mob without that
        // attribute is this stub's own.
        return mob.getAttributes().hasAttribute(Attributes.FOLLOW_RANGE) ? mob.getAttributeValue(Attributes.FOLLOW_RANGE) : 16;
    }

    @Override
    public void start() {
        unseenTicks = 0;
    }

    @Override
    public void stop() {
        mob.setTarget(null);
        targetMob = null;
    }

    protected boolean canAttack(LivingEntity target, TargetingConditions conditions) {
        return target != null && conditions.test(mob, target);
    }
}
