/*
 * Removes one randomly chosen curse from the player's main-hand item for coin. ownWhyNot refuses
 * when the held item has no curse, and deliver checks the hand again, returning false if nothing
 * is left to strip. The result goes back into the main hand, with a sound, particles and a message
 * naming the curse and the item.
 */
package com.midadex.anarchy_rpg.service;

import com.midadex.anarchy_rpg.config.ServerConfig;
import com.midadex.anarchy_rpg.entity.MinibossEntity;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

import org.jetbrains.annotations.Nullable;

/**
 * The cleanser removes one random curse from the held item.
 */
final class LiftCurseService extends CampService {

	@Override
	protected PaidServiceKind kind() {
		return PaidServiceKind.LIFT_CURSE;
	}

	@Override
	protected double basePrice(ServerConfig config) {
		return config.campLiftCursePrice;
	}

	@Override
	@Nullable
	protected Component ownWhyNot(MinibossEntity npc, ServerPlayer player) {
		return ItemEnchants.list(player.getMainHandItem(), true).isEmpty()
			? CampServices.line("lift_curse.need_curse") : null;
	}

	@Override
	protected boolean deliver(MinibossEntity npc, ServerPlayer player) {
		ItemStack held = player.getMainHandItem();
		List<ItemEnchants.Entry> curses = ItemEnchants.list(held, true);
		if (curses.isEmpty()) {
			return false;
		}
		// Each curse is equally likely: with two curses, nextInt(2) picks index 0 or 1.
		ItemEnchants.Entry stripped = curses.get(npc.getRandom().nextInt(curses.size()));
		// The name is read first because removal can turn an enchanted book into a plain book.
		Component itemName = held.getHoverName();
		// The hand is set again because remove may return a new plain-book stack instead of the
		// edited one.
		player.setItemInHand(InteractionHand.MAIN_HAND,
			ItemEnchants.remove(held, stripped.enchantment()));
		npc.level().playSound(null, player.blockPosition(), SoundEvents.BEACON_DEACTIVATE,
			SoundSource.NEUTRAL, 0.8F, 1.4F);
		if (npc.level() instanceof ServerLevel world) {
			world.sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY(0.6),
				player.getZ(), 12, 0.3, 0.3, 0.3, 0.02);
		}
		player.sendSystemMessage(npc.getName().copy().append(": ")
			.append(CampServices.line("lift_curse.done",
				Enchantment.getFullname(stripped.enchantment(), stripped.level()), itemName)));
		return true;
	}
}
