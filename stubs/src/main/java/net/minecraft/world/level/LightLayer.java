// Stand-in for Minecraft's LightLayer: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level;

public enum LightLayer {
    SKY, BLOCK
}
