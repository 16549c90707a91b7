// Stand-in for atlasvfx's FxShape: plain behaviour for this mod's code, not the real class.
package dev.eann.atlasvfx;

import net.minecraft.client.multiplayer.ClientLevel;
import org.jetbrains.annotations.Nullable;

public interface FxShape {
    default void draw(FxPainter painter, @Nullable ClientLevel level, FxLife life, float tickDelta) {
    }

    interface Timed extends FxShape {
        int ticks();
    }
}
