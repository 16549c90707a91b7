package com.midadex.anarchy_rpg.entity.AI;

import com.midadex.anarchy_rpg.entity.MinibossEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public class MinibossAttackWithOwner extends TargetGoal {
    private final MinibossEntity tameable;
    private LivingEntity attacking;
    private int lastAttackTime;

    public MinibossAttackWithOwner(MinibossEntity tameable) {
        super(tameable, false);
        this.tameable = tameable;
        // The control flags are set to TARGET only.
        setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    public boolean canUse() {
        if (this.tameable.isTamed()) {
            LivingEntity owner = this.tameable.getOwner();
            if (owner == null) {
                return false;
            } else {
                this.attacking = owner.getLastHurtMob();
                int lastHurtTimestamp = owner.getLastHurtMobTimestamp();
                // Fires only when the owner's getLastHurtMobTimestamp differs from the value stored at the
                // last start, so each owner attack is answered once. It also needs canAttack and
                // canAttackWithOwner to pass.
                return lastHurtTimestamp != this.lastAttackTime && this.canAttack(this.attacking, TargetingConditions.DEFAULT) && this.tameable.canAttackWithOwner(this.attacking, owner);
            }
        } else {
            return false;
        }
    }

    public void start() {
        this.mob.setTarget(this.attacking);
        LivingEntity owner = this.tameable.getOwner();
        if (owner != null) {
            // Storing this value keeps the same owner attack from starting the goal again.
            this.lastAttackTime = owner.getLastHurtMobTimestamp();
        }

        super.start();
    }
}
