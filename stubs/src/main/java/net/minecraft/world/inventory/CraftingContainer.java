// Stand-in for Minecraft's CraftingContainer: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public interface CraftingContainer extends Container {
}
