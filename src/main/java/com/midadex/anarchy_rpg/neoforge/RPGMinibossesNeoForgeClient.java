package com.midadex.anarchy_rpg.neoforge;

import com.midadex.anarchy_rpg.client.RPGMinibossesClient;
import com.midadex.anarchy_rpg.client.WorldRenderHook;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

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
        NeoForge.EVENT_BUS.addListener(RPGMinibossesNeoForgeClient::afterEntities);
    }

    // Fires the hook once a frame, after entities are drawn, with the client's own buffer source.
    private static void afterEntities(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            WorldRenderHook.fire(event.getPoseStack(), event.getCamera(), Minecraft.getInstance().renderBuffers().bufferSource(),
                    event.getPartialTick().getGameTimeDeltaPartialTick(false));
        }
    }
}
