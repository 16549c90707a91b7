package com.midadex.anarchy_rpg.faction;

/** Which of the three guild slots a faction occupies. */
public enum FactionSlot {
	FIRST,
	SECOND,
	THIRD;

	private static final FactionSlot[] VALUES = values();

	public int index() {
		return ordinal();
	}

	/**
	 * floorMod wraps any int, including negatives: -1 gives THIRD, 3 gives FIRST.
	 */
	public static FactionSlot fromIndex(int index) {
		return VALUES[Math.floorMod(index, VALUES.length)];
	}
}
