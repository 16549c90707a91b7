package com.midadex.anarchy_rpg.neoforge;

import com.midadex.anarchy_rpg.client.RPGMinibossesClient;

/**
 * NeoForge client start, loaded only on the client.
 */
public final class RPGMinibossesNeoForgeClient {
    private RPGMinibossesNeoForgeClient() {
    }

    public static void construct() {
        // earlyInit() must precede init().
        RPGMinibossesClient.earlyInit();
        RPGMinibossesClient.init();
    }
}
