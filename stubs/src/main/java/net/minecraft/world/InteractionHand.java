// Stand-in for Minecraft's InteractionHand: plain behaviour for this mod's code, not the real class.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
