package com.midadex.anarchy_rpg;

import com.midadex.anarchy_rpg.compat.SpellEngineCompat;
import com.midadex.anarchy_rpg.compat.StructurePoolCompat;
import com.midadex.anarchy_rpg.companion.Companions;
import com.midadex.anarchy_rpg.config.ServerConfig;
import com.midadex.anarchy_rpg.conversation.Conversations;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;
import com.midadex.anarchy_rpg.entity.combat.net.AttackNetwork;
import com.midadex.anarchy_rpg.exchange.ExchangeMenus;
import com.midadex.anarchy_rpg.faction.Factions;
import com.midadex.anarchy_rpg.fieldguide.FieldGuide;
import com.midadex.anarchy_rpg.journal.GuildJournal;
import com.midadex.anarchy_rpg.hub.CampMap;
import com.midadex.anarchy_rpg.hub.HubTurnover;
import com.midadex.anarchy_rpg.rumor.Rumors;
import com.midadex.anarchy_rpg.service.CampServices;

import net.minecraft.resources.ResourceLocation;
import net.tiny_config.ConfigManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common start of the mod, shared by the loaders: config, registries, then every system's hooks.
 */
public final class RPGMinibosses {
    public static final String MOD_ID = "anarchy_rpg";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /** {@code anarchy_rpg/server.json}, written with the defaults when absent. */
    private static final ConfigManager<ServerConfig> SERVER_CONFIG = new ConfigManager<>("server", new ServerConfig())
            .builder()
            .setDirectory(MOD_ID)
            .sanitize(true)
            .build();

    private RPGMinibosses() {
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    public static void initConfig() {
        SERVER_CONFIG.refresh();
        RPGMinibossesEntities.config = SERVER_CONFIG.value;
        SpellEngineCompat.hooks().initConfig();
        StructurePoolCompat.hooks().initConfig();
    }

    /** The mod plays vanilla sounds only. */
    public static void registerSounds() {
    }

    public static void registerEntities() {
        RPGMinibossesEntities.register();
        SpellEngineCompat.hooks().declareEntities();
        SpellEngineCompat.hooks().registerEntities();
    }

    /** The mod places vanilla blocks only (banners, maps). */
    public static void registerBlocks() {
    }

    /** The mod's own status effects come with Spell Engine. */
    public static void registerEffects() {
        SpellEngineCompat.hooks().declareEffects();
    }

    /** The mod adds no world-generation features of its own. */
    public static void registerFeatures() {
    }

    /** The mod's own items come with Spell Engine; otherwise it hands out vanilla items only. */
    public static void registerItems() {
        SpellEngineCompat.hooks().registerSummonItems();
        SpellEngineCompat.hooks().registerEquipment();
    }

    /** Hooks each system into the game's events; runs once, after every registry is filled. */
    public static void init() {
        Factions.register();
        Conversations.register();
        Rumors.register();
        HubTurnover.register();
        CampMap.register();
        CampServices.register();
        ExchangeMenus.register();
        Companions.register();
        FieldGuide.register();
        GuildJournal.register();
        AttackNetwork.register();
        SpellEngineCompat.hooks().init();
        StructurePoolCompat.hooks().injectVillages();
    }
}
