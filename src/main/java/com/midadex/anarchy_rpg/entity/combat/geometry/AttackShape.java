package com.midadex.anarchy_rpg.entity.combat.geometry;

/**
 * The kind of space an attack covers. Swept shapes travel through their arc over the active ticks;
 * the others strike all at once.
 */
public enum AttackShape {
    /** A blade arc swung in front of the attacker. */
    SWEEP(Family.ARC, true, false),
    /** A full circle around the attacker that moves with it. */
    SPIN(Family.ARC, true, true),
    /** A straight stab along the facing. */
    THRUST(Family.LINE, false, false);

    public enum Family {
        ARC,
        LINE
    }

    private final Family family;
    private final boolean swept;
    private final boolean followsAttacker;

    AttackShape(Family family, boolean swept, boolean followsAttacker) {
        this.family = family;
        this.swept = swept;
        this.followsAttacker = followsAttacker;
    }

    public Family family() {
        return family;
    }

    public boolean isSwept() {
        return swept;
    }

    public boolean followsAttacker() {
        return followsAttacker;
    }
}
