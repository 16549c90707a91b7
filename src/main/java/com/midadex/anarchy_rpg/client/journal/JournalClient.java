package com.midadex.anarchy_rpg.client.journal;

import com.midadex.anarchy_rpg.client.fieldguide.FieldGuideScreen;
import com.midadex.anarchy_rpg.journal.net.JournalPayload;
import com.midadex.anarchy_rpg.journal.net.JournalRequestPayload;
import com.mojang.blaze3d.platform.InputConstants;

import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.networking.NetworkManager;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

/**
 * Client side of the Guild Journal: the keybind and the payload receiver. The open happens in
 * the receiver, after the server answered the {@link JournalRequestPayload}. Replies addressed
 * to an already-open journal refresh it in place instead.
 */
public final class JournalClient {
    /** Defaults to J; rebindable in the controls screen. */
    public static final KeyMapping OPEN = new KeyMapping(
            "key.anarchy_rpg.journal", InputConstants.Type.KEYSYM, InputConstants.KEY_J,
            "key.categories.anarchy_rpg");

    private JournalClient() {}

    public static void earlyInit() {
        KeyMappingRegistry.register(OPEN);
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, JournalPayload.ID,
                JournalPayload.CODEC, (payload, ctx) -> ctx.queue(() -> {
                    var client = Minecraft.getInstance();
                    var screen = client.screen;
                    // An already-open journal refreshes in place instead of being rebuilt.
                    if (screen instanceof JournalScreen journal) {
                        journal.update(payload);
                    } else if (client.screen == null || client.screen instanceof FieldGuideScreen) {
                        // Replies that arrive while another screen is open are dropped.
                        client.setScreen(new JournalScreen(payload));
                    }
                }));
    }

    public static void init() {
        JournalHint.init();
        ClientTickEvent.CLIENT_POST.register(client -> {
            while (OPEN.consumeClick()) {
                // Clicks are still drained while ignored, so they do not pile up and fire later.
                if (client.player == null || client.screen != null) continue;
                // Servers without the mod never answer; the click stays silent there.
                if (NetworkManager.canServerReceive(JournalRequestPayload.ID)) {
                    NetworkManager.sendToServer(JournalRequestPayload.INSTANCE);
                }
            }
        });
    }
}
