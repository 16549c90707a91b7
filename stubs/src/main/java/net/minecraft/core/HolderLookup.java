// Stand-in for Minecraft's HolderLookup: plain behaviour for this mod's code, not the real class.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
