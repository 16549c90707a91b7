// Stand-in for Fabric API's WorldRenderContext: plain behaviour for this mod's code, not the real class.
package net.fabricmc.fabric.api.client.rendering.v1;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.MultiBufferSource;

public record WorldRenderContext(PoseStack matrixStack, Camera camera, MultiBufferSource consumers, DeltaTracker tickCounter) {
}
