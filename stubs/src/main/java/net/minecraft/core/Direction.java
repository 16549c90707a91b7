// Stand-in for Minecraft's Direction: plain behaviour for this mod's code, not the real class.
package net.minecraft.core;

public enum Direction {
    DOWN(0, 0), UP(0, 0), NORTH(0, -1), SOUTH(0, 1), WEST(-1, 0), EAST(1, 0);

    private final int dx;
    private final int dz;

    Direction(int dx, int dz) {
        this.dx = dx;
        this.dz = dz;
    }

    public int getStepX() {
        return dx;
    }

    public int getStepZ() {
        return dz;
    }

    public enum Axis {
        X, Y, Z
    }
}
