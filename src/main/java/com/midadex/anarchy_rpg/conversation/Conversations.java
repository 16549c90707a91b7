/*
 * Runs the server side of NPC conversations: opening the option wheel for a player, checking and
 * running options the client picks, keeping the NPC still while it talks, and closing
 * conversations. Two records must agree about each conversation: the ACTIVE map, from player UUID
 * to NPC entity id, and the NPC's own conversation partner. end clears whichever side still points
 * at the pair. open builds the option rows from the rules in ConversationOptions and sends them to
 * the client. Client choices come back through onAction, which checks everything again before
 * running a handler. tick and onDamagedBy close conversations that stop being valid.
 */
package com.midadex.anarchy_rpg.conversation;

import com.midadex.anarchy_rpg.conversation.net.ConversationActionPayload;
import com.midadex.anarchy_rpg.conversation.net.ConversationClosedPayload;
import com.midadex.anarchy_rpg.conversation.net.OpenConversationPayload;
import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.faction.Disposition;
import com.midadex.anarchy_rpg.faction.Faction;
import com.midadex.anarchy_rpg.faction.FactionSlot;
import com.midadex.anarchy_rpg.faction.FactionState;
import com.midadex.anarchy_rpg.faction.Factions;
import com.midadex.anarchy_rpg.journal.GuildJournal;
import com.midadex.anarchy_rpg.rumor.Rumors;

import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.networking.NetworkManager;
import dev.architectury.platform.Platform;
import dev.architectury.utils.Env;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;

import org.jetbrains.annotations.Nullable;

public final class Conversations {
	/**
	 * whyInvalid compares this against squared distance, so 8 blocks becomes a limit of 64.
	 */
	private static final double MAX_DISTANCE = 8.0;
	/** Greeting variants per disposition. */
	private static final int GREETING_VARIANTS = 3;
	/** player UUID -> entity id of the NPC they are talking to. */
	private static final Map<UUID, Integer> ACTIVE = new HashMap<>();

	private Conversations() {}

	public static void register() {
		// Only the two outgoing payload types depend on the environment. The receiver below is
		// registered in every environment and queues its work through the context before touching
		// any entity.
		if (Platform.getEnvironment() == Env.SERVER) {
			NetworkManager.registerS2CPayloadType(OpenConversationPayload.ID, OpenConversationPayload.CODEC);
			NetworkManager.registerS2CPayloadType(ConversationClosedPayload.ID, ConversationClosedPayload.CODEC);
		}
		NetworkManager.registerReceiver(
			NetworkManager.Side.C2S,
			ConversationActionPayload.ID,
			ConversationActionPayload.CODEC,
			(payload, context) -> context.queue(() -> {
				Player sender = context.getPlayer();
				if (sender instanceof ServerPlayer player) {
					onAction(player, payload);
				}
			})
		);
		// Only the ACTIVE entry is dropped here. The NPC keeps its partner until tick finds that
		// the player lookup returns null and clears it.
		PlayerEvent.PLAYER_QUIT.register(player -> ACTIVE.remove(player.getUUID()));
	}

	/** Opens a conversation (greeting line) if this NPC may talk to this player right now. */
	public static boolean tryOpen(MinibossEntity npc, ServerPlayer player) {
		// A null reply makes open send a greeting and lets it attach gossip.
		return open(npc, player, null);
	}

	/**
	 * Re-renders the wheel with a reply line; ends the conversation instead if the NPC can no
	 * longer be talked to.
	 */
	public static void reply(MinibossEntity npc, ServerPlayer player, Component line) {
		// open returns false when the NPC is hostile, busy, petrified, incapacitated or not in a
		// ServerLevel. Here that closes the wheel and notifies the client.
		if (!open(npc, player, line)) {
			end(npc, player, true);
		}
	}

	private static boolean open(MinibossEntity npc, ServerPlayer player, @Nullable Component reply) {
		if (npc.level() instanceof ServerLevel world && npc.notPetrified() && !npc.isIncapacitated()) {
			Disposition disposition = Factions.disposition(npc, player);
			if (disposition == Disposition.HOSTILE) return false;
			UUID partner = npc.getConversationPartner();
			// Busy while fighting, trading with another player, or talking to someone else.
			boolean tradingWithSomeoneElse = npc.getCustomer() != null && npc.getCustomer() != player;
			// && binds tighter than ||, so the third test means "has a partner that is not this
			// player". Re-rendering for the same partner passes.
			if (npc.getTarget() != null || tradingWithSomeoneElse || partner != null && !partner.equals(player.getUUID())) {
				player.displayClientMessage(Component.translatable("conversation.anarchy_rpg.busy", npc.getName()), true);
				return false;
			}
			// One conversation per player: close any previous wheel before opening the new one.
			Integer previous = ACTIVE.get(player.getUUID());
			// If the previous NPC no longer resolves to a MinibossEntity, end is skipped. The
			// ACTIVE entry is overwritten further down anyway.
			if (previous != null && previous != npc.getId()
				&& world.getEntity(previous) instanceof MinibossEntity other) {
				end(other, player, true);
			}
			FactionSlot slot = Factions.factionOf(npc);
			// An NPC with no faction slot sends a null faction name and a white flag.
			Faction faction = slot == null ? null : FactionState.roster(world.getServer()).get(slot);
			var options = new ArrayList<OpenConversationPayload.Entry>();
			// The map is an EnumMap, so rows come out in ConversationOption declaration order.
			// Options with no registration get no row, and each rule runs again on every open and
			// every reply.
			for (var entry : ConversationOptions.all().entrySet()) {
				OptionAvailability availability = entry.getValue().rule().check(npc, player, disposition);
				if (availability.shown()) {
					options.add(new OpenConversationPayload.Entry(
						entry.getKey(), availability.enabled(), availability.reason(), availability.label()));
				}
			}
			// Both sides are marked before the payload is sent, so tick and onAction find a
			// consistent pair.
			npc.setConversationPartner(player.getUUID());
			npc.getNavigation().stop();
			ACTIVE.put(player.getUUID(), npc.getId());
			// Gossip rides the opening line only, never a mid-conversation re-render (reply != null).
			Component gossip = reply == null ? Rumors.onConversationOpened(player) : null;
			if (gossip != null) GuildJournal.recordGossip(player, npc, gossip);
			NetworkManager.sendToPlayer(
				player,
				new OpenConversationPayload(
					npc.getId(),
					npc.getName(),
					reply != null ? reply : greeting(npc, disposition),
					faction == null ? null : faction.name(),
					faction == null ? DyeColor.WHITE : faction.flag().base(),
					disposition,
					gossip,
					options
				)
			);
			return true;
		}
		return false;
	}

	private static Component greeting(MinibossEntity npc, Disposition disposition) {
		// nextInt returns a value from 0 to 2, so a result of 2 gives variant 3 and a key ending
		// in ".3".
		int variant = 1 + npc.getRandom().nextInt(GREETING_VARIANTS);
		return Component.translatable(
			"conversation.anarchy_rpg.greeting." + disposition.name().toLowerCase(Locale.ROOT) + "." + variant);
	}

	@Nullable
	private static String whyInvalid(MinibossEntity npc, ServerPlayer player) {
		// Callers only check whether the result is null. The text itself is not used here.
		if (!npc.isAlive() || npc.isRemoved() || npc.isIncapacitated() || !npc.notPetrified()) return "npc unavailable";
		if (!player.isAlive() || player.isSpectator() || player.level() != npc.level()) return "player unavailable";
		// A player 9 blocks away gives 81, which is more than 64, so the conversation is closed.
		if (player.distanceToSqr(npc) > MAX_DISTANCE * MAX_DISTANCE) return "too far";
		if (npc.getTarget() != null) return "fighting";
		if (Factions.disposition(npc, player) == Disposition.HOSTILE) return "hostile";
		return null;
	}

	private static void onAction(ServerPlayer player, ConversationActionPayload payload) {
		Integer active = ACTIVE.get(player.getUUID());
		// An action for an NPC other than the tracked one, or with nothing tracked, removes the
		// entry without sending a close payload.
		if (active == null || active != payload.npcId()) {
			ACTIVE.remove(player.getUUID());
			return;
		}
		if (!(player.serverLevel().getEntity(payload.npcId()) instanceof MinibossEntity npc)) {
			ACTIVE.remove(player.getUUID());
			return;
		}
		// A null option ends the conversation without sending a close payload back to the client.
		if (payload.option() == null) {
			end(npc, player, false);
			return;
		}
		String invalid = whyInvalid(npc, player);
		var registration = ConversationOptions.get(payload.option());
		if (invalid != null || registration == null) {
			end(npc, player, true);
			return;
		}
		// Re-check the rule server-side before running the handler.
		OptionAvailability availability = registration.rule().check(npc, player, Factions.disposition(npc, player));
		if (!availability.shown() || !availability.enabled()) {
			end(npc, player, true);
			return;
		}
		// The argument reaches the handler unchanged. If the handler returns true, the
		// conversation stays open, for example after it has re-rendered through reply.
		boolean keepOpen = registration.handler().choose(npc, player, payload.argument());
		if (!keepOpen) end(npc, player, true);
	}

	/** Per-tick upkeep: freeze the partner, look at the player, auto-close when no longer valid. */
	public static void tick(MinibossEntity npc) {
		UUID partner = npc.getConversationPartner();
		if (partner == null || !(npc.level() instanceof ServerLevel world)) return;
		ServerPlayer player = world.getServer().getPlayerList().getPlayer(partner);
		Integer active = player == null ? null : ACTIVE.get(partner);
		// When the partner is offline or ACTIVE points elsewhere, only the NPC side is cleared and
		// no payload is sent.
		if (player == null || active == null || active != npc.getId()) {
			npc.setConversationPartner(null);
			return;
		}
		if (whyInvalid(npc, player) != null) {
			end(npc, player, true);
			return;
		}
		// This repeats every tick so the NPC stays in place and keeps turning toward the player,
		// at up to 30 degrees on each axis.
		npc.getNavigation().stop();
		npc.getLookControl().setLookAt(player, 30.0F, 30.0F);
	}

	/** Close NPC-side if the partner damaged it mid-conversation. */
	public static void onDamagedBy(MinibossEntity npc, @Nullable UUID attacker) {
		UUID partner = npc.getConversationPartner();
		// A null attacker never equals a non-null partner, so damage with no known attacker does
		// not close the conversation.
		if (partner != null && partner.equals(attacker) && npc.level() instanceof ServerLevel world) {
			ServerPlayer player = world.getServer().getPlayerList().getPlayer(partner);
			if (player != null) end(npc, player, true);
			else npc.setConversationPartner(null);
		}
	}

	public static void end(MinibossEntity npc, ServerPlayer player, boolean notifyClient) {
		// Each side is cleared only while it still names this pair, so ending an old conversation
		// cannot wipe a newer one.
		if (player.getUUID().equals(npc.getConversationPartner())) npc.setConversationPartner(null);
		Integer active = ACTIVE.get(player.getUUID());
		if (active != null && active == npc.getId()) ACTIVE.remove(player.getUUID());
		if (notifyClient) NetworkManager.sendToPlayer(player, new ConversationClosedPayload(npc.getId()));
	}
}
