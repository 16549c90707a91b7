package com.midadex.anarchy_rpg.faction;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.midadex.anarchy_rpg.entity.MinibossEntity;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Whenever an NPC locks onto a player it is not hostile toward, logs who it is, how the pair stand, and who set the
 * target — at most once per 100 ticks per NPC, walking the stack to find the caller.
 */
public final class TargetDiagnostics {

	/**
	 * 100 ticks is five seconds at 20 ticks per second.
	 */
	private static final long MIN_GAP_TICKS = 100L;

	/**
	 * Weak keys let unloaded NPCs drop out of the map.
	 */
	private static final Map<MinibossEntity, Long> LAST = new WeakHashMap<>();

	/**
	 * Logs a new player target that the NPC's disposition does not explain.
	 */
	public static void onTarget(MinibossEntity npc, LivingEntity previous, ServerPlayer player) {
		// A reference comparison: re-targeting the same player is never logged.
		if (previous == player) {
			return;
		}

		Disposition disposition = Factions.disposition(npc, player);
		// Targeting a player it is hostile to is expected and not logged.
		if (disposition == Disposition.HOSTILE) {
			return;
		}
		long now = npc.level().getGameTime();
		Long last = LAST.get(npc);
		if (last != null && now - last < MIN_GAP_TICKS) {
			return;
		}
		// The time is stored before the message is built, so the throttle holds even if logging
		// fails.
		LAST.put(npc, now);
		FactionSlot faction = Factions.factionOf(npc);
		String standing = faction == null ? "n/a (no guild)" : String.valueOf(StandingLedger.get(player.getServer()).get(player.getUUID(), faction));
		LivingEntity attacker = npc.getLastHurtByMob();
		// Keeps the four nearest callers as simple class name plus method, innermost first,
		// skipping this class and setTarget.
		String setBy = StackWalker.getInstance().walk(frames -> frames
				.map(frame -> frame.getClassName().substring(frame.getClassName().lastIndexOf('.') + 1) + "." + frame.getMethodName())
				.filter(name -> !name.startsWith("TargetDiagnostics.") && !name.startsWith("MinibossEntity.setTarget"))
				.limit(4)
				.collect(Collectors.joining(" < ")));
		// The anger target is cut to the first eight characters of its UUID string.
		RPGMinibosses.LOGGER.info(
				"[{}] {} ({}) targets {} though it is {}: standing {}, anger {} at {}, last hit by {}; set by {}",
				"anarchy_rpg", npc.getName().getString(), npc.getType().toShortString(),
				player.getName().getString(), disposition, standing, npc.getRemainingPersistentAngerTime(),
				npc.getPersistentAngerTarget() == null ? "nobody" : npc.getPersistentAngerTarget().toString().substring(0, 8),
				attacker == null ? "nothing" : attacker.getName().getString() + " (" + attacker.getType().toShortString() + ")",
				setBy);
	}

	private TargetDiagnostics() {
	}
}
