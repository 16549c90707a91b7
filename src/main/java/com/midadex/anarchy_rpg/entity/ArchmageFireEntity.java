package com.midadex.anarchy_rpg.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The fire mage class: it enchants for its camp.
 */
public class ArchmageFireEntity extends MinibossEntity {
    public ArchmageFireEntity(EntityType<? extends MinibossEntity> type, Level level) {
        super(type, level);
    }
}
