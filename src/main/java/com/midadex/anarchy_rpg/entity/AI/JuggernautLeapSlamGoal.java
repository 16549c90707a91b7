package com.midadex.anarchy_rpg.entity.AI;

import com.midadex.anarchy_rpg.entity.JuggernautEntity;

import java.util.EnumSet;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.pathfinder.Path;

/**
 * Leap slam that runs while time is at most 28. During that run it cannot be interrupted
 * (isInterruptable), and it needs leapTimer of at least 40 to start.
 */
public class JuggernautLeapSlamGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speed;
    private final boolean followEvenIfNotSeen;
    private Path path;
    private double targetX;
    private double targetY;
    private double targetZ;
    private int updateCountdownTicks;
    private int cooldown;
    private final int attackIntervalTicks = 20;
    private long lastUpdateTime;
    private static final long MAX_ATTACK_TIME = 20L;
    private int time;

    public JuggernautLeapSlamGoal(PathfinderMob mob, double speed, boolean followEvenIfNotSeen) {
        this.mob = mob;
        this.speed = speed;
        // The constructor argument is ignored. With the field false, repathing needs the
        // hasLineOfSight check on the target.
        this.followEvenIfNotSeen = false;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean isInterruptable() {
        return this.time > 28;
    }
    public boolean canUse() {
        long gameTime = this.mob.level().getGameTime();
        // stop resets leapTimer to 0, so leapTimer must climb back to 40 before the next
        // leap.
        if (((JuggernautEntity) this.mob).leapTimer < 40) {
            return false;
        }
        this.lastUpdateTime = gameTime;
            LivingEntity target = this.mob.getTarget();
            if (target == null) {
                return false;
            } else if (!target.isAlive()) {
                return false;
            } else {
                this.path = this.mob.getNavigation().createPath(target, 0);
                // Starts when a path exists and distance is under 4. Otherwise it depends on
                // isWithinMeleeAttackRange alone.
                if (this.path != null && mob.distanceTo(target) < 4) {
                    return true;
                } else {
                    return mob.isWithinMeleeAttackRange(target);
                }
            }

    }

    public boolean canContinueToUse() {
        return this.time <= 28;

    }

    public void start() {
        // Each leap runs its own 28 ticks.
        this.time = 0;
        this.mob.setAggressive(true);
        this.updateCountdownTicks = 0;
        this.cooldown = 0;
    }

        public void stop() {
            ((JuggernautEntity)this.mob).leapTimer = 0;
            LivingEntity target = this.mob.getTarget();
            // The target is dropped when it fails EntitySelector.NO_CREATIVE_OR_SPECTATOR.
            if (!EntitySelector.NO_CREATIVE_OR_SPECTATOR.test(target)) {
                this.mob.setTarget(null);
            }
            this.mob.playSound(SoundEvents.GENERIC_EXPLODE.value());
            this.mob.setAggressive(false);
            this.mob.getNavigation().stop();

    }
    public boolean requiresUpdateEveryTick() {
        return false;
    }
    public void tick() {
        LivingEntity target = this.mob.getTarget();
        // time advances only when isClientSide is false.
        if (!mob.level().isClientSide()) {
                this.time++;
        }
        // For the first 10 ticks the mob neither looks nor moves.
        if (this.time < 10) {
            return;
        }
        if (target != null) {
            this.mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
            this.updateCountdownTicks = Math.max(this.updateCountdownTicks - 1, 0);
            // Repaths when the countdown has run out and any of these holds: the target is unset
            // (all zeros), the target has moved at squared distance 1.0 or more, or a 5% random
            // roll passes.
            if ((this.followEvenIfNotSeen || this.mob.getSensing().hasLineOfSight(target)) && this.updateCountdownTicks <= 0 && (this.targetX == 0.0 && this.targetY == 0.0 && this.targetZ == 0.0 || target.distanceToSqr(this.targetX, this.targetY, this.targetZ) >= 1.0 || this.mob.getRandom().nextFloat() < 0.05F)) {
                this.targetX = target.getX();
                this.targetY = target.getY();
                this.targetZ = target.getZ();
                // Delay is 4 to 10 ticks. Add 10 beyond squared distance 1024, or 5 beyond 256,
                // and 15 if pathing fails. Example: distanceSq=400 with a failed path gives 24 to 30.
                this.updateCountdownTicks = 4 + this.mob.getRandom().nextInt(7);
                double distanceSq = this.mob.distanceToSqr(target);
                if (distanceSq > 1024.0) {
                    this.updateCountdownTicks += 10;
                } else if (distanceSq > 256.0) {
                    this.updateCountdownTicks += 5;
                }

                if (!this.mob.getNavigation().moveTo(target, this.speed)) {
                    this.updateCountdownTicks += 15;
                }

                this.updateCountdownTicks = this.adjustedTickDelay(this.updateCountdownTicks);
            }
        }


    }

    protected void attack(LivingEntity target) {
        if (this.canAttack(target)) {
            this.resetCooldown();
            this.mob.swing(InteractionHand.MAIN_HAND);
            this.mob.doHurtTarget(target);
        }

    }

    protected void resetCooldown() {
        this.cooldown = this.adjustedTickDelay(this.attackIntervalTicks);
    }

    protected boolean isCooledDown() {
        return this.cooldown <= 0;
    }

    protected boolean canAttack(LivingEntity target) {
        return this.isCooledDown() && this.mob.isWithinMeleeAttackRange(target) && this.mob.getSensing().hasLineOfSight(target);
    }

    protected int getCooldown() {
        return this.cooldown;
    }

    protected int getMaxCooldown() {
        return this.adjustedTickDelay(this.attackIntervalTicks);
    }
}
