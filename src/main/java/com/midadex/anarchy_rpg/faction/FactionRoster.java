package com.midadex.anarchy_rpg.faction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.DyeColor;

/**
 * The three guilds of a save plus the relation between each pair, generated
 * by {@link #generate(long, FactionPools)} from the world seed and persisted.
 *
 * <h3>Why the draw retries</h3>
 * Three relations are drawn from the weighted pool and redrawn while all
 * three pairs are at war. After 64 attempts the last pair is set to neutral.
 */
public final class FactionRoster {

	/** Mixed into the world seed for roster generation. */
	private static final long SALT = 0x5eedfac71015L;

	/**
	 * Indexed by FactionSlot.index(), so it holds one guild per slot in slot order.
	 */
	private final Faction[] factions;
	/** Index {@code min(a,b)+max(a,b)-1} in a 3-element relation array. */
	private final FactionRelation[] relations;

	private FactionRoster(Faction[] factions, FactionRelation[] relations) {
		this.factions = factions;
		this.relations = relations;
	}

	public Faction get(FactionSlot slot) {
		return factions[slot.index()];
	}

	public List<Faction> all() {
		// List.of copies the array into an unmodifiable list, so callers cannot change the roster.
		return List.of(factions);
	}

	/** The relation between two guilds; {@code a == b} is always ALLIED (same guild). */
	public FactionRelation between(FactionSlot a, FactionSlot b) {
		return a == b ? FactionRelation.ALLIED : relations[pairIndex(a, b)];
	}

	/**
	 * FIRST-SECOND gives 0+1-1=0, FIRST-THIRD gives 1, SECOND-THIRD gives 2, matching the order
	 * toNbt writes. Equal slots would give 2*index-1, e.g. -1, so between handles them first.
	 */
	private static int pairIndex(FactionSlot a, FactionSlot b) {
		int low = Math.min(a.index(), b.index());
		int high = Math.max(a.index(), b.index());
		return low + high - 1;
	}

	/**
	 * Draws a roster. Pools that are not {@link FactionPools#usable() usable}
	 * are replaced by {@link FactionPools#DEFAULT}.
	 */
	public static FactionRoster generate(long worldSeed, FactionPools pools) {
		if (!pools.usable()) pools = FactionPools.DEFAULT;
		// Same seed, same roster. The draw order here (names, colours, a pattern per slot, then
		// relations) is part of that mapping. Rosters already saved are loaded from NBT and not
		// redrawn.
		RandomSource random = RandomSource.create(worldSeed ^ SALT);
		List<String> names = shuffledDistinct(pools.names(), random);
		List<DyeColor> colors = shuffledDistinct(pools.colors(), random);

		FactionSlot[] slots = FactionSlot.values();
		Faction[] factions = new Faction[slots.length];
		for (FactionSlot slot : slots) {
			DyeColor base = colors.get(slot.index());
			// Patterns are drawn with replacement, so guilds may share a pattern but never a base
			// colour.
			ResourceLocation pattern = pools.patterns().get(random.nextInt(pools.patterns().size()));
			factions[slot.index()] = new Faction(slot, names.get(slot.index()),
					new FactionFlag(base, pattern, FactionFlag.contrastFor(base)));
		}
		return new FactionRoster(factions, rollRelations(random, pools.relationWeights()));
	}

	private static FactionRelation[] rollRelations(RandomSource random, Map<FactionRelation, Integer> weights) {
		// True when no relation other than at-war has any weight.
		boolean warOnly = weights.entrySet().stream()
				.noneMatch(entry -> entry.getKey() != FactionRelation.AT_WAR && entry.getValue() > 0);
		FactionRelation[] drawn = new FactionRelation[3];
		// Up to 64 full draws. The first one where some pair is not at war is kept.
		for (int attempt = 0; attempt < 64; attempt++) {
			for (int i = 0; i < drawn.length; i++) drawn[i] = drawWeighted(random, weights);
			if (!allAtWar(drawn)) return drawn;
		}
		// Reached with all three at war, so SECOND-THIRD is forced to neutral. At least one pair
		// is then never at war.
		if (warOnly || allAtWar(drawn)) drawn[2] = FactionRelation.NEUTRAL;
		return drawn;
	}

	private static boolean allAtWar(FactionRelation[] relations) {
		for (FactionRelation relation : relations) {
			if (relation != FactionRelation.AT_WAR) return false;
		}
		return true;
	}

	private static FactionRelation drawWeighted(RandomSource random, Map<FactionRelation, Integer> weights) {
		// Absent and negative weights count as 0. Example: 1,3,3,2 gives 9. Pick 0 is ALLIED, 1-3
		// NEUTRAL, 4-6 RIVAL, 7-8 AT_WAR, in declaration order.
		int total = 0;
		for (FactionRelation relation : FactionRelation.values()) {
			total += Math.max(0, weights.getOrDefault(relation, 0));
		}
		if (total <= 0) return FactionRelation.NEUTRAL;
		int pick = random.nextInt(total);
		for (FactionRelation relation : FactionRelation.values()) {
			pick -= Math.max(0, weights.getOrDefault(relation, 0));
			if (pick < 0) return relation;
		}
		// Not reached when total > 0, since pick < total always hits a relation in the loop.
		return FactionRelation.NEUTRAL;
	}

	private static <T> List<T> shuffledDistinct(List<T> pool, RandomSource random) {
		// LinkedHashSet drops duplicates but keeps first-seen order, so the Fisher-Yates shuffle
		// below is repeatable for a given seed.
		List<T> distinct = new ArrayList<>(new LinkedHashSet<>(pool));
		for (int i = distinct.size() - 1; i > 0; i--) {
			Collections.swap(distinct, i, random.nextInt(i + 1));
		}
		return distinct;
	}

	CompoundTag toNbt() {
		CompoundTag tag = new CompoundTag();
		for (Faction faction : factions) {
			// Keys are the enum constant names, which fromNbt reads back. Renaming a slot constant
			// orphans saved guilds.
			tag.put(faction.slot().name(), faction.toNbt());
		}
		CompoundTag relationTag = new CompoundTag();
		// Relation constant names are stored. A name that no longer parses loads as NEUTRAL
		// through relationOf.
		relationTag.putString("FirstSecond", relations[0].name());
		relationTag.putString("FirstThird", relations[1].name());
		relationTag.putString("SecondThird", relations[2].name());
		tag.put("Relations", relationTag);
		return tag;
	}

	static FactionRoster fromNbt(CompoundTag tag) {
		FactionSlot[] slots = FactionSlot.values();
		Faction[] factions = new Faction[slots.length];
		for (FactionSlot slot : slots) {
			factions[slot.index()] = Faction.fromNbt(slot, tag.getCompound(slot.name()));
		}
		CompoundTag relationTag = tag.getCompound("Relations");
		FactionRelation[] relations = new FactionRelation[]{
				relationOf(relationTag.getString("FirstSecond")),
				relationOf(relationTag.getString("FirstThird")),
				relationOf(relationTag.getString("SecondThird"))
		};
		return new FactionRoster(factions, relations);
	}

	/**
	 * Missing or unknown names become NEUTRAL instead of failing the load.
	 */
	private static FactionRelation relationOf(String name) {
		try {
			return FactionRelation.valueOf(name);
		} catch (IllegalArgumentException e) {
			return FactionRelation.NEUTRAL;
		}
	}
}
