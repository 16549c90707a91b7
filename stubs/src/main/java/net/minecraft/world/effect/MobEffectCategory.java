// Stand-in for Minecraft's MobEffectCategory: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL
}
