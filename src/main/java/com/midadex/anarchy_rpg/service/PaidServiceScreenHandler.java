/*
 * Serves as both the server and the client window for every paid service. The server instance
 * holds the NPC and fills a four-value data block with the price and the deposited value, and menu
 * syncing copies it to the client instance, whose npc is null. Any change to the nine offer slots
 * triggers a new quote, and the client reads price and offerValue to decide affordability. On the
 * confirm button the server checks the live deposit against the price, then the service's gate,
 * then runs the service, and only if that succeeds clears the offer slots, so a refused sale
 * leaves the items in place.
 */
package com.midadex.anarchy_rpg.service;

import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.exchange.ItemValues;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The generic offer/receive window every paid service shares: deposited value is read live,
 * and the one confirm button either performs the service or refuses. Nothing here names a
 * rumour or a curse; a new service is a PaidService and a button, not a window.
 */
public final class PaidServiceScreenHandler extends AbstractContainerMenu {

    public static final int CONFIRM_BUTTON = 0;
    /**
     * Compared squared against distanceToSqr in stillValid, so the player may stand up to 8 blocks
     * from the NPC.
     */
    private static final double MAX_DISTANCE = 8.0;

    private static final int OFFER_SLOTS = 9;
    /** Player inventory end: 9 offer slots + 27 + 9. */
    private static final int PLAYER_END = 45;

    private final int npcId;
    private final PaidServiceKind kind;
    /**
     * Null on the client; each server-only path checks this before touching the NPC.
     */
    private final @Nullable MinibossEntity npc;

    private final SimpleContainer offer = new SimpleContainer(OFFER_SLOTS);
    /** Price (x100, split in two halves) at 0-1, offer total (x100, split in two halves) at 2-3. */
    private final ContainerData quote = new SimpleContainerData(4);

    public static PaidServiceScreenHandler client(int syncId, Inventory playerInventory, int npcId,
                                                  PaidServiceKind kind) {
        return new PaidServiceScreenHandler(syncId, playerInventory, npcId, kind, null);
    }

    public static PaidServiceScreenHandler server(int syncId, Inventory playerInventory,
                                                  MinibossEntity npc, PaidServiceKind kind) {
        return new PaidServiceScreenHandler(syncId, playerInventory, npc.getId(), kind, npc);
    }

    private PaidServiceScreenHandler(int syncId, Inventory playerInventory, int npcId,
                                     PaidServiceKind kind, @Nullable MinibossEntity npc) {
        super(PaidServiceMenus.TYPE, syncId);
        this.npcId = npcId;
        this.kind = kind;
        this.npc = npc;

        // Registers the four quote values for syncing; each synced data value carries only 16
        // bits, hence the split done in write.
        addDataSlots(quote);

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Offer slots take menu indices 0-8 as a 3x3 grid; the player's main inventory
                // follows at 9-35 and the hotbar at 36-44.
                addSlot(new Slot(offer, col + row * 3, 62 + col * 18, 17 + row * 18));
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory index col + row * 9 + 9 skips the hotbar, which occupies inventory
                // indices 0-8.
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
        }

        // Every change to the offer container recomputes the quote; on the client requote returns
        // at once because npc is null.
        offer.addListener(container -> requote());
        requote();
    }

    public int npcId() {
        return npcId;
    }

    public PaidServiceKind kind() {
        return kind;
    }

    private void requote() {
        // Does nothing on the client or when the NPC has no ServerPlayer customer, since price
        // needs that player; the quote then keeps its last values, zero at first.
        if (npc == null || !(npc.getCustomer() instanceof ServerPlayer player)) return;
        write(0, kind.service().price(npc, player));
        write(2, ItemValues.total(offered()));
    }

    private List<ItemStack> offered() {
        List<ItemStack> stacks = new ArrayList<>(OFFER_SLOTS);
        for (int i = 0; i < OFFER_SLOTS; i++) stacks.add(offer.getItem(i));
        return stacks;
    }

    private void write(int index, double value) {
        // Stores hundredths as an int clamped at Integer.MAX_VALUE: a price of 12.5 becomes 1250,
        // written as high 0 and low 1250, and a value of 1000 becomes 100000, written as high 1
        // and low 34464.
        int hundredths = (int) Math.min(Integer.MAX_VALUE, Math.round(value * 100.0));
        quote.set(index, (hundredths >>> 16) & 0xFFFF);
        quote.set(index + 1, hundredths & 0xFFFF);
    }

    private double read(int index) {
        // Rebuilds the int from its two 16-bit halves; masking each half with 0xFFFF undoes any
        // sign extension the synced value picked up.
        int hundredths = ((quote.get(index) & 0xFFFF) << 16) | (quote.get(index + 1) & 0xFFFF);
        return hundredths / 100.0;
    }

    public double price() {
        return read(0);
    }

    public double offerValue() {
        return read(2);
    }

    public boolean affordable() {
        // A zero price is never affordable, which also covers the client before the first quote
        // arrives; the 1.0E-6 slack absorbs rounding when the deposit equals the price.
        return price() > 0 && offerValue() + 1.0E-6 >= price();
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Only the confirm id on the server handler goes on; the client copy always returns false.
        if (id != CONFIRM_BUTTON || npc == null || !(player instanceof ServerPlayer serverPlayer)) return false;
        PaidService service = kind.service();
        // Price and deposit are recomputed from live state, so the sale is judged on current
        // values rather than the synced quote.
        double price = service.price(npc, serverPlayer);
        if (ItemValues.total(offered()) + 1.0E-6 < price) return false;
        // The gate is checked only after the price, and perform only after both; each refusal
        // returns false with the deposit untouched.
        if (service.whyNot(npc, serverPlayer) != null) return false;
        if (!service.perform(npc, serverPlayer)) return false;

        // The whole deposit is consumed, including any value above the price; nothing is handed
        // back as change.
        offer.clearContent();
        npc.level().playSound(null, npc.blockPosition(),
                SoundEvents.VILLAGER_TRADE, SoundSource.NEUTRAL, 0.8f, 1.0f);
        if (service.closesAfter()) serverPlayer.closeContainer();
        else {
            // When the window stays open, the fresh price and emptied offer are pushed to the
            // client at once.
            requote();
            broadcastChanges();
        }
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        Slot slot = this.slots.get(slotIndex);
        if (!slot.hasItem()) return ItemStack.EMPTY;

        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Shift-click moves offer items into the player inventory, filling from the hotbar end
        // backwards, and moves player items into the offer slots.
        boolean moved = slotIndex < OFFER_SLOTS
                ? moveItemStackTo(stack, OFFER_SLOTS, PLAYER_END, true)
                : moveItemStackTo(stack, 0, OFFER_SLOTS, false);
        if (!moved) return ItemStack.EMPTY;

        // An emptied slot is set to EMPTY, otherwise it is marked changed so the partial move is
        // picked up.
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        // Returning the pre-move copy tells the caller something moved so it repeats the
        // shift-click; EMPTY stops it.
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // The client copy has no NPC to check and stays valid; the server copy decides when the
        // window closes.
        if (npc == null) return true;
        // The window closes once the NPC dies, is removed or incapacitated, has another customer,
        // or the player is farther than MAX_DISTANCE.
        return npc.isAlive() && !npc.isRemoved() && !npc.isIncapacitated()
                && npc.getCustomer() == player
                && player.distanceToSqr(npc) <= MAX_DISTANCE * MAX_DISTANCE;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Deposited items go back to the player, or are dropped if they don't fit, so closing
        // without a sale loses nothing.
        clearContainer(player, offer);
        // Clears the customer only if it is still this player, so another player's claim on the
        // NPC is not wiped.
        if (npc != null && npc.getCustomer() == player) npc.setCustomer(null);
    }
}
