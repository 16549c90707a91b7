package com.midadex.anarchy_rpg.hub;

import com.midadex.anarchy_rpg.RPGMinibosses;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * The kinds of hub a party can hold - each backed by a structure tag.
 */
public enum HubKind {

    /**
     * Tag ids sit in the mod's namespace. CAMP shares "hub_camps" with CampMap.
     */
    CAMP("hub_camps"),

    TOWER("hub_towers");

    private final TagKey<Structure> tag;

    HubKind(String tag) {
        this.tag = TagKey.create(Registries.STRUCTURE, RPGMinibosses.id(tag));
    }

    public TagKey<Structure> tag() {
        return tag;
    }
}
