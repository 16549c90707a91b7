// Stand-in for Minecraft's VoxelShape: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;

/**
 * Each shape is a single box, whereas Minecraft shapes can join many boxes.
 */
public class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(0, 0, 0, 0, 0, 0);
    public static final VoxelShape BLOCK = new VoxelShape(0, 0, 0, 1, 1, 1);
    private final double[] min, max;

    public VoxelShape(double x1, double y1, double z1, double x2, double y2, double z2) {
        min = new double[] {x1, y1, z1};
        max = new double[] {x2, y2, z2};
    }

    public boolean isEmpty() {
        return max[0] <= min[0] || max[1] <= min[1] || max[2] <= min[2];
    }

    public double max(Direction.Axis axis) {
        return isEmpty() ? Double.NEGATIVE_INFINITY : max[axis.ordinal()];
    }
}
