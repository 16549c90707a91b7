/*
 * Starts the client side in two steps that every loader calls. earlyInit wires the network
 * receivers, the early hooks of the field guide, journal and Spell Engine layer, and one screen
 * factory for each of four menu types. init then attaches renderers, effect handlers and auras to
 * client events. Neither step does any work right away: each registers something that runs later,
 * when a packet arrives, a menu opens or an event fires. When the local player quits a world, the
 * slash effects and faction flags held on the client are cleared so none of them carry over into
 * the next world.
 */
package com.midadex.anarchy_rpg.client;

import com.midadex.anarchy_rpg.client.combat.SlashEffectManager;
import com.midadex.anarchy_rpg.client.companion.CompanionEquipmentScreen;
import com.midadex.anarchy_rpg.client.companion.CompanionStorageScreen;
import com.midadex.anarchy_rpg.client.conversation.ConversationClient;
import com.midadex.anarchy_rpg.client.exchange.ExchangeScreen;
import com.midadex.anarchy_rpg.client.faction.FactionFlagRenderer;
import com.midadex.anarchy_rpg.client.fieldguide.FieldGuideClient;
import com.midadex.anarchy_rpg.client.fx.CueHandlers;
import com.midadex.anarchy_rpg.client.fx.ForsakenAuras;
import com.midadex.anarchy_rpg.client.journal.JournalClient;
import com.midadex.anarchy_rpg.compat.SpellEngineCompatClient;
import com.midadex.anarchy_rpg.client.service.PaidServiceScreen;
import com.midadex.anarchy_rpg.companion.CompanionMenus;
import com.midadex.anarchy_rpg.exchange.ExchangeMenus;
import com.midadex.anarchy_rpg.service.PaidServiceMenus;

import dev.architectury.event.events.client.ClientPlayerEvent;
import dev.architectury.registry.menu.MenuRegistry;

/**
 * Client start, shared by the loaders. {@link #earlyInit()} registers what the loader needs before its
 * registration events (screens, receivers, key mappings); {@link #init()} hooks the client's events.
 */
public final class RPGMinibossesClient {
    private RPGMinibossesClient() {
    }

    public static void earlyInit() {
        ConversationClient.registerReceivers();
        FactionFlagRenderer.registerReceiver();
        FieldGuideClient.earlyInit();
        JournalClient.earlyInit();
        SlashEffectManager.registerReceiver();
        SpellEngineCompatClient.earlyInit();
        // Each factory pairs a server menu type with the screen constructor the client builds when
        // that menu opens. A menu type opened without a matching factory here would have no screen
        // to show on this client.
        MenuRegistry.registerScreenFactory(PaidServiceMenus.TYPE, PaidServiceScreen::new);
        MenuRegistry.registerScreenFactory(ExchangeMenus.EXCHANGE, ExchangeScreen::new);
        MenuRegistry.registerScreenFactory(CompanionMenus.EQUIPMENT, CompanionEquipmentScreen::new);
        MenuRegistry.registerScreenFactory(CompanionMenus.STORAGE, CompanionStorageScreen::new);
    }

    /**
     * Only hooks client events; the receivers and screens it relies on were registered in
     * earlyInit.
     */
    public static void init() {
        FactionFlagRenderer.register();
        JournalClient.init();
        SlashEffectManager.init();
        CueHandlers.init();
        ForsakenAuras.init();
        SpellEngineCompatClient.init();
        // Leaving a world drops what belonged to it.
        ClientPlayerEvent.CLIENT_PLAYER_QUIT.register(player -> {
            // Both are emptied on every quit, whichever world is joined next.
            SlashEffectManager.clear();
            FactionFlagRenderer.clear();
        });
    }
}
