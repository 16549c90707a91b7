// Stand-in for Minecraft's HurtByTargetGoal: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public class HurtByTargetGoal extends TargetGoal {
    private static final TargetingConditions HURT_BY = TargetingConditions.forCombat().ignoreLineOfSight();
    private int timestamp = -1;

    public HurtByTargetGoal(PathfinderMob mob) {
        super(mob, true);
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        // The game's goal also skips attacker types it is told to ignore and can alert nearby
        // mobs; this stub does neither.
        return mob.getLastHurtByMobTimestamp() != timestamp && canAttack(attacker, HURT_BY);
    }

    @Override
    public void start() {
        mob.setTarget(mob.getLastHurtByMob());
        targetMob = mob.getTarget();
        timestamp = mob.getLastHurtByMobTimestamp();
        super.start();
    }
}
