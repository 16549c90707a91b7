/*
 * Client entry point that runs the client's early init before its main init, then hooks
 * WorldRenderHook into world rendering.
 */
package com.midadex.anarchy_rpg.fabric;

import com.midadex.anarchy_rpg.client.RPGMinibossesClient;
import com.midadex.anarchy_rpg.client.WorldRenderHook;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;

public final class RPGMinibossesFabricClient implements ClientModInitializer {


    @Override
    public void onInitializeClient() {
        RPGMinibossesClient.earlyInit();

        RPGMinibossesClient.init();

        // The callback fires after entities are drawn each frame, passing the pose stack, camera,
        // buffer consumers and the tick counter's partial tick to the hook.
        WorldRenderEvents.AFTER_ENTITIES.register(context -> {
            WorldRenderHook.fire(context.matrixStack(), context.camera(), context.consumers(),
                    context.tickCounter().getGameTimeDeltaPartialTick(false));
        });
    }
}
