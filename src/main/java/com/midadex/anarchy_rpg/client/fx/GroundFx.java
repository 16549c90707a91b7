package com.midadex.anarchy_rpg.client.fx;

import com.midadex.anarchy_rpg.magic.entity.BossCloud;

import dev.architectury.event.events.client.ClientPlayerEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.eann.atlasvfx.FxAttachment;
import dev.eann.atlasvfx.FxAttachments;
import dev.eann.atlasvfx.FxLife;
import dev.eann.atlasvfx.FxPainter;
import dev.eann.atlasvfx.FxShape;
import dev.eann.atlasvfx.FxStyle;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Outlines the ground a boss cloud covers: the walkable patch under it, traced along its rim in the
 * school's glow colour. The outline rides on the cloud and is dropped with it.
 */
public final class GroundFx {
    /** A cloud that has moved farther than this (squared) since its patch was flooded is flooded again. */
    private static final double REFLOOD_SQR = 0.25;
    private static final float EDGE_WIDTH = 0.05f;
    private static final float EDGE_ALPHA = 0.45f;

    /** Cloud entity id → its outline. */
    private static final Map<Integer, Tracked> TRACKED = new HashMap<>();

    private record Tracked(Vec3 at, FxAttachment attachment) {
    }

    private GroundFx() {
    }

    public static void register() {
        ClientTickEvent.CLIENT_POST.register(GroundFx::prune);
        ClientPlayerEvent.CLIENT_PLAYER_QUIT.register(player -> {
            TRACKED.values().forEach(tracked -> tracked.attachment().detach());
            TRACKED.clear();
        });
    }

    /** Called every client tick of a cloud; floods its patch the first time and whenever it has moved. */
    public static void track(BossCloud cloud) {
        Tracked tracked = TRACKED.get(cloud.getId());
        if (tracked != null && tracked.at().distanceToSqr(cloud.position()) <= REFLOOD_SQR) {
            return;
        }
        if (tracked != null) {
            tracked.attachment().detach();
        }
        Outline outline = new Outline(SchoolStyles.of(cloud.school()),
                GroundPatch.flood(cloud.level(), cloud.position(), cloud.radius()));
        TRACKED.put(cloud.getId(), new Tracked(cloud.position(),
                FxAttachments.get().attach(cloud, entity -> outline, CueHandlers.DENSITY)));
    }

    /** Drops the outlines of clouds that are gone. */
    private static void prune(Minecraft client) {
        var iterator = TRACKED.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            Entity cloud = client.level == null ? null : client.level.getEntity(entry.getKey());
            if (cloud == null || !cloud.isAlive()) {
                entry.getValue().attachment().detach();
                iterator.remove();
            }
        }
    }

    private record Outline(FxStyle style, GroundPatch patch) implements FxShape {
        @Override
        public void draw(FxPainter painter, @Nullable ClientLevel world, FxLife life, float tickDelta) {
            for (GroundPatch.Cell cell : patch.cells()) {
                // Only sides facing an uncovered column are drawn, so the beams trace the rim.
                int x = cell.x();
                int z = cell.z();
                if (!patch.covers(x, z - 1)) edge(painter, cell, x, z, x + 1, z);
                if (!patch.covers(x, z + 1)) edge(painter, cell, x, z + 1, x + 1, z + 1);
                if (!patch.covers(x - 1, z)) edge(painter, cell, x, z, x, z + 1);
                if (!patch.covers(x + 1, z)) edge(painter, cell, x + 1, z, x + 1, z + 1);
            }
        }

        private void edge(FxPainter painter, GroundPatch.Cell cell, int x0, int z0, int x1, int z1) {
            painter.beam(new Vec3(x0, cell.y(), z0), new Vec3(x1, cell.y(), z1), EDGE_WIDTH, style.glow(), EDGE_ALPHA);
        }
    }
}
