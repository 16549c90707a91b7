package com.midadex.anarchy_rpg.entity.combat.geometry;

import net.minecraft.world.phys.Vec3;

/**
 * Points of an attack's surface in world space. {@code s} runs along the swing (0 where the blade
 * starts, 1 where it ends), {@code t} across it (0 at the inner edge, 1 at the tip).
 */
public final class AttackGeometry {
    /** The ribbon starts this far out along the reach, clear of the attacker's body. */
    private static final double INNER = 0.3;
    /** Width of a thrust's strip. */
    private static final double THRUST_WIDTH = 0.5;

    private AttackGeometry() {
    }

    /** The volume's reach, grown with the attacker's body scale. */
    public static double rangeOf(AttackVolume volume, AttackFrame frame) {
        return volume.range() * frame.scale();
    }

    public static Vec3 surfacePoint(AttackVolume volume, AttackFrame frame, float s, float t) {
        double range = rangeOf(volume, frame);
        Vec3 forward = frame.forward();
        Vec3 lateral = frame.lateral(volume.planeRoll());
        if (volume.shape().family() == AttackShape.Family.LINE) {
            // A thrust runs straight out from the origin, t spanning its width.
            return frame.origin().add(forward.scale(range * s)).add(lateral.scale((t - 0.5) * THRUST_WIDTH));
        }
        // The arc is centred on the facing. A left-handed swing runs it the other way; a centred one
        // has no side, so it keeps the right-handed order.
        double side = volume.swing().handedness().lateralSign() < 0.0 ? -1.0 : 1.0;
        double angle = Math.toRadians((s - 0.5) * volume.swing().sweepDegrees()) * side;
        double radius = range * (INNER + (1.0 - INNER) * t);
        return frame.origin().add(forward.scale(Math.cos(angle) * radius))
                .add(lateral.scale(Math.sin(angle) * radius));
    }
}
