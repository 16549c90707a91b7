// Stand-in for Minecraft's BannerPatterns: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

public final class BannerPatterns {
    private BannerPatterns() {
    }

    public static void bootstrap() {
        // Registers just these eight patterns straight into the shared registry, instead of
        // through the game's bootstrap context.
        Registry<BannerPattern> registry = RegistryAccess.INSTANCE.registryOrThrow(Registries.BANNER_PATTERN);
        for (String path : new String[] {"stripe_center", "cross", "border", "triangle_top", "circle", "rhombus",
                "half_horizontal", "stripe_downright"}) {
            ResourceLocation id = ResourceLocation.withDefaultNamespace(path);
            Registry.register(registry, id, new BannerPattern(id, "block.minecraft.banner." + path));
        }
    }
}
