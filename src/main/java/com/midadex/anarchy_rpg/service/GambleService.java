package com.midadex.anarchy_rpg.service;

import com.midadex.anarchy_rpg.config.ServerConfig;
import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;
import com.midadex.anarchy_rpg.exchange.ExchangeStock;

import dev.architectury.event.events.common.PlayerEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * A paid gamble at the trader: the prize is one item drawn from a random
 * configured dungeon loot table.
 *
 * <p>The price is rolled within the configured band each time the menu opens,
 * then scaled by the player's standing.
 */
final class GambleService extends CampService {

	/** Loot tables tried before giving up with nothing. */
	private static final int TABLE_TRIES = 3;

	/** @param npc the helper the price was rolled for; other helpers use the default base */
	private record Roll(UUID npc, double base) {
	}

	/** The rolled price per player, while the payment menu is open. */
	private static final Map<UUID, Roll> ROLLS = new HashMap<>();

	/** Drops a player's roll when they leave, so the map does not grow. */
	static void registerCleanup() {
		// Without this, each player who ever opened the menu would keep an entry.
		PlayerEvent.PLAYER_QUIT.register(player -> ROLLS.remove(player.getUUID()));
	}

	@Override
	protected PaidServiceKind kind() {
		return PaidServiceKind.GAMBLE;
	}

	@Override
	protected double basePrice(ServerConfig config) {
		return config.campGambleMinPrice;
	}

	@Override
	protected int dailyUses() {
		// At least one use a day, even if the config is zero or negative.
		return Math.max(1, RPGMinibossesEntities.config.campGambleDailyUses);
	}

	/**
	 * Rolls the base price for this visit uniformly within the configured band,
	 * rounded to the nearest half.
	 */
	static boolean beforeOpen(MinibossEntity npc, ServerPlayer player) {
		ServerConfig config = RPGMinibossesEntities.config;
		// A swapped min and max are accepted as the same band.
		double lo = Math.min(config.campGambleMinPrice, config.campGambleMaxPrice);
		double hi = Math.max(config.campGambleMinPrice, config.campGambleMaxPrice);
		double base = lo + npc.getRandom().nextDouble() * (hi - lo);
		// Doubling, rounding, then halving snaps to halves: 12.3 becomes 24.6, which rounds to 25,
		// giving 12.5.
		ROLLS.put(player.getUUID(), new Roll(npc.getUUID(), Math.round(base * 2.0) / 2.0));
		return true;
	}

	@Override
	public double price(MinibossEntity npc, ServerPlayer player) {
		// The price rolled for this helper; the minimum price if there is none.
		Roll roll = ROLLS.get(player.getUUID());
		// A roll made with a different helper is ignored, so that helper charges the minimum
		// price.
		double base = roll != null && roll.npc().equals(npc.getUUID())
			? roll.base() : basePrice(RPGMinibossesEntities.config);
		return CampServices.price(npc, player, base);
	}

	@Override
	protected String priceLabel(MinibossEntity npc, ServerPlayer player) {
		// A range, not a number: the menu quotes the band the price is rolled in.
		ServerConfig config = RPGMinibossesEntities.config;
		double lo = CampServices.price(npc, player, Math.min(config.campGambleMinPrice, config.campGambleMaxPrice));
		double hi = CampServices.price(npc, player, Math.max(config.campGambleMinPrice, config.campGambleMaxPrice));
		// Whole numbers only, so a half-step price can show rounded in the label.
		return String.format(Locale.ROOT, "%.0f-%.0f", lo, hi);
	}

	@Override
	protected boolean deliver(MinibossEntity npc, ServerPlayer player) {
		if (!(npc.level() instanceof ServerLevel world)) {
			return false;
		}
		ItemStack won = roll(world, npc, player);
		if (won.isEmpty()) {
			// Nothing was drawn: the service fails.
			return false;
		}
		// The roll is cleared only on a win. A failed draw keeps the rolled price for the next
		// try.
		ROLLS.remove(player.getUUID());
		player.getInventory().placeItemBackInInventory(won.copy());
		world.playSound(null, player.blockPosition(), SoundEvents.ITEM_PICKUP,
			SoundSource.NEUTRAL, 0.8F, 0.8F);
		player.sendSystemMessage(npc.getName().copy().append(": ")
			.append(CampServices.line("gamble.done", won.getCount(), won.getHoverName())));
		return true;
	}

	/** One prize from a random configured dungeon loot table, or empty if none was drawn. */
	private static ItemStack roll(ServerLevel world, MinibossEntity npc, ServerPlayer player) {
		List<String> tables = RPGMinibossesEntities.config.exchangeDungeonLootTables;
		if (tables.isEmpty()) {
			return ItemStack.EMPTY;
		}
		RandomSource random = npc.getRandom();
		// Each try picks a table at random, so the same table can be drawn again.
		for (int i = 0; i < TABLE_TRIES; i++) {
			ResourceLocation id = ResourceLocation.tryParse(tables.get(random.nextInt(tables.size())));
			// An unparsable id still uses up one of the tries.
			if (id == null) {
				continue;
			}
			LootTable table = world.getServer().reloadableRegistries().getLootTable(
				ResourceKey.create(Registries.LOOT_TABLE, id));
			LootParams params = new LootParams.Builder(world)
				.withParameter(LootContextParams.ORIGIN, npc.position())
				.withParameter(LootContextParams.THIS_ENTITY, player)
				.withLuck(player.getLuck()).create(LootContextParamSets.CHEST);
			List<ItemStack> drawn = new ArrayList<>();
			table.getRandomItems(params, random.nextLong(), stack -> {
				// Empty stacks and boss keys are never prizes.
				if (!stack.isEmpty() && !stack.is(ExchangeStock.BOSS_KEYS)) {
					drawn.add(stack);
				}
			});
			if (!drawn.isEmpty()) {
				// Only one drawn stack is awarded; the rest of the draw is discarded.
				return drawn.get(random.nextInt(drawn.size()));
			}
		}
		return ItemStack.EMPTY;
	}
}
