package com.midadex.anarchy_rpg.entity.combat.geometry;

/**
 * Which way an arc sweeps sideways, as a lateral sign: +1 for right, -1 for left, 0 for
 * symmetrical swings.
 */
public enum Handedness {
    /** Sweeps toward the bearer's right. */
    RIGHT(1.0),
    /** Sweeps toward the bearer's left. */
    LEFT(-1.0),
    /** Symmetrical swings, which sweep neither way. */
    CENTRED(0.0);

    private final double lateralSign;

    Handedness(double lateralSign) {
        this.lateralSign = lateralSign;
    }

    public double lateralSign() {
        return lateralSign;
    }

    /**
     * CENTRED is its own opposite, so flipping a symmetrical swing leaves it unchanged. RIGHT and
     * LEFT swap.
     */
    public Handedness opposite() {
        return switch (this) {
            case RIGHT -> LEFT;
            case LEFT -> RIGHT;
            case CENTRED -> CENTRED;
        };
    }
}
