// Stand-in for Minecraft's CreativeModeTab: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.item;

public class CreativeModeTab {
}
