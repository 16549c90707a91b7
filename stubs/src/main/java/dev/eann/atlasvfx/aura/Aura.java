// Stand-in for atlasvfx's Aura: plain behaviour for this mod's code, not the real class.
package dev.eann.atlasvfx.aura;

import dev.eann.atlasvfx.FxShape;
import dev.eann.atlasvfx.FxStyle;
import java.util.List;
import net.minecraft.world.entity.Entity;

public record Aura(FxStyle style, List<AuraLayer> layers, int fadeIn, int fadeOut, boolean bodyScaled) {
    public Aura(FxStyle style, List<AuraLayer> layers, int fadeIn, int fadeOut) {
        this(style, layers, fadeIn, fadeOut, false);
    }

    public record Worn(Aura aura, Entity entity, long seed) implements FxShape {
    }

    public Aura scaledToBody() {
        return new Aura(style, layers, fadeIn, fadeOut, true);
    }

    public FxShape on(Entity entity, long seed) {
        return new Worn(this, entity, seed);
    }
}
