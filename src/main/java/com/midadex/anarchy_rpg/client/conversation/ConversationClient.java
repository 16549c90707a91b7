/*
 * Registers the two server-to-client conversation handlers, each running its work on the client
 * thread through context.queue. An open payload replaces whatever screen is showing with a new
 * ConversationScreen, first marking a replaced conversation screen as superseded. A closed payload
 * shuts the current screen only if it is a conversation with the same NPC id.
 */
package com.midadex.anarchy_rpg.client.conversation;

import com.midadex.anarchy_rpg.conversation.net.ConversationClosedPayload;
import com.midadex.anarchy_rpg.conversation.net.OpenConversationPayload;

import dev.architectury.networking.NetworkManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Client-side conversation networking.
 */
public final class ConversationClient {
    private ConversationClient() {
    }

    public static void registerReceivers() {
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, OpenConversationPayload.ID,
                OpenConversationPayload.CODEC,
                (payload, context) -> context.queue(() -> {
                    final Minecraft client = Minecraft.getInstance();
                    final Screen current = client.screen;

                    // A conversation is already open and the server is sending another. Mark the
                    // current one as superseded before swapping so its removal sends no leave.
                    if (current instanceof ConversationScreen stale) {
                        stale.markSuperseded();
                    }

                    client.setScreen(new ConversationScreen(payload));
                }));

        NetworkManager.registerReceiver(NetworkManager.Side.S2C, ConversationClosedPayload.ID,
                ConversationClosedPayload.CODEC,
                (payload, context) -> context.queue(() -> {
                    final Screen current = Minecraft.getInstance().screen;

                    // The id check means a close for some other NPC is ignored, as is any close
                    // arriving while another screen is showing. A close for a conversation that a
                    // newer one already replaced is also ignored, so the newer screen stays open.
                    if (current instanceof ConversationScreen screen && screen.npcId() == payload.npcId()) {
                        screen.closeFromServer();
                    }
                }));
    }
}
