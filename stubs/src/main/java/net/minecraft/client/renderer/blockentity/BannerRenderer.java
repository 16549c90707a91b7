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
import org.joml.Vector3f;

public final class BannerRenderer {
    // Each banner cloth painted since the last frame began: its colours and where it was drawn, camera-relative.
    public static final List<Painted> PAINTED = new ArrayList<>();

    public record Painted(DyeColor base, BannerPatternLayers patterns, Vector3f at) {
    }

    private BannerRenderer() {
    }

    public static void renderPatterns(PoseStack pose, MultiBufferSource buffers, int light, int overlay, ModelPart flag,
            Material material, boolean banner, DyeColor base, BannerPatternLayers patterns) {
        PAINTED.add(new Painted(base, patterns, pose.last().pose().getTranslation(new Vector3f())));
    }
}
