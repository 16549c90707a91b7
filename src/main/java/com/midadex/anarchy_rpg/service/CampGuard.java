package com.midadex.anarchy_rpg.service;

import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.hub.HubAnchor;

import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;

/**
 * Camp residents on guard duty: while the watch lasts they attack hostiles near their hub and
 * otherwise walk a ring of waypoints inside its walls.
 */
public final class CampGuard {
    private static final int WAYPOINTS = 8;
    /** How far inside the walls the patrol ring runs. */
    private static final int INSET = 2;
    /** How far past the walls hostiles are still picked up. */
    private static final double GUARD_MARGIN = 8.0;
    /** How far past the walls a chase continues. */
    private static final double LEASH_MARGIN = 16.0;

    /** Last waypoint index per guard, so the ring advances one point at a time. */
    private static final Map<MinibossEntity, Integer> WAYPOINT = new WeakHashMap<>();
    private CampGuard() {}

    /** The watch is live: an unowned NPC whose guard deadline has not passed. */
    public static boolean onWatch(MinibossEntity npc) {
        return npc.getOwnerUUID() == null
                && npc.getGuardUntil() > npc.level().getGameTime();
    }

    public static void tick(MinibossEntity npc) {
        if (npc.tickCount % 20 != 0 || !onWatch(npc)) return;
        if (!(npc.level() instanceof ServerLevel level) || npc.isIncapacitated()) return;
        HubAnchor hub = CampServices.hubOf(npc);
        if (hub == null) { npc.setGuardUntil(0); return; }
        BoundingBox box = hub.bounds();

        LivingEntity chasing = npc.getTarget();
        if (chasing != null) {
            // Keep chasing a live target until it strays past the leash.
            if (!chasing.isAlive() || outside(box, chasing.blockPosition(), LEASH_MARGIN)) {
                npc.setTarget(null);
                npc.getNavigation().stop();
            } else return;
        }

        AABB near = new AABB(box.minX(), box.minY(), box.minZ(),
                box.maxX() + 1, box.maxY() + 1, box.maxZ() + 1).inflate(GUARD_MARGIN, GUARD_MARGIN, GUARD_MARGIN);
        // Creepers and other NPCs are not engaged.
        LivingEntity intruder = level.getEntitiesOfClass(LivingEntity.class, near,
                        e -> e.isAlive() && e instanceof Enemy && !(e instanceof Creeper)
                                && !(e instanceof MinibossEntity))
                .stream().min(Comparator.comparingDouble(npc::distanceToSqr)).orElse(null);
        if (intruder != null) { npc.setTarget(intruder); return; }

        if (npc.getNavigation().isDone()) {
            int next = (WAYPOINT.getOrDefault(npc, -1) + 1) % WAYPOINTS;
            WAYPOINT.put(npc, next);
            BlockPos ring = ringPoint(box, next, npc.getBlockY());
            if (level.hasChunkAt(ring)) {
                BlockPos ground = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ring);
                npc.getNavigation().moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, 0.9);
            }
        }
    }

    private static BlockPos ringPoint(BoundingBox box, int step, int y) {
        // The ring collapses toward the centre when the hub is narrower than twice the inset.
        int minX = Math.min(box.minX() + INSET, box.getCenter().getX());
        int maxX = Math.max(box.maxX() - INSET, box.getCenter().getX());
        int minZ = Math.min(box.minZ() + INSET, box.getCenter().getZ());
        int maxZ = Math.max(box.maxZ() - INSET, box.getCenter().getZ());
        int midX = (minX + maxX) / 2, midZ = (minZ + maxZ) / 2;
        return switch (step) {
            case 0 -> new BlockPos(minX, y, minZ);
            case 1 -> new BlockPos(midX, y, minZ);
            case 2 -> new BlockPos(maxX, y, minZ);
            case 3 -> new BlockPos(maxX, y, midZ);
            case 4 -> new BlockPos(maxX, y, maxZ);
            case 5 -> new BlockPos(midX, y, maxZ);
            case 6 -> new BlockPos(minX, y, maxZ);
            default -> new BlockPos(minX, y, midZ);
        };
    }

    private static boolean outside(BoundingBox box, BlockPos at, double margin) {
        return at.getX() < box.minX() - margin || at.getX() > box.maxX() + margin
                || at.getZ() < box.minZ() - margin || at.getZ() > box.maxZ() + margin;
    }
}
