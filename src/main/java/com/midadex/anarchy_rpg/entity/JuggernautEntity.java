package com.midadex.anarchy_rpg.entity;

import com.midadex.anarchy_rpg.entity.AI.JuggernautLeapSlamGoal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The heavy melee class: it leaps at its target and slams the ground.
 */
public class JuggernautEntity extends MinibossEntity {
    /** Ticks since the last leap slam; another may start at 40. */
    public int leapTimer;

    public JuggernautEntity(EntityType<? extends MinibossEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        this.goalSelector.addGoal(1, new JuggernautLeapSlamGoal(this, 1.2, false));
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide()) {
            leapTimer++;
        }
    }
}
