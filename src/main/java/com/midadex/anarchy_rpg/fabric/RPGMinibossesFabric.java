/*
 * Fabric entry point that sets up the mod when the loader calls onInitialize: config is loaded
 * first, then sounds, entities, blocks, effects, features, items and both menu sets are
 * registered.
 */
package com.midadex.anarchy_rpg.fabric;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.midadex.anarchy_rpg.companion.CompanionMenus;
import com.midadex.anarchy_rpg.exchange.ExchangeMenus;

import net.fabricmc.api.ModInitializer;

public final class RPGMinibossesFabric implements ModInitializer
{
    public static final String LOADER_MOD_ID = "anarchy_rpg";

    @Override
    public void onInitialize() {
        RPGMinibosses.initConfig();
        RPGMinibosses.registerSounds();
        RPGMinibosses.registerEntities();
        RPGMinibosses.registerBlocks();
        RPGMinibosses.registerEffects();
        RPGMinibosses.registerFeatures();
        RPGMinibosses.registerItems();
        ExchangeMenus.registerMenus();
        CompanionMenus.registerMenus();

        // Shared init runs last, after every registration call above has finished.
        RPGMinibosses.init();
    }
}
