// Stand-in for Minecraft's BannerRenderer: plain behaviour for this mod's code, not the real class.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.Material;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

public final class BannerRenderer {
    // The base colour of each banner cloth painted since the last frame began.
    public static final List<DyeColor> PAINTED = new ArrayList<>();

    private BannerRenderer() {
    }

    public static void renderPatterns(PoseStack pose, MultiBufferSource buffers, int light, int overlay, ModelPart flag,
            Material material, boolean banner, DyeColor base, BannerPatternLayers patterns) {
        PAINTED.add(base);
    }
}
