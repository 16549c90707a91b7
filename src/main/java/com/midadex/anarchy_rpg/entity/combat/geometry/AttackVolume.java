package com.midadex.anarchy_rpg.entity.combat.geometry;

/**
 * Where an attack reaches, relative to its {@link AttackFrame}: the shape, its range in blocks, the
 * height above the attacker's feet, and the roll of the swing plane in degrees (0 is level, 90 an
 * overhead chop).
 */
public record AttackVolume(AttackShape shape, double range, double offsetVertical, float planeRoll, Swing swing) {

    /** How the blade travels: the arc in degrees, its side and its easing. */
    public record Swing(float sweepDegrees, Handedness handedness, SwingDynamics dynamics) {
    }
}
