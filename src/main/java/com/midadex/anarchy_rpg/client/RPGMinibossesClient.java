package com.midadex.anarchy_rpg.client;

import com.midadex.anarchy_rpg.client.conversation.ConversationClient;
import com.midadex.anarchy_rpg.client.faction.FactionFlagRenderer;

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
    }

    public static void init() {
        FactionFlagRenderer.register();
    }
}
