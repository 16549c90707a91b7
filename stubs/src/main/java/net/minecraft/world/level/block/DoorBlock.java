// Stand-in for Minecraft's DoorBlock: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DoorBlock extends Block {
    private final BlockState openState = new BlockState(this, true);

    public DoorBlock() {
        super(false);
    }

    @Override
    public VoxelShape getShape(BlockState state) {
        return state.isOpen() ? VoxelShape.EMPTY : VoxelShape.BLOCK;
    }

    /**
     * Only this one position changes; the game's door also plays a sound and raises a game event.
     * Here the open shape is empty and the closed one a full cube, not a thin panel.
     */
    public void setOpen(Entity entity, Level level, BlockState state, BlockPos pos, boolean open) {
        if (state.getBlock() == this && state.isOpen() != open) {
            level.setBlock(pos, open ? openState : defaultBlockState(), 10);
        }
    }
}
