/*
 * Carries one journal button press from client to server as the action's ordinal in a var-int. The
 * server's action receiver decodes it, runs the action and answers with a new snapshot.
 */
package com.midadex.anarchy_rpg.journal.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * A button pressed in the Guild Journal. One packet for all of them.
 */
public record JournalActionPayload(Action action) implements CustomPacketPayload {
    public static final Type<JournalActionPayload> ID = new Type<>(
            ResourceLocation.fromNamespaceAndPath("anarchy_rpg", "journal_action"));

    public static final StreamCodec<RegistryFriendlyByteBuf, JournalActionPayload> CODEC = StreamCodec.ofMember(
            (payload, buffer) -> buffer.writeVarInt(payload.action.ordinal()),
            buffer -> new JournalActionPayload(Action.fromIndex(buffer.readVarInt())));

    public enum Action {
        /** Releases the player's companion. */
        RELEASE_COMPANION;

        /**
         * floorMod wraps any index into range, so an unknown or negative ordinal decodes to some
         * action instead of throwing; with one constant, both -1 and 5 give RELEASE_COMPANION.
         */
        static Action fromIndex(int index) {
            Action[] all = values();
            return all[Math.floorMod(index, all.length)];
        }
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
