// Stand-in for Minecraft's Ingredient: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.item.crafting;

import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient();
    private final ItemStack[] items;

    private Ingredient(ItemLike... items) {
        this.items = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) {
            this.items[i] = new ItemStack(items[i]);
        }
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(items);
    }

    public ItemStack[] getItems() {
        return items.clone();
    }

    public boolean isEmpty() {
        return items.length == 0;
    }

    /**
     * An ingredient with no items matches no stack here, whereas Minecraft's empty ingredient
     * matches an empty stack.
     */
    @Override
    public boolean test(ItemStack stack) {
        for (ItemStack s : items) {
            if (stack != null && s.is(stack.getItem())) {
                return true;
            }
        }
        return false;
    }
}
