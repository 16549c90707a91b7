/*
 * Draws one slash effect into the translucent entity buffer each time it is called. It reads how
 * far the blade has swept and how faded it is, and packs the ribbon's colour with that alpha into
 * one ARGB int, using white when there is no ribbon. It then lays a strip of sixteen quads over
 * the attack surface from parameter 0 up to the sweep progress. The texture's u follows that
 * parameter and v runs across the surface's width, so a half-swept blade shows the first half of
 * the texture. Surface points come in world space and are shifted by the camera position to match
 * the camera-relative pose.
 */
package com.midadex.anarchy_rpg.client.combat;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.midadex.anarchy_rpg.entity.combat.SlashProfile;
import com.midadex.anarchy_rpg.entity.combat.geometry.AttackFrame;
import com.midadex.anarchy_rpg.entity.combat.geometry.AttackGeometry;
import com.midadex.anarchy_rpg.entity.combat.geometry.AttackVolume;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * Draws a textured slash as a strip of quads over the attack's surface, as far as the blade has
 * swept, full bright and tinted by the ribbon colour.
 */
final class SlashRenderer {
    private static final ResourceLocation TEXTURE = RPGMinibosses.id("textures/fx/slash.png");
    /**
     * Built once for the slash texture; translucency lets the fading alpha show.
     */
    private static final RenderType TYPE = RenderType.entityTranslucent(TEXTURE);
    /**
     * Each quad covers progress/16 of the swept arc, so a full sweep is split into sixteen even
     * slices.
     */
    private static final int SEGMENTS = 16;

    private SlashRenderer() {
    }

    static void render(SlashEffect effect, PoseStack poseStack, Camera camera, MultiBufferSource bufferSource,
            float partialTick) {
        AttackVolume volume = effect.action().volume();
        float progress = effect.progress(partialTick);
        int alpha = Math.round(effect.alpha(partialTick) * 255.0f);
        // Skips drawing once the alpha rounds to zero. For example, a fade of 0.001 gives 0.255,
        // which rounds to 0.
        if (volume == null || progress <= 0.0f || alpha <= 0) {
            return;
        }
        SlashProfile ribbon = effect.action().ribbon();
        // Each channel is clamped and scaled to 0–255. For example, red 1.0, green 0.5 and blue 0
        // give 255, 128 (from 127.5 rounded) and 0, which is 0xFF8000.
        int rgb = ribbon == null ? 0xFFFFFF
                : channel(ribbon.red()) << 16 | channel(ribbon.green()) << 8 | channel(ribbon.blue());
        // Alpha takes the top byte: full alpha on white gives 0xFFFFFFFF.
        int colour = alpha << 24 | rgb;
        AttackFrame frame = effect.frame();
        Vec3 camPos = camera.getPosition();
        // One normal serves the whole strip: the frame's plane normal, rolled by the volume's
        // plane roll.
        Vec3 normal = frame.planeNormal(volume.planeRoll());
        VertexConsumer buffer = bufferSource.getBuffer(TYPE);
        PoseStack.Pose pose = poseStack.last();
        // The pose stack is camera-relative, so every point is moved by the camera position.
        for (int i = 0; i < SEGMENTS; i++) {
            // With progress 0.5 and i = 3, s0 = 0.5·3/16 = 0.09375 and s1 = 0.5·4/16 = 0.125.
            float s0 = progress * i / SEGMENTS;
            float s1 = progress * (i + 1) / SEGMENTS;
            // The corners go s0 edge then s1 edge, width 0→1 then 1→0, so the four vertices walk
            // the quad's rim in order. v is 1 at width 0 and 0 at width 1.
            vertex(buffer, pose, AttackGeometry.surfacePoint(volume, frame, s0, 0.0f).subtract(camPos), colour, s0, 1.0f, normal);
            vertex(buffer, pose, AttackGeometry.surfacePoint(volume, frame, s0, 1.0f).subtract(camPos), colour, s0, 0.0f, normal);
            vertex(buffer, pose, AttackGeometry.surfacePoint(volume, frame, s1, 1.0f).subtract(camPos), colour, s1, 0.0f, normal);
            vertex(buffer, pose, AttackGeometry.surfacePoint(volume, frame, s1, 0.0f).subtract(camPos), colour, s1, 1.0f, normal);
        }
    }

    /**
     * Clamping before scaling keeps each channel inside its own byte. For example, 1.5 becomes 255
     * rather than 382, which would spill into the next channel's bits.
     */
    private static int channel(float value) {
        return Math.round(Math.max(0.0f, Math.min(1.0f, value)) * 255.0f);
    }

    /**
     * Full-bright light and no overlay make the slash ignore world light and the hurt tint.
     */
    private static void vertex(VertexConsumer buffer, PoseStack.Pose pose, Vec3 at, int colour, float u, float v,
            Vec3 normal) {
        buffer.addVertex(pose, (float) at.x, (float) at.y, (float) at.z)
                .setColor(colour)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(pose, (float) normal.x, (float) normal.y, (float) normal.z);
    }
}
