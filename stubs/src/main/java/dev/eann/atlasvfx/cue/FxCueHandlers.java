// Stand-in for atlasvfx's FxCueHandlers: plain behaviour for this mod's code, not the real class.
package dev.eann.atlasvfx.cue;

import dev.eann.atlasvfx.FxWorld;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.resources.ResourceLocation;

public final class FxCueHandlers {
    public static final Map<ResourceLocation, BiConsumer<FxWorld, FxCueArgs>> HANDLERS = new HashMap<>();

    public static void register(ResourceLocation id, BiConsumer<FxWorld, FxCueArgs> handler) {
        HANDLERS.put(id, handler);
    }
}
