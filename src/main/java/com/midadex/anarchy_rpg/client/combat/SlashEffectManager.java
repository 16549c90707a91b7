package com.midadex.anarchy_rpg.client.combat;

import com.midadex.anarchy_rpg.client.WorldRenderHook;
import com.midadex.anarchy_rpg.client.fx.CueHandlers;
import com.midadex.anarchy_rpg.entity.combat.AttackRegistry;
import com.midadex.anarchy_rpg.entity.combat.CombatAction;
import com.midadex.anarchy_rpg.entity.combat.SlashProfile;
import com.midadex.anarchy_rpg.entity.combat.geometry.AttackShape;
import com.midadex.anarchy_rpg.entity.combat.geometry.AttackVolume;
import com.midadex.anarchy_rpg.entity.combat.net.SwingPayload;

import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.networking.NetworkManager;
import dev.eann.atlasvfx.FxWorld;
import dev.eann.atlasvfx.trail.Trail;
import dev.eann.atlasvfx.trail.TrailStyles;
import dev.eann.atlasvfx.trail.TrailWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/**
 * Owns the live slash effects and renders them in the world. Spawned from
 * {@link SwingPayload}: a swept {@link AttackShape.Family#ARC arc} swing with a ribbon profile
 * plays as a swept-mesh trail, anything else keeps the textured effect ticked and drawn here.
 *
 * <p>Everything here runs on the client thread.
 */
public final class SlashEffectManager {
    /**
     * A plain list with no locking. Spawn, tick and render only ever touch it from the client
     * thread.
     */
    private static final List<SlashEffect> ACTIVE = new ArrayList<>();

    private SlashEffectManager() {
    }

    /**
     * Listens for the swing broadcast; the actual spawn is deferred to the client thread.
     */
    public static void registerReceiver() {
        // The packet arrives off the client thread. Queuing keeps spawn from touching ACTIVE at
        // the same time as tick or render.
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, SwingPayload.ID, SwingPayload.CODEC,
                (payload, context) -> context.queue(() -> spawn(payload)));
    }

    public static void init() {
        ClientTickEvent.CLIENT_POST.register(client -> tick());

        WorldRenderHook.register((poseStack, camera, bufferSource, partialTick) -> {
            // With no buffer source there is nowhere to draw, so the frame's effects are skipped.
            if (ACTIVE.isEmpty() || bufferSource == null) {
                return;
            }

            for (final SlashEffect effect : ACTIVE) {
                SlashRenderer.render(effect, poseStack, camera, bufferSource, partialTick);
            }

            // Batched geometry is flushed once, after all effects have been drawn, and only when
            // the source is an immediate buffer.
            if (bufferSource instanceof MultiBufferSource.BufferSource immediate) {
                immediate.endBatch();
            }
        });
    }

    private static void spawn(final SwingPayload payload) {
        final CombatAction action = AttackRegistry.lookupForClient(payload.attackId());

        // An unknown attack id, or an action with no volume, spawns nothing.
        if (action == null || action.volume() == null) {
            return;
        }

        // A swept arc draws as the swept-mesh trail, timed from the action's active ticks and the
        // ribbon's trail and fade-out.
        final SlashProfile ribbon = action.ribbon();
        // A swept arc whose action has no ribbon falls through to the textured effect.
        if (drawsAsTrail(action.volume()) && ribbon != null) {
            final int colour = rgb(ribbon.red(), ribbon.green(), ribbon.blue());

            // Seeded from the attacker and the attack so concurrent trails don't look identical.
            final Trail trail = new Trail(
                    new AttackSurface(action.volume(), payload.frame()),
                    TrailStyles.slash(colour),
                    TrailWindow.swing(action.activeTicks(), ribbon.trail(), ribbon.fadeOutTicks()),
                    payload.attackerId() * 31L + payload.attackId().hashCode()
            );
            FxWorld.get().play(trail, CueHandlers.DENSITY);
            // Return here so a trail swing is not also drawn as a textured effect.
            return;
        }

        // The frame is copied from the payload. Effects that follow their attacker replace it each
        // tick.
        ACTIVE.add(new SlashEffect(action, payload.frame(), payload.attackerId()));
    }

    /**
     * Whether this volume draws as the swept-mesh trail rather than the textured effect: a swept
     * arc.
     */
    public static boolean drawsAsTrail(final AttackVolume volume) {
        // Both conditions are needed: swept shapes of other families, and unswept arcs, stay
        // textured.
        return volume.shape().isSwept() && volume.shape().family() == AttackShape.Family.ARC;
    }

    /** Packs the renderer's 0..1 channels into the {@code 0xRRGGBB} int a trail is built from. */
    private static int rgb(final float red, final float green, final float blue) {
        // Each channel is clamped, then rounded. For example (1.0, 0.5, 0.0) gives 255, 128, 0,
        // which is 0xFF8000, and 1.3 clamps to 255.
        return (Math.round(Mth.clamp(red, 0.0F, 1.0F) * 255.0F) << 16)
                | (Math.round(Mth.clamp(green, 0.0F, 1.0F) * 255.0F) << 8)
                | Math.round(Mth.clamp(blue, 0.0F, 1.0F) * 255.0F);
    }

    private static void tick() {
        if (ACTIVE.isEmpty()) {
            return;
        }

        final ClientLevel level = Minecraft.getInstance().level;

        if (level == null) {
            // With no level loaded there is no world to draw in, so every effect is dropped.
            ACTIVE.clear();
            return;
        }

        final Iterator<SlashEffect> iterator = ACTIVE.iterator();

        while (iterator.hasNext()) {
            final SlashEffect effect = iterator.next();
            final AttackVolume volume = effect.action().volume();

            // Volumes that follow their attacker move their origin with it.
            if (volume != null && volume.shape().followsAttacker()) {
                // If the attacker can't be found, the effect keeps its last frame.
                final Entity attacker = level.getEntity(effect.attackerId());

                if (attacker != null) {
                    // The origin is rebuilt each tick from the attacker's position plus the
                    // volume's vertical offset.
                    effect.setFrame(effect.frame().withOrigin(
                            attacker.position().add(0.0, volume.offsetVertical(), 0.0)
                    ));
                }
            }

            // The tick happens before the expiry check, so an effect's last tick still runs before
            // it is removed.
            effect.tick();

            if (effect.isExpired()) {
                // Removal goes through the iterator so the list can shrink during the loop.
                iterator.remove();
            }
        }
    }

    /** Drops every live effect. */
    public static void clear() {
        ACTIVE.clear();
    }
}
