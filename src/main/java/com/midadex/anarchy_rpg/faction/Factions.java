package com.midadex.anarchy_rpg.faction;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;

import dev.architectury.event.events.common.TickEvent;
import dev.architectury.registry.ReloadListenerRegistry;

import java.util.Comparator;
import java.util.Optional;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.level.entity.EntityTypeTest;

import org.jetbrains.annotations.Nullable;

/**
 * Startup wiring for the faction systems and the player-facing queries — the single place anything asks "does this NPC like you?".
 */
public final class Factions {

	/**
	 * The search is a box reaching 24 blocks out on each axis, not a sphere; the nearest match is
	 * then picked by squared distance.
	 */
	private static final double ADOPT_RADIUS = 24.0;
	/** Ticks between natural standing-recovery checks: one minute of server time. */
	private static final int RECOVERY_INTERVAL = 20 * 60;

	private Factions() {
	}

	public static void register() {
		// Pools are reloaded with server data packs, so a data-pack reload refreshes them without
		// a restart.
		ReloadListenerRegistry.register(PackType.SERVER_DATA, (ResourceManagerReloadListener) FactionPools::reload, RPGMinibosses.id("faction_pools"));
		FactionDebugCommand.register();
		TickEvent.SERVER_POST.register(server -> {
			// Fires once every 1200 server ticks. Recovery measures elapsed overworld game time,
			// so a skipped or late check is caught up on the next one.
			if (server.getTickCount() % RECOVERY_INTERVAL == 0) {
				StandingLedger.get(server).recover(server.overworld().getGameTime());
			}
		});
	}

	/**
	 * Whose guild the NPC belongs to. Owned NPCs and forsaken NPCs have none; everything else wears its party's
	 * faction.
	 */
	@Nullable
	public static FactionSlot factionOf(MinibossEntity npc) {
		// The owner check comes first, so an owned NPC has no guild even if it still carries a
		// party membership.
		if (npc.getOwnerUUID() != null) {
			return null;
		}
		PartyMembership party = npc.getPartyMembership();
		return npc.isForsaken() ? null : party.faction();
	}

	/**
	 * How the NPC currently feels about the player: its owner is devoted, anger and forsaken NPCs are hostile, otherwise
	 * the guild standing decides.
	 */
	public static Disposition disposition(MinibossEntity npc, ServerPlayer player) {
		// The owner is checked before anarchy and anger, so an owner always gets DEVOTED.
		if (player.getUUID().equals(npc.getOwnerUUID())) {
			return Disposition.DEVOTED;
		}
		// True anarchy makes every non-owner hostile, whatever their standing.
		if (RPGMinibossesEntities.config.trueAnarchy) {
			return Disposition.HOSTILE;
		}
		// Anger counts only while time remains and only toward its own target.
		if (npc.getRemainingPersistentAngerTime() > 0 && player.getUUID().equals(npc.getPersistentAngerTarget())) {
			return Disposition.HOSTILE;
		}
		FactionSlot faction = factionOf(npc);
		// Forsaken is tested before the null-guild check, so a forsaken NPC owned by someone else
		// is still HOSTILE, not NEUTRAL.
		if (npc.isForsaken()) {
			return Disposition.HOSTILE;
		}
		if (faction == null) {
			return Disposition.NEUTRAL;
		}
		int standing = StandingLedger.get(player.getServer()).get(player.getUUID(), faction);
		Disposition byStanding = Disposition.ofStanding(standing, StandingThresholds.from(RPGMinibossesEntities.config));
		// This cap applies only to hostility from standing; anger, anarchy and forsaken NPCs stay
		// HOSTILE.
		if (byStanding == Disposition.HOSTILE && RPGMinibossesEntities.config.guildsNeverHostile) {
			return Disposition.WARY;
		}
		return byStanding;
	}

	/**
	 * Whether the two NPCs are at war in the current world. Unowned forsaken and unowned non-forsaken NPCs always are;
	 * otherwise both need a guild, must be in different parties, and their guilds must be at war.
	 */
	public static boolean atWar(MinibossEntity left, MinibossEntity right) {
		// Off the server this is always false.
		if (left.level() instanceof ServerLevel world) {
			FactionSlot leftFaction = factionOf(left);
			FactionSlot rightFaction = factionOf(right);
			// Checked before the guild test because forsaken NPCs have no guild. Two unowned NPCs
			// on opposite sides of forsaken are at war.
			if (left.getOwnerUUID() == null && right.getOwnerUUID() == null && left.isForsaken() != right.isForsaken()) {
				return true;
			}
			if (leftFaction == null || rightFaction == null) {
				return false;
			}
			PartyMembership leftParty = left.getPartyMembership();
			PartyMembership rightParty = right.getPartyMembership();
			// NPCs in the same party are never at war, even if the roster would say otherwise.
			if (leftParty.party().equals(rightParty.party())) {
				return false;
			}
			return FactionState.roster(world.getServer()).between(leftParty.faction(), rightParty.faction()) == FactionRelation.AT_WAR;
		}
		return false;
	}

	/**
	 * Records a deed against the NPC's guild; the roster decides how much the other guilds feel it.
	 */
	public static void recordDeed(MinibossEntity npc, ServerPlayer player, StandingCause cause, int delta) {
		FactionSlot faction = factionOf(npc);
		// Deeds against owned or forsaken NPCs are not recorded.
		if (faction == null) {
			return;
		}
		MinecraftServer server = player.getServer();
		StandingLedger.get(server).apply(player.getUUID(), new StandingEvent(faction, cause, delta, npc.getUUID()), FactionState.roster(server));
	}

	/**
	 * The party a newly adopted NPC joins: the party of the nearest untamed miniboss that has one, or a fresh party when
	 * none is near enough.
	 */
	public static PartyMembership defaultPartyFor(MinibossEntity npc) {
		if (npc.level() instanceof ServerLevel world) {
			// Excludes the NPC itself, tamed NPCs and NPCs without a party.
			Optional<MinibossEntity> nearest = world.getEntities(EntityTypeTest.forClass(MinibossEntity.class), npc.getBoundingBox().inflate(ADOPT_RADIUS),
							other -> other != npc && !other.isTamed() && other.hasPartyMembership()).stream()
					.min(Comparator.comparingDouble(other -> other.distanceToSqr(npc)));
			if (nearest.isPresent()) {
				return nearest.get().getPartyMembership();
			}
		}
		// Also reached off the server. Each call rolls a new random party.
		return PartyMembership.create(npc.getRandom());
	}
}
