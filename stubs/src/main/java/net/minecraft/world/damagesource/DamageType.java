// Stand-in for Minecraft's DamageType: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
