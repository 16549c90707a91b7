package com.midadex.anarchy_rpg.faction;

import com.midadex.anarchy_rpg.config.ServerConfig;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * How every guild feels about every player: per-player rows with one int standing per faction (0 = stranger), owned
 * server-wide and saved in the overworld's data.
 */
public final class StandingLedger extends SavedData {

	/**
	 * This is the saved-data name. Changing it leaves existing standings unread.
	 */
	private static final String ID = "anarchy_rpg_standing";

	/** Minecraft days → ticks, for the recovery pace. */
	private static final double TICKS_PER_DAY = 24000.0;

	/**
	 * Each row has one entry per FactionSlot, indexed by faction.index().
	 */
	private final Map<UUID, int[]> standings = new HashMap<>();
	/** World time up to which negative standings have recovered; -1 before the first tick observes the clock. */
	private long recoveredTo = -1L;

	public static StandingLedger get(MinecraftServer server) {
		// Always stored in the overworld, whatever dimension the player is in.
		return server.overworld().getDataStorage()
				.computeIfAbsent(new SavedData.Factory<>(StandingLedger::new, StandingLedger::fromNbt, null), ID);
	}

	public int get(UUID player, FactionSlot faction) {
		int[] row = this.standings.get(player);
		// A player with no row is a stranger (0) to every guild.
		return row == null ? 0 : row[faction.index()];
	}

	/**
	 * Records a deed: the source guild gains its full delta, every other guild gains the delta scaled by the roster's
	 * propagation. All values pass through the clamp; changes are marked dirty for saving.
	 */
	public void apply(UUID player, StandingEvent event, FactionRoster roster) {
		// A zero delta neither creates a row nor marks the ledger dirty.
		if (event.delta() == 0) {
			return;
		}
		int[] row = this.standings.computeIfAbsent(player, id -> new int[FactionSlot.values().length]);
		for (FactionSlot slot : FactionSlot.values()) {
			int change = slot == event.faction() ? event.delta()
					: (int) (event.delta() * roster.between(event.faction(), slot).propagation());
			// Clamped against the config bounds current at the time of the call.
			row[slot.index()] = clamp(row[slot.index()] + change);
		}
		setDirty();
	}

	/**
	 * Grinds negative standings upward toward zero: one point per configured interval of elapsed game time since the
	 * observed clock. If the clock is unset, runs backwards, or recovery is disabled, the clock is reset instead.
	 */
	public void recover(long worldTime) {
		int perDay = RPGMinibossesEntities.config.standingRecoveryPerDay;
		// A reset only sets the clock, so no recovery is granted for the time before it.
		if (this.recoveredTo < 0 || worldTime < this.recoveredTo || perDay <= 0) {
			this.recoveredTo = worldTime;
			setDirty();
			return;
		}
		double ticksPerPoint = TICKS_PER_DAY / perDay;
		// For example, 48 points a day means 500 ticks per point, so 1200 elapsed ticks give 2
		// points.
		int points = (int) ((worldTime - this.recoveredTo) / ticksPerPoint);
		if (points <= 0) {
			return;
		}
		// The clock advances only by whole points, so the leftover 200 ticks in that example carry
		// into the next check.
		this.recoveredTo += (long) (points * ticksPerPoint);
		// positive standing does not decay: only grievances fade
		for (int[] row : this.standings.values()) {
			for (int i = 0; i < row.length; i++) {
				if (row[i] < 0) {
					// Raises the value toward zero but never past it.
					row[i] = Math.min(0, row[i] + points);
				}
			}
		}
		setDirty();
	}

	/** Sets standing directly. */
	public void set(UUID player, FactionSlot faction, int value) {
		this.standings.computeIfAbsent(player, id -> new int[FactionSlot.values().length])[faction.index()] = clamp(value);
		setDirty();
	}

	private static int clamp(int value) {
		ServerConfig config = RPGMinibossesEntities.config;
		return Mth.clamp(value, config.standingMin, config.standingMax);
	}

	@Override
	public CompoundTag save(CompoundTag nbt, HolderLookup.Provider registries) {
		CompoundTag players = new CompoundTag();
		// Keys are UUID strings; fromNbt parses them back.
		this.standings.forEach((player, row) -> players.putIntArray(player.toString(), row));
		nbt.put("Players", players);
		nbt.putLong("RecoveredTo", this.recoveredTo);
		return nbt;
	}

	private static StandingLedger fromNbt(CompoundTag nbt, HolderLookup.Provider registries) {
		StandingLedger ledger = new StandingLedger();
		// Without a saved clock the first recover call only sets it.
		ledger.recoveredTo = nbt.contains("RecoveredTo") ? nbt.getLong("RecoveredTo") : -1L;
		CompoundTag players = nbt.getCompound("Players");
		for (String key : players.getAllKeys()) {
			int[] stored = players.getIntArray(key);
			int[] row = new int[FactionSlot.values().length];
			// stored rows of a different length: missing columns read as stranger, extra ones are dropped
			System.arraycopy(stored, 0, row, 0, Math.min(stored.length, row.length));
			try {
				// UUID.fromString throws IllegalArgumentException for a malformed key.
				ledger.standings.put(UUID.fromString(key), row);
			} catch (IllegalArgumentException ignored) {
				// key that isn't a UUID; skip
			}
		}
		return ledger;
	}
}
