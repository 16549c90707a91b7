/*
 * Carries a player's choice in a conversation with an NPC as a network payload: the NPC's entity
 * id, the chosen option or none, and a numeric argument whose meaning depends on the option. The
 * codec writes three varints in a fixed order and the reader consumes them in that same order, so
 * both sides must change together.
 */
package com.midadex.anarchy_rpg.conversation.net;

import com.midadex.anarchy_rpg.conversation.ConversationOption;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** Either {@code option == null} (player left without choosing)
 *  or one of the ConversationOption entries with the per-option numeric argument. */
public record ConversationActionPayload(int npcId, @Nullable ConversationOption option, int argument)
        implements CustomPacketPayload {
    public static final Type<ConversationActionPayload> ID =
            new Type<>(ResourceLocation.fromNamespaceAndPath("anarchy_rpg", "conversation_action"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ConversationActionPayload> CODEC =
            StreamCodec.ofMember(
                    (p, buf) -> {
                        buf.writeVarInt(p.npcId);
                        // A null option is sent as -1, which no enum ordinal can equal; the reader
                        // passes every index through ConversationOption.fromIndex to turn it back
                        // into an option.
                        buf.writeVarInt(p.option == null ? -1 : p.option.ordinal());
                        buf.writeVarInt(p.argument);
                    },
                    buf -> new ConversationActionPayload(
                            buf.readVarInt(),
                            ConversationOption.fromIndex(buf.readVarInt()),
                            buf.readVarInt()
                    ));

    /** Convenience factory for leaving the conversation without choosing an option. */
    public static ConversationActionPayload leave(int npcId) {
        // The argument of 0 is filler; it is still written so the packet keeps its three-field
        // layout.
        return new ConversationActionPayload(npcId, null, 0);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() { return ID; }
}
