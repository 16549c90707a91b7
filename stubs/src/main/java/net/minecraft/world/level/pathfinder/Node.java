// Stand-in for Minecraft's Node: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

public class Node {
    public final int x;
    public final int y;
    public final int z;

    public Node(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos asBlockPos() {
        return new BlockPos(x, y, z);
    }
}
