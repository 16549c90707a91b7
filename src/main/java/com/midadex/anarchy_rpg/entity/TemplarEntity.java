package com.midadex.anarchy_rpg.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The holy warrior class: it lifts curses for its camp.
 */
public class TemplarEntity extends MinibossEntity {
    public TemplarEntity(EntityType<? extends MinibossEntity> type, Level level) {
        super(type, level);
    }
}
