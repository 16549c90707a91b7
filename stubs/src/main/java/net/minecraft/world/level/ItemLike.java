// Stand-in for Minecraft's ItemLike: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
