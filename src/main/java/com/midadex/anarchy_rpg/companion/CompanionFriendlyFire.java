package com.midadex.anarchy_rpg.companion;

import com.midadex.anarchy_rpg.entity.MinibossEntity;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.EntityEvent;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.PlayerTeam;

import org.jetbrains.annotations.Nullable;

/**
 * Cancels damage when a companion is involved and the two sides share an owner,
 * are both companions, or belong to owners on the same team.
 */
public final class CompanionFriendlyFire {

    private CompanionFriendlyFire() {}

    static void register() {
        // interruptFalse cancels the hurt event, so no damage is applied.
        EntityEvent.LIVING_HURT.register((victim, source, amount) ->
                mustNotFight(source.getEntity(), victim)
                        ? EventResult.interruptFalse()
                        : EventResult.pass());
    }

    /** A party in a fight: the player, or their companion standing for them. */
    private record Side(UUID owner, boolean companion) {}

    @Nullable
    private static Side sideOf(@Nullable Entity entity) {
        // Only an owned MinibossEntity counts as a companion. An unowned one has no side.
        if (entity instanceof MinibossEntity npc && npc.getOwnerUUID() != null) {
            return new Side(npc.getOwnerUUID(), true);
        }
        if (entity instanceof Player player) {
            return new Side(player.getUUID(), false);
        }
        return null;
    }

    /** Whether these two entities must not harm each other. */
    public static boolean mustNotFight(@Nullable Entity a, @Nullable Entity b) {
        // Entities without a server, and self-damage, are never blocked.
        if (a == null || b == null || a == b || a.getServer() == null) {
            return false;
        }
        Side first = sideOf(a);
        Side second = sideOf(b);
        // Fights with no companion involved, such as player against player, are never blocked
        // here.
        if (first == null || second == null || (!first.companion() && !second.companion())) {
            return false;
        }
        if (first.owner().equals(second.owner())) {
            // An owner and their own companion.
            return true;
        }
        // This holds even for companions of different owners on different teams.
        if (first.companion() && second.companion()) {
            // Companions never fight each other.
            return true;
        }
        // Owners on the same team.
        PlayerTeam team = teamOf(a.getServer(), first.owner());
        // The teams are compared as scoreboard objects. An owner with no team never matches.
        return team != null && team == teamOf(a.getServer(), second.owner());
    }

    @Nullable
    private static PlayerTeam teamOf(MinecraftServer server, UUID player) {
        Player online = server.getPlayerList().getPlayer(player);
        if (online != null) {
            return online.getTeam();
        }
        // Offline owners are found by the name in the profile cache. An unknown profile gives no
        // team.
        GameProfileCache userCache = server.getProfileCache();
        if (userCache == null) {
            return null;
        }
        return userCache.get(player)
                .map(profile -> server.getScoreboard().getPlayersTeam(profile.getName()))
                .orElse(null);
    }
}
