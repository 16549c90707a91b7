package com.midadex.anarchy_rpg.service;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Reads and rewrites the enchantments of an item, including the stored
 * enchantments of an enchanted book.
 */
final class ItemEnchants {

	private ItemEnchants() {
	}

	/** One enchantment on an item, at its level. */
	record Entry(Holder<Enchantment> enchantment, int level) {
	}

	/** An enchanted book keeps its enchantments in stored-enchantment storage. */
	static ItemEnchantments of(ItemStack stack) {
		// Missing enchantments read as empty, never null.
		return stack.getOrDefault(stack.is(Items.ENCHANTED_BOOK)
			? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
	}

	/** The item's curses, or its other enchantments. */
	static List<Entry> list(ItemStack stack, boolean curses) {
		List<Entry> entries = new ArrayList<>();
		for (Object2IntMap.Entry<Holder<Enchantment>> entry : of(stack).entrySet()) {
			// A true flag keeps only curses, and false keeps only the others.
			if (entry.getKey().is(EnchantmentTags.CURSE) == curses) {
				entries.add(new Entry(entry.getKey(), entry.getIntValue()));
			}
		}
		return entries;
	}

	/** Removes one enchantment from the stack and returns the resulting stack. */
	static ItemStack remove(ItemStack stack, Holder<Enchantment> enchantment) {
		// Modifies the given stack in place.
		EnchantmentHelper.updateEnchantments(stack, builder -> builder.removeIf(enchantment::equals));
		// An enchanted book with nothing left becomes a plain book.
		if (stack.is(Items.ENCHANTED_BOOK) && of(stack).isEmpty()) {
			// A fresh plain book with the same count replaces the enchanted one.
			return new ItemStack(Items.BOOK, stack.getCount());
		}
		return stack;
	}

	/** An enchanted book holding just this one enchantment. */
	static ItemStack book(Entry entry) {
		var one = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
		// On an empty set, upgrade stores the entry at exactly its level.
		one.upgrade(entry.enchantment(), entry.level());
		ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
		book.set(DataComponents.STORED_ENCHANTMENTS, one.toImmutable());
		return book;
	}
}
