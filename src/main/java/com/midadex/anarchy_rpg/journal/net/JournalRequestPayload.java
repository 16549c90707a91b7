/*
 * Marks the client's request for a journal snapshot. It has no fields, so the unit codec writes no
 * bytes and decodes to the shared INSTANCE. The server's receiver answers by calling send.
 */
package com.midadex.anarchy_rpg.journal.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** "Open me." The client asks; the server answers with a fresh {@link JournalPayload}. */
public record JournalRequestPayload() implements CustomPacketPayload {
    public static final JournalRequestPayload INSTANCE = new JournalRequestPayload();

    public static final Type<JournalRequestPayload> ID = new Type<>(
            ResourceLocation.fromNamespaceAndPath("anarchy_rpg", "journal_request"));

    public static final StreamCodec<RegistryFriendlyByteBuf, JournalRequestPayload> CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
