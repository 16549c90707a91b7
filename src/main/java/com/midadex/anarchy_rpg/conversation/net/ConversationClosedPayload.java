/*
 * A network payload holding only the NPC entity id of a finished conversation, encoded as a single
 * varint under the conversation_closed channel id.
 */
package com.midadex.anarchy_rpg.conversation.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Signals that the conversation with the given NPC is over. */
public record ConversationClosedPayload(int npcId) implements CustomPacketPayload {
    public static final Type<ConversationClosedPayload> ID =
            new Type<>(ResourceLocation.fromNamespaceAndPath("anarchy_rpg", "conversation_closed"));

    /**
     * The id is a varint, so ids below 128 cost one byte on the wire.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ConversationClosedPayload> CODEC =
            StreamCodec.ofMember(
                    (p, buf) -> buf.writeVarInt(p.npcId),
                    buf -> new ConversationClosedPayload(buf.readVarInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() { return ID; }
}
