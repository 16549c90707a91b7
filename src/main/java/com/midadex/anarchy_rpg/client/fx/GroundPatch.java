package com.midadex.anarchy_rpg.client.fx;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * The reachable ground around a point, flood-filled across walkable floors.
 */
public final class GroundPatch {
    /** A footprint column with the height of its standable surface. */
    public record Cell(int x, int z, float y, int distance) {}

    /** How far above a column a visual is lifted off the surface. */
    private static final double LIFT = 0.05;
    /** How far a step may rise between neighbouring columns. */
    private static final int STEP_UP = 1;
    /** How far a step may drop between neighbouring columns. */
    private static final int STEP_DOWN = 3;
    /** Largest outline rise above the floor that the surface is lifted onto. */
    private static final double MAX_COVER = 0.5;
    /** Cap on flooded columns. */
    private static final int MAX_CELLS = 512;
    private static final Direction[] SIDES = {
            Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST
    };

    private final List<Cell> cells;
    private final Map<Long, Cell> byColumn;

    private GroundPatch(List<Cell> cells, Map<Long, Cell> byColumn) {
        this.cells = cells;
        this.byColumn = byColumn;
    }

    /** The reachable columns, origin first, in flood order. */
    public List<Cell> cells() {
        return cells;
    }

    public boolean covers(int x, int z) {
        return byColumn.containsKey(key(x, z));
    }

    /**
     * Flood-fills floors reachable from the block at {@code origin}, spreading at most
     * {@code radius} meters: cells up to {@link #STEP_UP} higher or {@link #STEP_DOWN} lower are
     * connected, columns without headroom above the floor are walls.
     */
    public static GroundPatch flood(BlockGetter world, Vec3 origin, double radius) {
        var cells = new ArrayList<Cell>();
        var byColumn = new HashMap<Long, Cell>();
        int ox = Mth.floor(origin.x);
        int oz = Mth.floor(origin.z);
        // Rounds the origin height to the nearest block boundary before searching the step range
        // around it.
        Float startY = floor(world, ox, Mth.floor(origin.y + 0.5), oz);
        // No floor under the origin yields an empty patch.
        if (startY == null) {
            return new GroundPatch(cells, byColumn);
        }
        var start = new Cell(ox, oz, startY, 0);
        var frontier = new ArrayDeque<Cell>();
        frontier.add(start);
        byColumn.put(key(ox, oz), start);
        double radiusSqr = radius * radius;

        // The cap bounds work on open terrain. Cells still queued when it is hit are never listed,
        // and are dropped from the columns the patch covers.
        while (!frontier.isEmpty() && cells.size() < MAX_CELLS) {
            var cell = frontier.poll();
            cells.add(cell);
            for (var side : SIDES) {
                int nx = cell.x() + side.getStepX();
                int nz = cell.z() + side.getStepZ();
                double dx = nx + 0.5 - origin.x;
                double dz = nz + 0.5 - origin.z;
                // Distance is measured from the column centre to the exact origin, comparing
                // squared values.
                if (dx * dx + dz * dz > radiusSqr || byColumn.containsKey(key(nx, nz))) {
                    continue;
                }
                // Strips the lift and rounds up to recover the block under the surface. A full
                // block at 64 has its surface at 65.05, and ceil(64.999) - 1 = 64. The 0.001
                // absorbs float error on whole-block tops.
                Float ny = floor(world, nx, Mth.ceil(cell.y() - LIFT - 0.001) - 1, nz);
                if (ny == null) {
                    continue;
                }
                var next = new Cell(nx, nz, ny, cell.distance() + 1);
                // Columns are marked when queued, not when polled, so each is queued once.
                // Breadth-first order makes distance the fewest steps from the origin.
                byColumn.put(key(nx, nz), next);
                frontier.add(next);
            }
        }
        frontier.forEach(queued -> byColumn.remove(key(queued.x(), queued.z())));
        return new GroundPatch(List.copyOf(cells), byColumn);
    }

    /**
     * The standable surface of column {@code (x, z)} within the step range around block
     * {@code minAnchor}, or {@code null} when the top-most solid block found is taller than a
     * block or has no headroom. Prefers the top-most step.
     */
    @Nullable
    private static Float floor(BlockGetter world, int x, int minAnchor, int z) {
        var below = new BlockPos.MutableBlockPos();
        var above = new BlockPos.MutableBlockPos();
        // Scans top-down, and only the first solid shape decides. A lower floor is never tried
        // past it.
        for (int anchor = minAnchor + STEP_UP; anchor >= minAnchor - STEP_DOWN; anchor--) {
            below.set(x, anchor, z);
            var shape = world.getBlockState(below).getCollisionShape(world, below);
            if (shape.isEmpty()) {
                continue;
            }
            double top = anchor + shape.max(Direction.Axis.Y);
            above.set(x, anchor + 1, z);
            // Shapes over a block tall, such as fence collision, or a solid block overhead, make
            // this column a wall.
            if (top > anchor + 1.0 || !world.getBlockState(above).getCollisionShape(world, above).isEmpty()) {
                return null;
            }
            return (float) (top + cover(world, above, top) + LIFT);
        }
        return null;
    }

    /** World-space extent the outline above pokes over {@code top}, 0 when none or beyond {@link #MAX_COVER}. */
    private static double cover(BlockGetter world, BlockPos above, double top) {
        // Outline shapes: thin blocks without collision above the floor still carry the surface.
        var outline = world.getBlockState(above).getShape(world, above);
        if (outline.isEmpty()) {
            return 0;
        }
        // A floor top at 65.0 with an outline at 0.125 over the block above gives a gap of 0.125.
        // The surface then sits at 65.125.
        double gap = above.getY() + outline.max(Direction.Axis.Y) - top;
        return gap > 0 && gap <= MAX_COVER ? gap : 0;
    }

    private static long key(int x, int z) {
        // Packs x into the high 32 bits and z into the low 32; the mask keeps a negative z from
        // sign-extending over x. For example, x = 1, z = -1 gives 0x1_FFFFFFFF.
        return (long) x << 32 ^ z & 0xFFFFFFFFL;
    }
}
