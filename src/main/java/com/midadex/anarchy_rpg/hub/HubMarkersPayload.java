/*
 * Sends the whole set of hub markers in one custom packet. The codec writes a VarInt count and
 * then, for each marker, its block position followed by its flag as a fixed four-byte int. Reading
 * takes them back in that order, so both sides must keep the field order in step.
 */
package com.midadex.anarchy_rpg.hub;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Hub markers, the full set in one packet.
 */
public record HubMarkersPayload(List<Marker> markers) implements CustomPacketPayload {

    /**
     * Payload type id "anarchy_rpg:hub_markers", which type() returns so the networking layer can
     * match the packet to this codec.
     */
    public static final Type<HubMarkersPayload> ID = new Type<>(ResourceLocation.fromNamespaceAndPath("anarchy_rpg", "hub_markers"));

    /** One marker: a position and a flag. */
    public record Marker(BlockPos pos, int flag) {}

    public static final StreamCodec<RegistryFriendlyByteBuf, HubMarkersPayload> CODEC = StreamCodec.ofMember(
            (value, buffer) -> {
                // The count comes first so the reader knows how many markers follow.
                buffer.writeVarInt(value.markers.size());
                for (Marker marker : value.markers) {
                    buffer.writeBlockPos(marker.pos());
                    buffer.writeInt(marker.flag());
                }
            },
            buffer -> {
                int size = buffer.readVarInt();
                // The count read from the buffer also sets the list's starting capacity.
                List<Marker> markers = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    markers.add(new Marker(buffer.readBlockPos(), buffer.readInt()));
                }
                return new HubMarkersPayload(markers);
            });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
