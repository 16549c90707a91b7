package com.midadex.anarchy_rpg.entity.combat.net;

import com.midadex.anarchy_rpg.entity.combat.CombatAction;
import com.midadex.anarchy_rpg.entity.combat.geometry.AttackFrame;

import dev.architectury.networking.NetworkManager;
import dev.architectury.platform.Platform;
import dev.architectury.utils.Env;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Broadcasts swings to the players near the attacker.
 */
public final class AttackNetwork {

    /** Players farther than this from the attacker are not sent the swing. */
    private static final double BROADCAST_RANGE = 96.0;
    
    private AttackNetwork() {
    }

    /** Registers the swing payload type on a dedicated server. */
    public static void register() {
        if (Platform.getEnvironment() == Env.SERVER) {
            NetworkManager.registerS2CPayloadType(SwingPayload.ID, SwingPayload.CODEC);
        }
    }

    /**
     * Sends the attacker's swing to every player in range that can receive it.
     */
    public static void broadcastSwing(LivingEntity attacker, CombatAction action, AttackFrame frame) {
        // Client-side levels have no players to send to, so swings are only broadcast from the
        // server.
        if (!(attacker.level() instanceof ServerLevel world)) {
            return;
        }
        // One payload is built and sent to every recipient.
        SwingPayload payload = SwingPayload.of(action.id(), attacker.getId(), frame);
        // Squared distances avoid a square root per player: 96 blocks compares against 9216.
        double rangeSq = BROADCAST_RANGE * BROADCAST_RANGE;
        for (ServerPlayer player : world.players()) {
            // Players whose connection has not registered the swing payload are skipped, so
            // nothing is sent that the client can't decode.
            if (player.distanceToSqr(attacker) <= rangeSq 
                    && NetworkManager.canPlayerReceive(player, SwingPayload.ID)
            ) {
                NetworkManager.sendToPlayer(player, payload);
            }
        }
    }

}
