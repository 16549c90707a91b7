package com.midadex.anarchy_rpg.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The rogue class: it knows the roads and sells directions.
 */
public class TricksterEntity extends MinibossEntity {
    public TricksterEntity(EntityType<? extends MinibossEntity> type, Level level) {
        super(type, level);
    }
}
