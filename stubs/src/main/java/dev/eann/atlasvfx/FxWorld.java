// Stand-in for atlasvfx's FxWorld: plain behaviour for this mod's code, not the real class.
package dev.eann.atlasvfx;

import dev.eann.atlasvfx.trail.Trail;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.Vec3;

public final class FxWorld {
    private static final FxWorld INSTANCE = new FxWorld();
    public final List<Object> played = new ArrayList<>();
    public final List<FxShape> added = new ArrayList<>();
    public final List<Mote> motes = new ArrayList<>();

    public record Mote(MoteRecipe recipe, Vec3 at, Vec3 velocity, float scale) {
    }

    public static FxWorld get() {
        return INSTANCE;
    }

    public void play(FxShape shape, FxDensity density) {
        played.add(shape);
    }

    public void play(Trail trail, FxDensity density) {
        played.add(trail);
    }

    public void add(FxShape shape, FxDensity density) {
        added.add(shape);
    }

    public void spawn(MoteRecipe recipe, Vec3 at, Vec3 velocity, float scale) {
        motes.add(new Mote(recipe, at, velocity, scale));
    }

    public void spray(MoteRecipe recipe, Vec3 at, float speed, int count) {
        for (int i = 0; i < count; i++) {
            double a = Math.PI * 2 * i / count;
            spawn(recipe, at, new Vec3(Math.cos(a) * speed, speed, Math.sin(a) * speed), 1.0f);
        }
    }
}
