// Stand-in for Minecraft's RegistryAccess: plain behaviour for this mod's code, not the real class.
package net.minecraft.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class RegistryAccess implements HolderLookup.Provider {
    public static final RegistryAccess INSTANCE = new RegistryAccess();
    private final Map<ResourceLocation, Registry<?>> registries = new ConcurrentHashMap<>();

    static {
        Object vanilla = BuiltInRegistries.ITEM;
    }

    @SuppressWarnings("unchecked")
    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        // A missing registry is created empty in this stub. Minecraft's registryOrThrow throws
        // when the registry is absent.
        return (Registry<E>) registries.computeIfAbsent(key.location(), k -> new Registry<>((ResourceKey) key));
    }
}
