/*
 * Serves the Guild Journal on the server. A client sends a request or an action packet, and the
 * receivers set up in register move the work onto the server thread. A request calls send
 * directly. An action goes through onAction, which applies it and then calls send too. send
 * gathers everything into one JournalPayload: the player's stored lines from JournalLog, their
 * guild standings adjusted by the config switches, pairwise guild relations and their companion
 * summary. recordRumor and recordGossip are the write side, appending to the same per-player log
 * that send later reads back newest first.
 */
package com.midadex.anarchy_rpg.journal;

import com.midadex.anarchy_rpg.companion.Companions;
import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;
import com.midadex.anarchy_rpg.faction.Disposition;
import com.midadex.anarchy_rpg.faction.Faction;
import com.midadex.anarchy_rpg.faction.FactionRoster;
import com.midadex.anarchy_rpg.faction.FactionSlot;
import com.midadex.anarchy_rpg.faction.FactionState;
import com.midadex.anarchy_rpg.faction.Factions;
import com.midadex.anarchy_rpg.faction.StandingLedger;
import com.midadex.anarchy_rpg.faction.StandingThresholds;
import com.midadex.anarchy_rpg.journal.net.JournalActionPayload;
import com.midadex.anarchy_rpg.journal.net.JournalPayload;
import com.midadex.anarchy_rpg.journal.net.JournalRequestPayload;

import dev.architectury.networking.NetworkManager;
import dev.architectury.platform.Platform;
import dev.architectury.utils.Env;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The server half of the Guild Journal: answers a client's request with a snapshot of the player
 * (rumors, companion, guild standings) and applies its actions.
 */
public final class GuildJournal {
    /**
     * Game ticks in one Minecraft day; today divides the overworld's day time by this.
     */
    private static final long TICKS_PER_DAY = 24000L;

    private GuildJournal() {
    }

    public static void register() {
        // The server-to-client payload type is registered only when running in a server
        // environment, while the two client-to-server receivers below are registered in every
        // environment.
        if (Platform.getEnvironment() == Env.SERVER) {
            NetworkManager.registerS2CPayloadType(JournalPayload.ID, JournalPayload.CODEC);
        }
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, JournalRequestPayload.ID,
                JournalRequestPayload.CODEC,
                (payload, context) -> context.queue(() -> {
                    // Only a server player gets an answer; any other sender is ignored.
                    if (context.getPlayer() instanceof ServerPlayer player) {
                        send(player);
                    }
                }));
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, JournalActionPayload.ID,
                JournalActionPayload.CODEC,
                (payload, context) -> context.queue(() -> {
                    if (context.getPlayer() instanceof ServerPlayer player) {
                        onAction(player, payload.action());
                    }
                }));
    }

    /** Remembers a rumor heard in this player's presence. */
    public static void recordRumor(ServerPlayer player, MinibossEntity teller, Component line) {
        record(player, JournalLog.Kind.RUMOR, teller, line);
    }

    /** Remembers a piece of guild gossip this player was told. */
    public static void recordGossip(ServerPlayer player, MinibossEntity teller, Component line) {
        record(player, JournalLog.Kind.GOSSIP, teller, line);
    }

    private static void record(ServerPlayer player, JournalLog.Kind kind, MinibossEntity teller, Component line) {
        MinecraftServer server = player.getServer();
        // Stamps the entry with the current game day; JournalLog.record then drops the oldest
        // entries while the player has more than MAX_ENTRIES.
        JournalLog.get(server).record(player.getUUID(), new JournalLog.Entry(
                kind, teller.getName(), Factions.factionOf(teller), line, today(server)));
    }

    private static void onAction(ServerPlayer player, JournalActionPayload.Action action) {
        switch (action) {
            case RELEASE_COMPANION -> {
                // A null message from release is simply not shown; either way a fresh snapshot is
                // sent after the switch.
                Component message = Companions.release(player);
                if (message != null) {
                    player.sendSystemMessage(message);
                }
            }
        }
        // Actions are followed by a fresh snapshot: the journal always shows committed state.
        send(player);
    }

    /** Sends the player their current snapshot. */
    public static void send(ServerPlayer player) {
        // A player whose client cannot receive the journal payload gets nothing, so send does no
        // work for them.
        if (!NetworkManager.canPlayerReceive(player, JournalPayload.ID)) {
            return;
        }
        MinecraftServer server = player.getServer();
        FactionRoster roster = FactionState.roster(server);
        StandingLedger ledger = StandingLedger.get(server);
        StandingThresholds thresholds = StandingThresholds.from(RPGMinibossesEntities.config);

        List<JournalPayload.Guild> guilds = new ArrayList<>();
        // Guilds are built in FactionSlot.values() order, because each entry below picks its guild
        // from this list by slot index; this relies on index() matching that position.
        for (FactionSlot slot : FactionSlot.values()) {
            guilds.add(guild(roster, ledger, thresholds, player, slot));
        }

        List<JournalLog.Entry> rumors = JournalLog.get(server).of(player.getUUID());
        List<JournalPayload.Entry> entries = new ArrayList<>(rumors.size());
        // The log is kept oldest first, so walking it backwards sends newest first: a log of a, b,
        // c becomes entries c, b, a.
        for (int i = rumors.size() - 1; i >= 0; i--) {
            JournalLog.Entry entry = rumors.get(i);
            // Each entry carries a copy of its guild's current name, colour, standing and
            // disposition, not those from when it was heard; independents get null.
            JournalPayload.Guild guild = entry.faction() == null ? null : guilds.get(entry.faction().index());
            entries.add(new JournalPayload.Entry(entry.kind(), entry.teller(), guild, entry.line(), entry.day()));
        }

        List<JournalPayload.Relation> relations = new ArrayList<>();
        FactionSlot[] slots = FactionSlot.values();
        // Each unordered pair of slots appears once, with i below j; with four slots this gives
        // six pairs: 0-1, 0-2, 0-3, 1-2, 1-3, 2-3.
        for (int i = 0; i < slots.length; i++) {
            for (int j = i + 1; j < slots.length; j++) {
                relations.add(new JournalPayload.Relation(i, j, roster.between(slots[i], slots[j])));
            }
        }

        Companions.Summary companion = Companions.summaryOf(player);
        // With no companion summary, the payload's companion section is null.
        JournalPayload.Companion companionPart = companion == null ? null : new JournalPayload.Companion(
                companion.name(), companion.status(), companion.where());
        NetworkManager.sendToPlayer(player,
                new JournalPayload(entries, today(server), companionPart, guilds, relations));
    }

    private static JournalPayload.Guild guild(FactionRoster roster, StandingLedger ledger,
                                              StandingThresholds thresholds, ServerPlayer player, FactionSlot slot) {
        Faction faction = roster.get(slot);
        int standing = ledger.get(player.getUUID(), slot);
        // The standing sent to the client stays the raw ledger value; only the disposition is
        // changed by the switches below.
        Disposition disposition = Disposition.ofStanding(standing, thresholds);
        // The config switches override the standing table.
        if (RPGMinibossesEntities.config.trueAnarchy) {
            disposition = Disposition.HOSTILE;
        } else if (disposition == Disposition.HOSTILE && RPGMinibossesEntities.config.guildsNeverHostile) {
            disposition = Disposition.WARY;
        }
        return new JournalPayload.Guild(faction.name(), faction.flag().base(), standing, disposition);
    }

    private static long today(MinecraftServer server) {
        // Whole days elapsed by overworld day time; for example 50000 ticks gives day 2.
        return server.overworld().getDayTime() / TICKS_PER_DAY;
    }
}
