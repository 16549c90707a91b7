// Stand-in for Minecraft's ClickType: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE
}
