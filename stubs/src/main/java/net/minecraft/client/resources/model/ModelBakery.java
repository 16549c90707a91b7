// Stand-in for Minecraft's ModelBakery: plain behaviour for this mod's code, not the real class.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public final class ModelBakery {
    public static final Material BANNER_BASE = new Material(
            ResourceLocation.withDefaultNamespace("textures/atlas/banner_patterns.png"),
            ResourceLocation.withDefaultNamespace("entity/banner_base"));

    private ModelBakery() {
    }
}
