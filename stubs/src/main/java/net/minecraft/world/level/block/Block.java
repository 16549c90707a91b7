// Stand-in for Minecraft's Block: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block implements ItemLike {
    private final boolean solid;
    private final BlockState defaultState;

    public Block(boolean solid) {
        this.solid = solid;
        this.defaultState = new BlockState(this, false);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean isSolid(BlockState state) {
        return solid;
    }

    /**
     * Every state of this block gets the same shape, a full cube or nothing, chosen once by the
     * solid flag.
     */
    public VoxelShape getShape(BlockState state) {
        return solid ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    public FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }

    @Override
    public Item asItem() {
        return Item.BY_BLOCK.getOrDefault(this, Items.AIR);
    }
}
