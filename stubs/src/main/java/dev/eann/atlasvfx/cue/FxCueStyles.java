// Stand-in for atlasvfx's FxCueStyles: plain behaviour for this mod's code, not the real class.
package dev.eann.atlasvfx.cue;

import dev.eann.atlasvfx.FxStyle;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public final class FxCueStyles {
    public static final Map<ResourceLocation, FxStyle> STYLES = new HashMap<>();

    public static void register(ResourceLocation id, FxStyle style) {
        STYLES.put(id, style);
    }

    public static FxStyle style(ResourceLocation id) {
        return STYLES.get(id);
    }
}
