package com.midadex.anarchy_rpg.client.fieldguide;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.mojang.blaze3d.platform.Lighting;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The rotatable portrait of an entry's entity.
 *
 * <p>It is a real entity, built on the client from the registered type and drawn with the same
 * call the inventory screen uses. The instance is cached per type, and dragging only turns the view.
 */
final class EntityPreview {
    private static final float MIN_ZOOM = 0.4F;
    private static final float MAX_ZOOM = 3F;
    /** Pitch limit in degrees. */
    private static final float MAX_PITCH = 50F;

    private final Map<EntityType<?>, LivingEntity> cache = new HashMap<>();
    /**
     * Types that failed to build or render are never retried until clear().
     */
    private final Set<EntityType<?>> broken = new HashSet<>();

    private @Nullable EntityType<?> type;
    private GuideEntry.Preview pose = new GuideEntry.Preview(Optional.empty(), 1F, 0F, 30F);

    private float yaw;
    private float pitch;
    private float zoom = 1F;

    void show(@Nullable EntityType<?> type, GuideEntry.Preview pose) {
        // Types are compared by reference. Showing the same type again keeps the user's rotation
        // and zoom but still takes the new pose.
        if (type != this.type) {
            // A new subject resets the view.
            this.yaw = pose.yaw();
            this.pitch = 0F;
            this.zoom = 1F;
        }
        this.type = type;
        this.pose = pose;
    }

    /** Rotates the view by a mouse drag. */
    void drag(double dx, double dy) {
        // A drag turns 1.5 degrees per pixel horizontally, wrapped to -180..180. Vertically it
        // tilts 1 degree per pixel, clamped to ±50.
        yaw = Mth.wrapDegrees(yaw - (float) dx * 1.5F);
        pitch = Mth.clamp(pitch + (float) dy * 1.0F, -MAX_PITCH, MAX_PITCH);
    }

    void zoom(double amount) {
        // Each unit multiplies the zoom by 1.15, so two steps give 1.3225. The result is kept
        // within 0.4..3.
        zoom = Mth.clamp(zoom * (float) Math.pow(1.15, amount), MIN_ZOOM, MAX_ZOOM);
    }

    /** Advances the preview entity's animation. */
    void tick() {
        LivingEntity entity = type == null ? null : cache.get(type);
        if (entity != null) {
            // The preview entity is never ticked by a level, so only this counter advances its
            // animation.
            entity.tickCount++;
        }
    }

    /**
     * The preview entity, created and cached on first use; null if none can be built.
     */
    @Nullable LivingEntity entity() {
        if (type == null || broken.contains(type)) return null;
        LivingEntity cached = cache.get(type);
        if (cached != null) return cached;

        Minecraft client = Minecraft.getInstance();
        if (client.level == null) return null;

        try {
            Entity created = type.create(client.level);
            if (!(created instanceof LivingEntity living)) {
                broken.add(type);
                return null;
            }
            cache.put(type, living);
            return living;
        } catch (Throwable t) {
            // A type that cannot be built gets no preview, not a crash.
            RPGMinibosses.LOGGER.warn("[{}] Field Guide cannot build a preview of {}: {}",
                    "anarchy_rpg", type, t.toString());
            broken.add(type);
            return null;
        }
    }

    /**
     * {@code false} when nothing was drawn.
     */
    boolean render(GuiGraphics context, int left, int top, int width, int height) {
        LivingEntity entity = entity();
        if (entity == null) return false;

        // The 0.3 floor keeps a zero or tiny box from dividing by zero or blowing the entity up.
        // For example, a 100-px-high panel and a 2-block-tall entity give 100 × 0.78 / 2 = 39 px
        // per block.
        float boxHeight = Math.max(0.3F, entity.getBbHeight());
        float boxWidth = Math.max(0.3F, entity.getBbWidth());
        float fit = Math.min(height * 0.78F / boxHeight, width * 0.78F / boxWidth);
        float size = fit * pose.scale() * zoom;

        // Adding 180 turns the entity to face the viewer when yaw is 0.
        float bodyYaw = 180F + yaw;
        entity.yBodyRot = bodyYaw;
        entity.yBodyRotO = bodyYaw;
        entity.setYRot(bodyYaw);
        entity.yRotO = bodyYaw;
        // The head faces the same way as the body.
        entity.yHeadRot = bodyYaw;
        entity.yHeadRotO = bodyYaw;
        entity.setXRot(0F);
        entity.xRotO = 0F;

        // Flipped for GUI space, then tilted by the dragged pitch.
        Quaternionf rotation = new Quaternionf().rotateZ((float) Math.PI)
                .mul(new Quaternionf().rotateX(pitch * ((float) Math.PI / 180F)));

        // Pivot at the middle of the entity's box, shifted by the entry's offset.
        Vector3f pivot = new Vector3f(0F, boxHeight / 2F + pose.yOffset(), 0F);

        context.enableScissor(left, top, left + width, top + height);
        try {
            InventoryScreen.renderEntityInInventory(context, left + width / 2F, top + height / 2F, size,
                    pivot, rotation, null, entity);
            return true;
        } catch (Throwable t) {
            // A failed preview must not break the screen: restore the pose stack, shadows and lighting.
            RPGMinibosses.LOGGER.warn("[{}] Field Guide cannot render a preview of {}: {}",
                    "anarchy_rpg", type, t.toString());
            broken.add(type);
            cache.remove(type);
            // clear() is true when only the base pose remains. Otherwise the single level pushed
            // before the failure is popped.
            if (!context.pose().clear()) {
                context.pose().popPose();
            }
            Minecraft.getInstance().getEntityRenderDispatcher().setRenderShadow(true);
            Lighting.setupFor3DItems();
            return false;
        } finally {
            // The scissor is always disabled, whether drawing succeeded or failed.
            context.disableScissor();
        }
    }

    void clear() {
        cache.clear();
        broken.clear();
        type = null;
    }
}
