/*
 * Carries one swing to the client as a custom payload: the attack's id, the attacker's entity id
 * and the frame the swing started in. The codec writes the id, then the attacker as a var-int,
 * then the frame, and reads them back in that same order, so both lambdas must change together.
 */
package com.midadex.anarchy_rpg.entity.combat.net;

import com.midadex.anarchy_rpg.entity.combat.geometry.AttackFrame;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * One swing seen by the client: which attack, who swung it, and where.
 */
public record SwingPayload(ResourceLocation attackId, int attackerId, AttackFrame frame) implements CustomPacketPayload {

    /**
     * type() returns this, so every swing payload goes out under this one id.
     */
    public static final Type<SwingPayload> ID =
            new Type<>(ResourceLocation.fromNamespaceAndPath("anarchy_rpg", "swing"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SwingPayload> CODEC =
            StreamCodec.ofMember((payload, buffer) -> {
                buffer.writeResourceLocation(payload.attackId);
                buffer.writeVarInt(payload.attackerId);
                // The frame goes last, so AttackFrame.read picks up right after the var-int.
                payload.frame.write(buffer);
            }, buffer -> new SwingPayload(buffer.readResourceLocation(), buffer.readVarInt(),
                    AttackFrame.read(buffer)));

    public static SwingPayload of(ResourceLocation attackId, int attackerId, AttackFrame frame) {
        return new SwingPayload(attackId, attackerId, frame);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
