// Stand-in for Minecraft's TransientCraftingContainer: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

public class TransientCraftingContainer extends SimpleContainer implements CraftingContainer {
    public TransientCraftingContainer(AbstractContainerMenu menu, int width, int height) {
        super(width * height);
    }
}
