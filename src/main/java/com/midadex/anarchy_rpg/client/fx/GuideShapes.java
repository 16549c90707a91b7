package com.midadex.anarchy_rpg.client.fx;

import dev.eann.atlasvfx.FxLife;
import dev.eann.atlasvfx.FxPainter;
import dev.eann.atlasvfx.FxShape;
import dev.eann.atlasvfx.FxStyle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

/**
 * Silhouette-only guide shapes: a thin pale tint, never a fill - so nothing obscures the field
 * being read beneath it.
 */
final class GuideShapes {
    private static final int TICKS = 6;
    private static final float LINE_ALPHA = 0.22f;
    private static final float RING_ALPHA = 0.28f;
    private static final float RING_WIDTH = 0.08f;

    private GuideShapes() {}

    /** One beam. */
    static FxShape line(FxStyle style, Vec3 from, Vec3 to, float width) {
        return new Line(style, from, to, width);
    }

    /** A pale flat ring on a surface; a degenerate normal faces up (the ground). */
    static FxShape ring(FxStyle style, Vec3 center, Vec3 normal, float radius) {
        // Near-zero normals would normalize to NaN, so they fall back to straight up.
        var axis = normal.lengthSqr() < 1.0e-6 ? new Vec3(0, 1, 0) : normal.normalize();
        // Rotates +Z onto the normal to orient the ring's plane.
        var plane = new Quaternionf().rotationTo(0, 0, 1, (float) axis.x, (float) axis.y, (float) axis.z);
        return new Ring(style, center, plane, radius);
    }

    /** Intensity across the budget: rises and falls along a half sine. */
    private static float swell(FxLife life, float tickDelta) {
        // Progress 0.5 gives full intensity, while 0 and 1 give none.
        return Mth.sin(life.progress(tickDelta, TICKS) * Mth.PI);
    }

    private record Line(FxStyle style, Vec3 from, Vec3 to, float width) implements FxShape.Timed {
        /**
         * Matches the budget passed to swell, so the fade ends exactly when the shape expires.
         */
        public int ticks() {
            return TICKS;
        }

        public void draw(FxPainter painter, @Nullable ClientLevel world, FxLife life, float tickDelta) {
            // Widths under 0.03 are raised so a requested hair-thin beam still shows.
            painter.beam(from, to, Math.max(0.03f, width),
                    style.glow(), LINE_ALPHA * swell(life, tickDelta));
        }
    }

    private record Ring(FxStyle style, Vec3 center, Quaternionf plane, float radius)
            implements FxShape.Timed {
        public int ticks() {
            return TICKS;
        }

        public void draw(FxPainter painter, @Nullable ClientLevel world, FxLife life, float tickDelta) {
            painter.ring(center, plane, radius, RING_WIDTH,
                    style.glow(), RING_ALPHA * swell(life, tickDelta));
        }
    }
}
