package com.midadex.anarchy_rpg.faction;

/**
 * The diplomatic stance between two guilds of a save, with a propagation
 * factor for how much of a standing carries over between them.
 */
public enum FactionRelation {
	/**
	 * Example: at war, a standing of 40 with one guild carries over as 40 * -0.5 = -20 toward the
	 * other.
	 */
	ALLIED(0.5),
	NEUTRAL(0.0),
	RIVAL(-0.25),
	AT_WAR(-0.5);

	private final double propagation;

	FactionRelation(double propagation) {
		this.propagation = propagation;
	}

	/** Fraction of the player's standing with one guild that carries over to the other. */
	public double propagation() {
		return propagation;
	}
}
