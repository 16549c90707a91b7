// Stand-in for Minecraft's BlockItem: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    public BlockItem(Block block, Properties properties) {
        super(properties);
        BY_BLOCK.put(block, this);
    }

    @Override
    protected String kind() {
        return "block";
    }
}
