package com.midadex.anarchy_rpg.exchange;

import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;
import com.midadex.anarchy_rpg.faction.Disposition;
import com.midadex.anarchy_rpg.faction.FactionSlot;
import com.midadex.anarchy_rpg.faction.Factions;
import com.midadex.anarchy_rpg.faction.StandingCause;
import com.midadex.anarchy_rpg.faction.StandingLedger;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The trade menu: the trader's stock on the left, the player's request in the
 * middle, the player's offer on the right, and the player's inventory below.
 *
 * <p>
 * Stock and request slots are locked; clicking them moves a stack between the
 * two panes. The offer is a plain container whose every change re-prices.
 *
 * <p>
 * The client has no trader; {@link #client} builds the same slots over an empty
 * container, and the price is read from the server-written quote.
 */
public final class ExchangeScreenHandler extends AbstractContainerMenu {
	/**
	 * The menu button id of the trade button.
	 */
	public static final int TRADE_BUTTON = 0;

	/** How far from the trader a player may stray before the trade is off. */
	private static final double MAX_DISTANCE = 8;

	/** 0-8 the trader's pane, 9-17 the request, 18-26 the offer, then the player's inventory. */
	private static final int STOCK_START = 0;
	private static final int REQUEST_START = 9;
	private static final int OFFER_START = 18;
	private static final int PLAYER_START = 27;
	/**
	 * Exclusive end: 27 + 36 slots of player inventory.
	 */
	private static final int PLAYER_END = 63;
	/**
	 * The quote synced to the client: cost and offer, each in hundredths split
	 * over two 16-bit slots.
	 */
	private final ContainerData quote;
	/**
	 * The trader's entity id, known on both sides.
	 */
	private final int npcId;
	/**
	 * {@code null} only on the client's side, where there is no trader and no
	 * shop.
	 */
	@Nullable
	private final MinibossEntity npc;
	private final Container stock;
	private final SimpleContainer request = new SimpleContainer(9);
	private final SimpleContainer offer = new SimpleContainer(9);

	/**
	 * The client side. The containers must still exist so the slot layout matches
	 * the server's.
	 */
	public static ExchangeScreenHandler client(int syncId, Inventory playerInventory, int npcId) {
		// The client's stock starts empty; its contents arrive through the menu's slot sync.
		return new ExchangeScreenHandler(syncId, playerInventory, npcId, null, new SimpleContainer(ExchangeStock.SIZE));
	}

	/** The server side, over the trader's own stock. */
	public static ExchangeScreenHandler server(int syncId, Inventory playerInventory,
											   MinibossEntity npc) {
		return new ExchangeScreenHandler(syncId, playerInventory, npc.getId(), npc, npc.getExchangeStock().inventory());
	}

	private ExchangeScreenHandler(int syncId, Inventory playerInventory, int npcId,
								  @Nullable MinibossEntity npc, Container stock) {
		super(ExchangeMenus.EXCHANGE, syncId);
		this.npcId = npcId;
		this.npc = npc;
		this.stock = stock;
		// Vanilla syncs each data slot as a short, so cost takes slots 0-1 and offer 2-3 as high
		// and low 16 bits.
		this.quote = new SimpleContainerData(4);
		addDataSlots(quote);

		// The trader's pane: shown to everyone, taken by nobody.
		addGrid(stock, STOCK_START, ExchangeLayout.STOCK_X, true);
		// What the player asks for, moved here from the stock by clicking.
		addGrid(request, REQUEST_START, ExchangeLayout.REQUEST_X, true);
		// The order of these calls fixes the slot indices in the constants above; clicked and
		// quickMoveStack depend on it.
		addGrid(offer, OFFER_START, ExchangeLayout.OFFER_X, false);

		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 9; col++) {
				// Inventory indices 9-35 are the main bag, 0-8 the hotbar; here they become menu
				// slots 27-53 and 54-62.
				addSlot(new Slot(playerInventory, col + row * 9 + 9, ExchangeLayout.INVENTORY_X + col * ExchangeLayout.SLOT,
						ExchangeLayout.INVENTORY_Y + row * ExchangeLayout.SLOT));
			}
		}
		for (int col = 0; col < 9; col++) {
			addSlot(new Slot(playerInventory, col, ExchangeLayout.INVENTORY_X + col * ExchangeLayout.SLOT,
					ExchangeLayout.HOTBAR_Y));
		}

		// The stock has no listener; moves between panes reprice through the request's change.
		offer.addListener(inventory -> requote());
		request.addListener(inventory -> requote());
	}

	/**
	 * @param locked whether the pane's slots refuse placing and picking up
	 */
	private void addGrid(Container inventory, int first, int x, boolean locked) {
		for (int row = 0; row < ExchangeLayout.GRID; row++) {
			for (int col = 0; col < ExchangeLayout.GRID; col++) {
				int index = col + row * ExchangeLayout.GRID;
				int slotX = x + col * ExchangeLayout.SLOT;
				int slotY = ExchangeLayout.PANES_Y + row * ExchangeLayout.SLOT;
				addSlot(locked ? new LockedSlot(inventory, index, slotX, slotY)
						: new Slot(inventory, index, slotX, slotY));
			}
		}
	}

	/**
	 * A slot the player can neither place into nor take from; its contents only
	 * change by moves between the panes.
	 */
	private static final class LockedSlot extends Slot {
		LockedSlot(Container inventory, int index,
				   int x, int y) {
			super(inventory, index, x, y);
		}

		@Override
		public boolean mayPlace(ItemStack stack) {
			return false;
		}

		@Override
		public boolean mayPickup(Player player) {
			return false;
		}
	}

	public int npcId() {
		return npcId;
	}

	/**
	 * Price the offer against the request, and put the answer where the client can
	 * show it. Only done on the server.
	 */
	private void requote() {
		// Listeners also fire on the client, which has no trader to price against.
		if (npc == null || !(npc.level() instanceof ServerLevel)) {
			return;
		}
		ExchangePricing.Quote current = currentQuote();
		writeHundredths(0, current.cost());
		writeHundredths(2, current.offer());
	}

	/**
	 * The quote for the current panes, using the customer's standing with the
	 * trader's faction and whether they own the trader.
	 */
	private ExchangePricing.Quote currentQuote() {
		Player customer = npc.getCustomer();
		int standing = 0;
		boolean owner = false;
		if (customer instanceof ServerPlayer player) {
			owner = player.getUUID().equals(npc.getOwnerUUID());
			FactionSlot faction = Factions.factionOf(npc);
			// Without a faction the standing is 0, giving a multiplier of 1.
			standing = faction == null ? 0 : StandingLedger.get(player.getServer()).get(player.getUUID(), faction);
		}
		return ExchangePricing.quote(stacks(request), stacks(offer), standing, owner);
	}

	/**
	 * Writes a price in hundredths, clamped to an int, as its high and low 16
	 * bits in two data slots.
	 */
	private void writeHundredths(int index, double value) {
		// E.g. 12.345 becomes 1235 hundredths; larger values are capped at Integer.MAX_VALUE.
		int hundredths = (int) Math.min(Integer.MAX_VALUE, Math.round(value * 100));
		// E.g. 100000 hundredths (1000.00) is sent as 1 and 34464.
		quote.set(index, hundredths >>> 16 & 0xFFFF);
		quote.set(index + 1, hundredths & 0xFFFF);
	}

	private double readHundredths(int index) {
		// Masking undoes the sign extension of values synced as shorts before the halves are
		// joined.
		return ((quote.get(index) & 0xFFFF) << 16 | (quote.get(index + 1) & 0xFFFF)) / 100.0;
	}

	/**
	 * The last synced quote, for display: cost, offer.
	 */
	public ExchangePricing.Quote displayedQuote() {
		return new ExchangePricing.Quote(readHundredths(0), readHundredths(2));
	}

	private static List<ItemStack> stacks(Container inventory) {
		List<ItemStack> stacks = new ArrayList<>(inventory.getContainerSize());
		for (int i = 0; i < inventory.getContainerSize(); i++) {
			stacks.add(inventory.getItem(i));
		}
		return stacks;
	}

	@Override
	public void clicked(int slotIndex, int button, ClickType actionType, Player player) {
		// In the stock and request panes, a click or shift-click moves the stack to the
		// other pane; any other action there does nothing.
		if (slotIndex >= 0 && slotIndex < ExchangeLayout.GRID * 2 * ExchangeLayout.GRID) {
			if (actionType == ClickType.PICKUP || actionType == ClickType.QUICK_MOVE) {
				boolean fromStock = slotIndex < REQUEST_START;
				Slot from = slots.get(slotIndex);
				if (from.hasItem()) {
					moveBetweenPanes(from, fromStock ? request : stock);
				}
			}
			return;
		}
		super.clicked(slotIndex, button, actionType, player);
	}

	/**
	 * Moves the slot's whole stack into the first empty slot of the target
	 * container; does nothing when there is none.
	 */
	private void moveBetweenPanes(Slot from, Container to) {
		ItemStack moving = from.getItem();
		for (int i = 0; i < to.getContainerSize(); i++) {
			if (to.getItem(i).isEmpty()) {
				to.setItem(i, moving);
				from.container.setItem(from.getContainerSlot(), ItemStack.EMPTY);
				// On the request, this fires the listener that reprices.
				to.setChanged();
				from.container.setChanged();
				broadcastChanges();
				return;
			}
		}
	}

	@Override
	public ItemStack quickMoveStack(Player player, int slotIndex) {
		Slot slot = slots.get(slotIndex);
		if (!slot.hasItem()) {
			return ItemStack.EMPTY;
		}
		ItemStack stack = slot.getItem();
		ItemStack original = stack.copy();

		// Reverse order fills the hotbar first.
		if (slotIndex >= OFFER_START && slotIndex < PLAYER_START) {
			if (!moveItemStackTo(stack, PLAYER_START, PLAYER_END, true)) {
				return ItemStack.EMPTY;
			}
		} else if (slotIndex < PLAYER_START) {
			return ItemStack.EMPTY; // Stock and request panes are handled in clicked.
		} else if (!moveItemStackTo(stack, OFFER_START, PLAYER_START, false)) {
			return ItemStack.EMPTY;
		}

		if (stack.isEmpty()) {
			slot.setByPlayer(ItemStack.EMPTY);
		} else {
			slot.setChanged();
		}
		// Returning the unchanged original tells vanilla to repeat the quick move until it returns
		// empty.
		return original;
	}

	@Override
	public boolean clickMenuButton(Player player, int id) {
		if (id != TRADE_BUTTON
				|| npc == null
				|| !(player instanceof ServerPlayer serverPlayer)) {
			return false;
		}
		// The quote is recomputed here instead of trusting what the client shows.
		if (!currentQuote().acceptable()) {
			return false;
		}
		// The requested stacks go to the player and the offer is consumed.
		for (int i = 0; i < request.getContainerSize(); i++) {
			// Removing without update fires no listener, so the quote is refreshed once
			// afterwards.
			ItemStack bought = request.removeItemNoUpdate(i);
			if (!bought.isEmpty()) {
				// Whatever doesn't fit the inventory is dropped at the player.
				player.getInventory().placeItemBackInInventory(bought);
			}
		}
		// Any value in the offer above the cost is not returned.
		offer.clearContent();
		Factions.recordDeed(npc, serverPlayer, StandingCause.TRADED,
				RPGMinibossesEntities.config.standingTrade);
		npc.level().playSound(null, npc.blockPosition(),
				SoundEvents.VILLAGER_TRADE, SoundSource.NEUTRAL, 0.8F, 1.0F);
		requote();
		broadcastChanges();
		return true;
	}

	@Override
	public boolean stillValid(Player player) {
		// The client always keeps the menu open; the server decides when it closes.
		if (npc == null) {
			return true;
		}
		return npc.isAlive()
				&& !npc.isRemoved()
				&& !npc.isIncapacitated()
				&& npc.getCustomer() == player
				&& player.distanceToSqr(npc) <= MAX_DISTANCE * MAX_DISTANCE
				&& (!(player instanceof ServerPlayer serverPlayer)
				|| Factions.disposition(npc, serverPlayer) != Disposition.HOSTILE);
	}

	@Override
	public void removed(Player player) {
		super.removed(player);
		if (npc == null) {
			return;
		}
		// Requested stacks go back to the stock, or to the player when it is full.
		// The offer goes back to the player.
		for (int i = 0; i < request.getContainerSize(); i++) {
			// Requested stacks came from the stock, so they go back there first.
			ItemStack asked = request.removeItemNoUpdate(i);
			if (!asked.isEmpty()) {
				ItemStack left = ((SimpleContainer) stock).addItem(asked);
				if (!left.isEmpty()) {
					player.getInventory().placeItemBackInInventory(left);
				}
			}
		}
		// Vanilla returns these to the player's inventory, or drops them if the player can't take
		// them.
		clearContainer(player, offer);
		// Only this player's claim is cleared, so a newer customer stays set.
		if (npc.getCustomer() == player) {
			npc.setCustomer(null);
		}
	}
}
