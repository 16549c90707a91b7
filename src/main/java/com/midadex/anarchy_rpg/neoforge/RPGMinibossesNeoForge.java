/*
 * Constructs the mod under NeoForge: it loads the config, subscribes a registration handler to the
 * mod event bus, runs the shared initialisation, and sets up the client side only on the client.
 * The handler then fills each registry through the common registration methods when NeoForge fires
 * the registry event.
 */
package com.midadex.anarchy_rpg.neoforge;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.midadex.anarchy_rpg.companion.CompanionMenus;
import com.midadex.anarchy_rpg.exchange.ExchangeMenus;

import net.minecraft.core.registries.Registries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * NeoForge loader entrypoint.
 */
@Mod("anarchy_rpg")
public final class RPGMinibossesNeoForge {
    /**
     * The mod id used by the loader.
     */
    public static final String LOADER_MOD_ID = "anarchy_rpg";

    public RPGMinibossesNeoForge(IEventBus modBus) {
        // Load the config before registration runs.
        RPGMinibosses.initConfig();
        // The listener runs later, during the registration phase, which is why the config must
        // already be loaded.
        modBus.addListener(RPGMinibossesNeoForge::onRegister);

        // Common initialisation shared with the other loaders.
        RPGMinibosses.init();

        // Only load the client class on the client.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            RPGMinibossesNeoForgeClient.construct();
        }
    }

    /**
     * NeoForge fires this event once per registry, and each callback runs only when the event's
     * registry matches its key. The callbacks ignore the helper because the common methods
     * register on their own.
     */
    private static void onRegister(RegisterEvent event) {
        event.register(Registries.SOUND_EVENT,    helper -> RPGMinibosses.registerSounds());
        event.register(Registries.ENTITY_TYPE,    helper -> RPGMinibosses.registerEntities());
        event.register(Registries.BLOCK,          helper -> RPGMinibosses.registerBlocks());
        event.register(Registries.MOB_EFFECT,     helper -> RPGMinibosses.registerEffects());
        event.register(Registries.FEATURE,        helper -> RPGMinibosses.registerFeatures());
        event.register(Registries.ITEM,           helper -> RPGMinibosses.registerItems());
        // Both menu sets are registered in a single menu callback.
        event.register(Registries.MENU,           helper -> {
            ExchangeMenus.registerMenus();
            CompanionMenus.registerMenus();
        });
    }
}
