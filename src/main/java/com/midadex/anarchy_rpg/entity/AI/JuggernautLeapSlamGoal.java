package com.midadex.anarchy_rpg.entity.AI;

import com.midadex.anarchy_rpg.entity.JuggernautEntity;

import java.util.EnumSet;

import net.minecraft.class_11;
import net.minecraft.class_1268;
import net.minecraft.class_1301;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1352;
import net.minecraft.class_3417;

/**
 * Leap slam that runs while time is at most 28. During that run it cannot be interrupted
 * (method_6267), and it needs leapTimer of at least 40 to start.
 */
public class JuggernautLeapSlamGoal extends class_1352 {
    protected final class_1314 mob;
    private final double speed;
    private final boolean pauseWhenMobIdle;
    private class_11 path;
    private double targetX;
    private double targetY;
    private double targetZ;
    private int updateCountdownTicks;
    private int cooldown;
    private final int attackIntervalTicks = 20;
    private long lastUpdateTime;
    private static final long MAX_ATTACK_TIME = 20L;
    private int time;

    public JuggernautLeapSlamGoal(class_1314 mob, double speed, boolean pauseWhenMobIdle) {
        this.mob = mob;
        this.speed = speed;
        // The constructor argument is ignored. With the field false, repathing needs the
        // method_6369 check on the target.
        this.pauseWhenMobIdle = false;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    @Override
    public boolean method_6267() {
        return this.time> 28;
    }
    public boolean method_6264() {
        long l = this.mob.method_37908().method_8510();
        // method_6270 resets leapTimer to 0, so leapTimer must climb back to 40 before the next
        // leap.
        if(((JuggernautEntity)this.mob).leapTimer < 40){
            return false;
        }
        this.lastUpdateTime = l;
            class_1309 livingEntity = this.mob.method_5968();
            if (livingEntity == null) {
                return false;
            } else if (!livingEntity.method_5805()) {
                return false;
            } else {
                this.path = this.mob.method_5942().method_6349(livingEntity, 0);
                // Starts when a path exists and distance is under 4. Otherwise it depends on
                // method_42150 alone.
                if (this.path != null && mob.method_5739(livingEntity) < 4) {
                    return true;
                } else {
                    return mob.method_42150(livingEntity);
                }
            }

    }

    public boolean method_6266() {
        return this.time <= 28;

    }

    public void method_6269() {
        this.mob.method_19540(true);
        this.updateCountdownTicks = 0;
        this.cooldown = 0;
    }

        public void method_6270() {
            ((JuggernautEntity)this.mob).leapTimer = 0;
            class_1309 livingEntity = this.mob.method_5968();
            // The target is dropped when it fails class_1301.field_6156.
            if (!class_1301.field_6156.test(livingEntity)) {
                this.mob.method_5980((class_1309)null);
            }
            this.mob.method_56078(class_3417.field_15152.comp_349());
            this.mob.method_19540(false);
            this.mob.method_5942().method_6340();

    }
    public boolean method_38846() {
        return false;
    }
    public void method_6268() {
        class_1309 livingEntity = this.mob.method_5968();
        // time advances only when method_8608 is false.
        if(!mob.method_37908().method_8608()) {
                this.time++;
        }
        // For the first 10 ticks the mob neither looks nor moves.
        if(this.time < 10){
            return;
        }
        if (livingEntity != null) {
            this.mob.method_5988().method_6226(livingEntity, 30.0F, 30.0F);
            this.updateCountdownTicks = Math.max(this.updateCountdownTicks - 1, 0);
            // Repaths when the countdown has run out and any of these holds: the target is unset
            // (all zeros), the target has moved at squared distance 1.0 or more, or a 5% random
            // roll passes.
            if ((this.pauseWhenMobIdle || this.mob.method_5985().method_6369(livingEntity)) && this.updateCountdownTicks <= 0 && (this.targetX == 0.0 && this.targetY == 0.0 && this.targetZ == 0.0 || livingEntity.method_5649(this.targetX, this.targetY, this.targetZ) >= 1.0 || (double)this.mob.method_59922().method_43057() < 0.05F)) {
                this.targetX = livingEntity.method_23317();
                this.targetY = livingEntity.method_23318();
                this.targetZ = livingEntity.method_23321();
                // Delay is 4 to 10 ticks. Add 10 beyond squared distance 1024, or 5 beyond 256,
                // and 15 if pathing fails. Example: d=400 with a failed path gives 24 to 30.
                this.updateCountdownTicks = 4 + this.mob.method_59922().method_43048(7);
                double d = this.mob.method_5858(livingEntity);
                if (d > 1024.0) {
                    this.updateCountdownTicks += 10;
                } else if (d > 256.0) {
                    this.updateCountdownTicks += 5;
                }

                if (!this.mob.method_5942().method_6335(livingEntity, this.speed)) {
                    this.updateCountdownTicks += 15;
                }

                this.updateCountdownTicks = this.method_38847(this.updateCountdownTicks);
            }
        }


    }

    protected void attack(class_1309 target) {
        if (this.canAttack(target)) {
            this.resetCooldown();
            this.mob.method_6104(class_1268.field_5808);
            this.mob.method_6121(target);
        }

    }

    protected void resetCooldown() {
        this.cooldown = this.method_38847(20);
    }

    protected boolean isCooledDown() {
        return this.cooldown <= 0;
    }

    protected boolean canAttack(class_1309 target) {
        return this.isCooledDown() && this.mob.method_42150(target) && this.mob.method_5985().method_6369(target);
    }

    protected int getCooldown() {
        return this.cooldown;
    }

    protected int getMaxCooldown() {
        return this.method_38847(20);
    }
}
