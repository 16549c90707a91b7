package com.midadex.anarchy_rpg.client.fx;

import com.midadex.anarchy_rpg.entity.MinibossEntity;

import dev.architectury.event.events.client.ClientPlayerEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.eann.atlasvfx.FxAttachment;
import dev.eann.atlasvfx.FxAttachments;
import dev.eann.atlasvfx.FxBlend;
import dev.eann.atlasvfx.FxColor;
import dev.eann.atlasvfx.FxShape;
import dev.eann.atlasvfx.FxSprite;
import dev.eann.atlasvfx.FxStyle;
import dev.eann.atlasvfx.MoteRecipe;
import dev.eann.atlasvfx.Motion;
import dev.eann.atlasvfx.aura.Aura;
import dev.eann.atlasvfx.aura.AuraLayer;
import dev.eann.atlasvfx.aura.ShellShape;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

/**
 * Gives every Forsaken miniboss a shadow aura.
 *
 * <p>A client tick walks the loaded entities and reads
 * {@link MinibossEntity#isForsaken}, attaching the aura to new Forsaken
 * minibosses and detaching it from entities that are no longer Forsaken.
 */
public final class ForsakenAuras {
    /** Ticks between scans of the loaded entities. */
    private static final int CHECK_INTERVAL = 10;

    private static final int RED = 0xB0141A;
    private static final int EMBER = 0xFF3A24;
    private static final int SMOKE = 0x140A0C;

    private static final FxStyle STYLE = style();

    private static final Aura AURA = new Aura(STYLE, List.of(
            new AuraLayer.GroundSigil(1.1f, -0.03f, 8),
            new AuraLayer.Shell(ShellShape.CYLINDER, 0.95f, 0.20f, 0.02f, 0.35f),
            new AuraLayer.Rise(smoke(), 0.35f, 0.9f, 0.025f),
            new AuraLayer.Rise(STYLE.wisp(), 0.25f, 0.7f, 0.04f)
    ), 20, 20).scaledToBody();

    /** Entity id → its attachment. */
    private static final Map<Integer, FxAttachment> WORN = new HashMap<>();
    /**
     * Counts only ticks that have a world, because of the short-circuit in tick.
     */
    private static int ticks;

    private ForsakenAuras() {}

    public static void init() {
        ClientTickEvent.CLIENT_POST.register(ForsakenAuras::tick);
        // A new world is a new population; last session's attachments belong to
        // entities that are gone.
        ClientPlayerEvent.CLIENT_PLAYER_QUIT.register(player -> WORN.clear());
    }

    private static void tick(Minecraft client) {
        // Without a world the counter is not incremented, so scanning resumes on the same ten-tick
        // rhythm.
        if (client.level == null || ++ticks % CHECK_INTERVAL != 0) return;
        for (Entity entity : client.level.entitiesForRendering()) {
            if (entity instanceof MinibossEntity npc && npc.isForsaken()
                    && !WORN.containsKey(npc.getId())) {
                WORN.put(npc.getId(), FxAttachments.get().attach(
                        npc, ForsakenAuras::shapeFor, CueHandlers.DENSITY));
            }
        }
        // Entities no longer Forsaken, or no longer loaded, lose their aura.
        var iterator = WORN.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            Entity entity = client.level.getEntity(entry.getKey());
            // An entity that cannot be found loses its entry, so it gets a fresh aura when it
            // comes back into range.
            if (entity instanceof MinibossEntity npc && npc.isForsaken()) continue;
            // The attachment is detached before its entry is dropped, so no aura is left without a
            // map entry to remove it.
            entry.getValue().detach();
            iterator.remove();
        }
    }

    /** Seeded from the entity's UUID low bits, so every client sees the same pattern. */
    private static FxShape shapeFor(Entity entity) {
        // The same entity gives the same seed on every scan, so a reattached aura keeps its
        // pattern.
        return AURA.on(entity, entity.getUUID().getLeastSignificantBits());
    }

    private static FxStyle style() {
        int accent = FxColor.mix(RED, EMBER, 0.6f);
        FxSprite dot = FxSprite.particleRun("spark", 8);
        // One recipe serves the first three mote slots; the third lasts longer and drifts
        // downward.
        MoteRecipe glow = new MoteRecipe(
                dot, FxBlend.EMISSIVE, Motion.BURST,
                EMBER, 0.08f, 16,
                0.0f, 0.05f, 0.0f,
                0.0f, 0.10f, true, false);
        return new FxStyle(
                RED, accent, glow, glow,
                glow.drifting(-0.002f).lasting(1.6f),
                null, null,
                RED, false);
    }

    private static MoteRecipe smoke() {
        return new MoteRecipe(
                FxSprite.particleRun("big_smoke", 12), FxBlend.LIT, Motion.EMIT,
                SMOKE, 0.35f, 34,
                0.0f, 0.05f, 0.0f,
                -0.004f, 0.05f, true, false);
    }
}
