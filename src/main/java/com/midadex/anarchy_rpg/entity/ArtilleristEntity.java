package com.midadex.anarchy_rpg.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The gunner class: it runs the camp's games of chance.
 */
public class ArtilleristEntity extends MinibossEntity {
    public ArtilleristEntity(EntityType<? extends MinibossEntity> type, Level level) {
        super(type, level);
    }
}
