/*
 * Defines the empty client-to-server message that asks for the current Field Guide state.
 */
package com.midadex.anarchy_rpg.fieldguide.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * The client asks for the current field guide state.
 */
public record FieldGuideRequestPayload() implements CustomPacketPayload {

    public static final FieldGuideRequestPayload INSTANCE = new FieldGuideRequestPayload();

    public static final Type<FieldGuideRequestPayload> ID =
            new Type<>(ResourceLocation.fromNamespaceAndPath("anarchy_rpg", "field_guide_request"));

    /**
     * The unit codec writes no bytes and decodes to the shared INSTANCE, so every decoded request
     * is the same object.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FieldGuideRequestPayload> CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
