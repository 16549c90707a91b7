/*
 * Adds a "wanted" poster piece to the house pools of five vanilla village types, using a config
 * the player can edit. The static block fills DEFAULTS before any instance exists, so the
 * ConfigManager built from it starts with all five entries. initConfig calls refresh on that
 * manager, and injectVillages hands its current value to StructurePoolAPI, so a refresh must come
 * before injection for the result to reflect it.
 */
package com.midadex.anarchy_rpg.compat.structurepool;

import com.midadex.anarchy_rpg.compat.StructurePoolCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabric_extras.structure_pool.api.StructurePoolAPI;
import net.fabric_extras.structure_pool.api.StructurePoolConfig;
import net.tiny_config.ConfigManager;

/**
 * Drops "wanted" posters into village houses (Structure Pool API). Registers a {@code
 * villages} config seeded with these defaults.
 */
public final class VillagePosters implements StructurePoolCompat.Hooks {
    /**
     * Village house pools, weight 10 each, at most one poster per village.
     */
    static final StructurePoolConfig DEFAULTS = new StructurePoolConfig();

    static {
        // Every entry takes this one value as its last argument, so changing it here changes all
        // five pools at once.
        int limit = 1;
        // Desert and snowy use the constructor that takes a list of Structure objects. The other
        // three use the shorthand constructor with the same id, weight 10 and limit.
        DEFAULTS.entries.addAll(List.of(
            new StructurePoolConfig.Entry("minecraft:village/desert/houses",
                new ArrayList<>(Arrays.asList(
                    new StructurePoolConfig.Entry.Structure("anarchy_rpg:village/generic/wanted", 10, limit)))),
            new StructurePoolConfig.Entry("minecraft:village/savanna/houses", "anarchy_rpg:village/generic/wanted", 10, limit),
            new StructurePoolConfig.Entry("minecraft:village/plains/houses", "anarchy_rpg:village/generic/wanted", 10, limit),
            new StructurePoolConfig.Entry("minecraft:village/taiga/houses", "anarchy_rpg:village/generic/wanted", 10, limit),
            new StructurePoolConfig.Entry("minecraft:village/snowy/houses",
                new ArrayList<>(Arrays.asList(
                    new StructurePoolConfig.Entry.Structure("anarchy_rpg:village/generic/wanted", 10, limit))))
        ));
    }

    /**
     * Built when the instance is created, after the static block has filled DEFAULTS. It is named
     * "villages", lives under the anarchy_rpg directory, and has sanitizing turned on.
     */
    private final ConfigManager<StructurePoolConfig> config =
        new ConfigManager<>("villages", DEFAULTS)
            .builder()
            .setDirectory("anarchy_rpg")
            .sanitize(true)
            .build();

    @Override
    public void initConfig() {
        this.config.refresh();
    }

    @Override
    public void injectVillages() {
        // The whole current config value is injected in one call, so every entry it holds is
        // applied together.
        StructurePoolAPI.injectAll(this.config.value);
    }
}
