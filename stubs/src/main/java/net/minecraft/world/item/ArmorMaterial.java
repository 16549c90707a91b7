// Stand-in for Minecraft's ArmorMaterial: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.world.item.crafting.Ingredient;

public record ArmorMaterial(int enchantmentValue, Supplier<Ingredient> repairIngredient) {
}
