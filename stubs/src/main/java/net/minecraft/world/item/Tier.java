// Stand-in for Minecraft's Tier: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.item;

import net.minecraft.world.item.crafting.Ingredient;

public interface Tier {
    int getUses();

    int getEnchantmentValue();

    Ingredient getRepairIngredient();
}
