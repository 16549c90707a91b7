// Stand-in for Minecraft's InteractionResult: plain behaviour for this mod's code, not the real class.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, PASS
}
