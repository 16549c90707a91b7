package com.midadex.anarchy_rpg.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;

import org.jetbrains.annotations.Nullable;

/**
 * One loader-neutral point in the frame, after entities are drawn, where the mod's world overlays render.
 */
public final class WorldRenderHook {
    private static final List<Listener> LISTENERS = new ArrayList<>();

    private WorldRenderHook() {
    }

    /** The pose stack is camera-relative; the buffer source may be null when the loader has none. */
    public interface Listener {
        void render(PoseStack poseStack, Camera camera, @Nullable MultiBufferSource bufferSource, float partialTick);
    }

    public static void register(Listener listener) {
        LISTENERS.add(listener);
    }

    public static void fire(PoseStack poseStack, Camera camera, @Nullable MultiBufferSource bufferSource, float partialTick) {
        for (Listener listener : LISTENERS) {
            listener.render(poseStack, camera, bufferSource, partialTick);
        }
    }
}
