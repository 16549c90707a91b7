// Stand-in for Architectury's ReloadListenerRegistry: plain behaviour for this mod's code, not the real class.
package dev.architectury.registry;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;

public final class ReloadListenerRegistry {
    private static final Map<PackType, List<PreparableReloadListener>> LISTENERS = new EnumMap<>(PackType.class);

    private ReloadListenerRegistry() {
    }

    public static void register(PackType type, PreparableReloadListener listener, ResourceLocation id) {
        // The id is ignored here; on Fabric, Architectury uses it as the listener's identifier.
        LISTENERS.computeIfAbsent(type, t -> new ArrayList<>()).add(listener);
    }

    public static List<PreparableReloadListener> listeners(PackType type) {
        return LISTENERS.getOrDefault(type, List.of());
    }
}
