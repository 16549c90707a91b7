// Stand-in for Minecraft's Rarity: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.item;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC
}
