// Stand-in for Minecraft's MobEffect: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }
}
