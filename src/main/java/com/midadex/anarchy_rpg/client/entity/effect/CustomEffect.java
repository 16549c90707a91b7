/*
 * Wraps MobEffect so a plain status effect can be built from a category and color.
 */
package com.midadex.anarchy_rpg.client.entity.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class CustomEffect extends MobEffect {
    public CustomEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}
