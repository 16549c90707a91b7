/*
 * Ties the trade window into the game through a menu type, a data reload listener for item values,
 * and a conversation option that opens the window. When the option is offered, an owned trader may
 * first cycle its specialty, and the stock is generated before it is checked for emptiness.
 * Choosing the option ends the conversation, makes the player the trader's customer and opens the
 * menu. The server writes the trader's entity id into the opening data, and the client factory
 * reads it back to build its side.
 */
package com.midadex.anarchy_rpg.exchange;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.midadex.anarchy_rpg.companion.TraderSpecialty;
import com.midadex.anarchy_rpg.conversation.ConversationOption;
import com.midadex.anarchy_rpg.conversation.ConversationOptions;
import com.midadex.anarchy_rpg.conversation.Conversations;
import com.midadex.anarchy_rpg.conversation.OptionAvailability;
import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.faction.Disposition;

import dev.architectury.registry.ReloadListenerRegistry;
import dev.architectury.registry.menu.ExtendedMenuProvider;
import dev.architectury.registry.menu.MenuRegistry;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/**
 * The exchange menu type, its item value data and the conversation option that opens it.
 */
public final class ExchangeMenus {
	/**
	 * The client factory reads exactly one varint, the entity id written by saveExtraData in open,
	 * so the two must stay in step.
	 */
	public static final MenuType<ExchangeScreenHandler> EXCHANGE = MenuRegistry.ofExtended(
			(syncId, inventory, buf) -> ExchangeScreenHandler.client(syncId, inventory, buf.readVarInt()));

	private ExchangeMenus() {
	}

	/**
	 * Registers the exchange menu type.
	 */
	public static void registerMenus() {
		Registry.register(BuiltInRegistries.MENU, RPGMinibosses.id("exchange"), EXCHANGE);
	}

	/**
	 * Registers the item value reload listener and the exchange conversation
	 * option.
	 */
	public static void register() {
		// Item values reload with server data packs, so prices follow whichever packs are loaded.
		ReloadListenerRegistry.register(PackType.SERVER_DATA, (ResourceManagerReloadListener) ItemValues::reload,
				RPGMinibosses.id("item_values"));
		ConversationOptions.register(ConversationOption.EXCHANGE, ExchangeMenus::availability,
				(npc, player, argument) -> open(npc, player));
	}

	/**
	 * Hidden when an owned trader doesn't trade with this player, disabled while
	 * the stock is empty.
	 */
	private static OptionAvailability availability(MinibossEntity npc, ServerPlayer player,
			Disposition disposition) {
		// Owned traders may turn over their specialty before the stock is generated.
		if (npc.getOwnerUUID() != null) {
			if (!TraderSpecialty.tradesWithOwner(npc, player)) {
				return OptionAvailability.HIDDEN;
			}
			// Cycling runs before the stock is generated below, so a new specialty shapes that
			// stock.
			TraderSpecialty.cycleIfDue(npc, player);
		}
		// Generating first means the emptiness check sees real stock rather than a stock not yet
		// filled.
		npc.getExchangeStock().ensureGenerated(npc, player);
		if (npc.getExchangeStock().isEmpty()) {
			return OptionAvailability.disabled(Component.translatable("conversation.anarchy_rpg.exchange.empty"));
		}
		return OptionAvailability.ENABLED;
	}

	private static boolean open(MinibossEntity npc, ServerPlayer player) {
		Conversations.end(npc, player, false);
		// The menu's validity check and its quote both read this customer, so it must be set
		// before the menu opens.
		npc.setCustomer(player);
		MenuRegistry.openExtendedMenu(player, new ExtendedMenuProvider() {
			public void saveExtraData(FriendlyByteBuf buf) {
				buf.writeVarInt(npc.getId());
			}

			public Component getDisplayName() {
				return npc.getName();
			}

			public AbstractContainerMenu createMenu(int syncId, Inventory inventory,
					Player menuPlayer) {
				// Built over the trader's own stock container, so moves made in the menu change
				// that stock directly.
				return ExchangeScreenHandler.server(syncId, inventory, npc);
			}
		});
		return true;
	}
}
