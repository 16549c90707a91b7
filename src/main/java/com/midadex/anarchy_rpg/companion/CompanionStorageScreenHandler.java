package com.midadex.anarchy_rpg.companion;

import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.exchange.ExchangeStock;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The owner's storage menu for a companion: the companion's nine stock slots, then the player's 36. The server edits
 * the companion's stock directly, while the client mirrors it into a plain container.
 */
public final class CompanionStorageScreenHandler extends AbstractContainerMenu {

    public static final int STORAGE_SLOTS = ExchangeStock.SIZE;
    private static final int PLAYER_START = STORAGE_SLOTS;
    private static final int PLAYER_END = PLAYER_START + 36;

    private final int npcId;
    private final java.util.function.Supplier<MinibossEntity> npc;
    private final boolean server;

    /** Client menu: the stock lives in a plain container; the entity is looked up by id. */
    public static CompanionStorageScreenHandler client(int syncId, Inventory playerInventory, int npcId) {
        java.util.function.Supplier<MinibossEntity> lookup = () ->
                playerInventory.player.level().getEntity(npcId) instanceof MinibossEntity found ? found : null;
        return new CompanionStorageScreenHandler(syncId, playerInventory, npcId, lookup,
                new SimpleContainer(STORAGE_SLOTS), false);
    }

    /** Server menu: edits the companion's own stock. */
    public static CompanionStorageScreenHandler server(int syncId, Inventory playerInventory, MinibossEntity npc) {
        return new CompanionStorageScreenHandler(syncId, playerInventory, npc.getId(), () -> npc,
                npc.getExchangeStock().inventory(), true);
    }

    private CompanionStorageScreenHandler(int syncId, Inventory playerInventory, int npcId,
                                          java.util.function.Supplier<MinibossEntity> npc, Container storage, boolean server) {
        super(CompanionMenus.STORAGE, syncId);
        this.npcId = npcId;
        this.npc = npc;
        this.server = server;

        // One row of nine above the player's inventory.
        for (int col = 0; col < STORAGE_SLOTS; col++) {
            addSlot(new Slot(storage, col, 8 + col * 18, 18));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
    }

    public int npcId() {
        return npcId;
    }

    /** @return the companion, or null if it can't be found. */
    @Nullable
    public MinibossEntity companion() {
        return npc.get();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        Slot from = this.slots.get(slotIndex);
        if (!from.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = from.getItem();
        ItemStack original = stack.copy();
        // Storage goes to the player's inventory, hotbar end first; the player's items go to storage.
        boolean moved = slotIndex < PLAYER_START
                ? moveItemStackTo(stack, PLAYER_START, PLAYER_END, true)
                : moveItemStackTo(stack, 0, STORAGE_SLOTS, false);
        if (!moved) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            from.setByPlayer(ItemStack.EMPTY);
        } else {
            from.setChanged();
        }
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        return CompanionEquipmentScreenHandler.stillValid(server, npc.get(), player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        CompanionEquipmentScreenHandler.releaseCustomer(server, npc.get(), player);
    }
}
