// Stand-in for Minecraft's Fluids: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

public final class Fluids {
    static final Registry<Fluid> REGISTRY = RegistryAccess.INSTANCE.registryOrThrow(Registries.FLUID);
    public static final Fluid EMPTY = Registry.register(REGISTRY, ResourceLocation.withDefaultNamespace("empty"), new Fluid());
    public static final Fluid WATER = Registry.register(REGISTRY, ResourceLocation.withDefaultNamespace("water"), new Fluid());

    private Fluids() {
    }
}
