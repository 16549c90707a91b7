// Stand-in for Minecraft's EnchantmentHelper: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.item.enchantment;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    private static DataComponentType<ItemEnchantments> typeOf(ItemStack stack) {
        return stack.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
    }

    public static ItemEnchantments updateEnchantments(ItemStack stack, Consumer<ItemEnchantments.Mutable> edit) {
        DataComponentType<ItemEnchantments> type = typeOf(stack);
        ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(stack.getOrDefault(type, ItemEnchantments.EMPTY));
        edit.accept(m);
        ItemEnchantments out = m.toImmutable();
        stack.set(type, out);
        return out;
    }

    public static boolean hasAnyEnchantments(ItemStack stack) {
        return !stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty()
                || !stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty();
    }

    /**
     * Unlike the real helper, ignores enchantability, weights, costs and compatibility: makes 1 +
     * nextInt(max(1, level / 15)) random picks from the pool, each capped at that enchantment's
     * maximum.
     */
    public static ItemStack enchantItem(RandomSource random, ItemStack stack, int level, RegistryAccess registries,
            Optional<? extends HolderSet<Enchantment>> pool) {
        List<Holder<Enchantment>> options = pool.map(s -> s.stream().toList()).orElse(List.of());
        if (options.isEmpty() || stack.isEmpty() || level <= 0) {
            return stack;
        }
        ItemStack out = stack.is(Items.BOOK) ? new ItemStack(Items.ENCHANTED_BOOK, stack.getCount()) : stack;
        int picks = 1 + random.nextInt(Math.max(1, level / 15));
        for (int i = 0; i < picks; i++) {
            Holder<Enchantment> e = options.get(random.nextInt(options.size()));
            int max = e.value().getMaxLevel();
            int lvl = Math.min(max, 1 + random.nextInt(Math.max(1, level * max / 30)));
            updateEnchantments(out, m -> m.upgrade(e, lvl));
        }
        return out;
    }
}
