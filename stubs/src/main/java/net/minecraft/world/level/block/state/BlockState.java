// Stand-in for Minecraft's BlockState: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Holds only a block and an open flag, where the game's states carry a property map.
 */
public class BlockState {
    private final Block block;
    private final boolean open;

    public BlockState(Block block, boolean open) {
        this.block = block;
        this.open = open;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block b) {
        return block == b;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    /**
     * Conductor and sturdy-face checks both reduce to the block's solid flag, ignoring the level,
     * position and face.
     */
    public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) {
        return block.isSolid(this);
    }

    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        return block.isSolid(this);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return block.getShape(this);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return block.getShape(this);
    }

    public FluidState getFluidState() {
        return block.getFluidState(this);
    }
}
