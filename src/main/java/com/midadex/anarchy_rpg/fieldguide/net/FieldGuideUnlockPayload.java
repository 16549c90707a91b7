/*
 * Carries a single subject and one knowledge level as a network message.
 */
package com.midadex.anarchy_rpg.fieldguide.net;

import com.midadex.anarchy_rpg.fieldguide.GuideKnowledge;
import com.midadex.anarchy_rpg.fieldguide.SubjectKey;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * One subject's knowledge level.
 */
public record FieldGuideUnlockPayload(SubjectKey subject, GuideKnowledge knowledge) implements CustomPacketPayload {

    public static final Type<FieldGuideUnlockPayload> ID =
            new Type<>(ResourceLocation.fromNamespaceAndPath("anarchy_rpg", "field_guide_unlock"));

    public static final StreamCodec<RegistryFriendlyByteBuf, FieldGuideUnlockPayload> CODEC =
            StreamCodec.ofMember((payload, buffer) -> {
                payload.subject.write(buffer);
                buffer.writeVarInt(payload.knowledge.ordinal());
            }, buffer -> new FieldGuideUnlockPayload(SubjectKey.read(buffer),
                    GuideKnowledge.fromIndex(buffer.readVarInt())));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
