// Stand-in for Minecraft's NearestAttackableTargetGoal: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    protected LivingEntity target;
    protected TargetingConditions targetConditions;

    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee, Predicate<LivingEntity> selector) {
        super(mob, mustSee);
        targetType = type;
        randomInterval = reducedTickDelay(10);
        setFlags(EnumSet.of(Flag.TARGET));
        targetConditions = TargetingConditions.forCombat().range(getFollowDistance()).selector(selector);
    }

    @Override
    public boolean canUse() {
        if (randomInterval > 0 && mob.getRandom().nextInt(randomInterval) != 0) return false;
        findTarget();
        return target != null;
    }

    /**
     * Players are searched the same way as any other entity class here, whereas Minecraft's goal
     * finds a player target through the level's nearest-player lookup.
     */
    protected void findTarget() {
        double r = getFollowDistance();
        target = null;
        double best = Double.MAX_VALUE;
        for (T e : mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(r, 4, r), e -> true)) {
            double d = mob.distanceToSqr(e);
            if (d < best && targetConditions.test(mob, e)) {
                best = d;
                target = e;
            }
        }
    }

    @Override
    public void start() {
        mob.setTarget(target);
        super.start();
    }
}
