// Stand-in for atlasvfx's FxShapes: plain behaviour for this mod's code, not the real class.
package dev.eann.atlasvfx;

import net.minecraft.world.phys.Vec3;

public final class FxShapes {
    public record Cast(String kind, FxStyle style, Vec3 at, Vec3 to, float size, int ticks, long seed) implements FxShape.Timed {
    }

    public static FxShape blast(FxStyle style, Vec3 at, float size, int ticks, long seed, boolean flash) {
        return new Cast("blast", style, at, at, size, ticks, seed);
    }

    public static FxShape explosion(FxStyle style, Vec3 at, float size, int ticks, long seed) {
        return new Cast("explosion", style, at, at, size, ticks, seed);
    }

    public static FxShape arc(FxStyle style, Vec3 from, Vec3 to, int thickness, long seed) {
        return new Cast("arc", style, from, to, thickness, 1, seed);
    }

    public static void wisp(FxWorld world, FxStyle style, Vec3 at, float radius, int count, float density) {
        int n = Math.round(count * density);
        for (int i = 0; i < n; i++) {
            double a = Math.PI * 2 * i / n;
            world.spawn(style.wisp(), at.add(Math.cos(a) * radius, 0, Math.sin(a) * radius), Vec3.ZERO, 1.0f);
        }
    }
}
