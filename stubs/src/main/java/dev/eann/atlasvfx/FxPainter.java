// Stand-in for atlasvfx's FxPainter: plain behaviour for this mod's code, not the real class.
package dev.eann.atlasvfx;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public interface FxPainter {
    void beam(Vec3 from, Vec3 to, float width, int color, float alpha);

    void ring(Vec3 center, Quaternionf plane, float radius, float width, int color, float alpha);
}
