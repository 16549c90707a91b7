// Stand-in for Minecraft's ModelLayers: plain behaviour for this mod's code, not the real class.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public final class ModelLayers {
    public static final ModelLayerLocation BANNER = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("banner"), "main");

    private ModelLayers() {
    }
}
