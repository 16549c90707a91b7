package com.midadex.anarchy_rpg.service;

import com.midadex.anarchy_rpg.config.ServerConfig;
import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;

import java.util.Optional;

import net.minecraft.core.HolderSet;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.jetbrains.annotations.Nullable;

/**
 * Enchants the held item for coin, drawing from the enchanting table's pool at
 * level 30. Each working may also cost lapis, which is only taken once the
 * enchantment has succeeded.
 */
final class EnchantItemService extends CampService {

	/** The enchanting level used for every working. */
	private static final int LEVEL = 30;

	@Override
	protected PaidServiceKind kind() {
		return PaidServiceKind.ENCHANT_ITEM;
	}

	@Override
	protected double basePrice(ServerConfig config) {
		return config.campEnchantItemPrice;
	}

	/** The lapis a working costs on top of the coin; zero makes it coin alone. */
	private static int lapisCost() {
		// A negative config value is treated as zero, so the working costs coin alone.
		return Math.max(0, RPGMinibossesEntities.config.campEnchantItemLapis);
	}

	/** Whether the stack can take an enchantment at all. */
	private static boolean enchantable(ItemStack stack) {
		// Items with an enchantment value of zero are refused even if isEnchantable says
		// otherwise.
		return !stack.isEmpty() && stack.isEnchantable() && stack.getItem().getEnchantmentValue() > 0;
	}

	@Override
	@Nullable
	protected Component ownWhyNot(MinibossEntity npc, ServerPlayer player) {
		if (!enchantable(player.getMainHandItem())) {
			return CampServices.line("enchant.need_item");
		}
		int lapis = lapisCost();
		if (lapis > 0 && player.getInventory().countItem(Items.LAPIS_LAZULI) < lapis) {
			return CampServices.line("enchant.need_lapis", lapis);
		}
		return null;
	}

	@Override
	protected boolean deliver(MinibossEntity npc, ServerPlayer player) {
		ItemStack held = player.getMainHandItem();
		int lapis = lapisCost();
		// Checked again here because the held item or lapis can change after the option was
		// offered. With no lapis cost, the count check always passes.
		if (!enchantable(held) || player.getInventory().countItem(Items.LAPIS_LAZULI) < lapis) {
			return false;
		}
		Optional<HolderSet.Named<Enchantment>> pool = npc.level().registryAccess()
			.registryOrThrow(Registries.ENCHANTMENT).getTag(EnchantmentTags.IN_ENCHANTING_TABLE);
		// A one-item copy is enchanted, so the held stack is untouched until the working succeeds.
		ItemStack enchanted = EnchantmentHelper.enchantItem(npc.getRandom(),
			held.copyWithCount(1), LEVEL, npc.level().registryAccess(), pool);
		// Nothing rolled means failure before any lapis is taken.
		if (!EnchantmentHelper.hasAnyEnchantments(enchanted)) {
			return false;
		}
		if (lapis > 0) {
			// Lapis is also taken from the crafting grid slots.
			player.getInventory().clearOrCountMatchingItems(s -> s.is(Items.LAPIS_LAZULI),
				lapis, player.inventoryMenu.getCraftSlots());
		}
		// The name is read before the held stack is shrunk or replaced.
		Component itemName = held.getHoverName();
		// Only one item of a stack is enchanted; the rest stay in hand.
		if (held.getCount() > 1) {
			held.shrink(1);
			// The enchanted item goes to the inventory while the rest of the stack stays in hand.
			player.getInventory().placeItemBackInInventory(enchanted);
		} else {
			player.setItemInHand(InteractionHand.MAIN_HAND, enchanted);
		}
		var level = npc.level();
		level.playSound(null, player.blockPosition(), SoundEvents.ENCHANTMENT_TABLE_USE,
			SoundSource.NEUTRAL, 1.0F, 1.0F);
		level.playSound(null, player.blockPosition(), SoundEvents.BLAZE_SHOOT,
			SoundSource.NEUTRAL, 0.5F, 1.4F);
		if (level instanceof ServerLevel world) {
			world.sendParticles(ParticleTypes.ENCHANT, player.getX(), player.getY(0.8),
				player.getZ(), 40, 0.4, 0.5, 0.4, 0.5);
			world.sendParticles(ParticleTypes.FLAME, player.getX(), player.getY(0.6),
				player.getZ(), 12, 0.3, 0.3, 0.3, 0.02);
		}
		player.sendSystemMessage(npc.getName().copy().append(": ")
			.append(CampServices.line("enchant.done", itemName)));
		return true;
	}
}
