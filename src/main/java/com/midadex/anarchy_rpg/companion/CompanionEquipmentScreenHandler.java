/*
 * A container menu for editing a companion NPC's armor and hand items next to the player's
 * inventory. On the server, the Equipment adapter maps gear indexes to the entity's equipment
 * slots, so slot changes go straight to setItemSlot. On the client, a SimpleContainer holds the
 * gear, and the entity is looked up by id each time it is needed. clicked and clickGear replace
 * the vanilla handling for gear slots, and quickMoveStack moves one item at a time from the
 * player's inventory into armor or the main hand. The static stillValid and releaseCustomer are
 * shared with the storage menu. Together they tie the session to the companion's current customer.
 */
package com.midadex.anarchy_rpg.companion;

import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.mojang.datafixers.util.Pair;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class CompanionEquipmentScreenHandler extends AbstractContainerMenu {

    /**
     * Compared squared in stillValid: 8 blocks gives a limit of 64.
     */
    private static final double MAX_DISTANCE = 8.0;

    /** The gear slots come first, then the player's 36; shift-click routes between them. */
    public static final int GEAR_SLOTS = CompanionGear.SLOTS.length;
    /**
     * The player range runs from PLAYER_START up to, but not including, PLAYER_END. That is 36
     * slots: the 27 main-inventory slots first, then the 9 hotbar slots. With six gear slots this
     * is 6..41.
     */
    private static final int PLAYER_START = GEAR_SLOTS;
    private static final int PLAYER_END = PLAYER_START + 36;

    // Screen geometry: the armor column top to bottom, then the main hand and the off hand.
    public static final int ARMOR_X = 8;
    public static final int ARMOR_Y = 8;
    public static final int HANDS_X = 80;
    public static final int MAINHAND_Y = 44;
    public static final int OFFHAND_Y = 62;

    private static final ResourceLocation EMPTY_MAINHAND =
            ResourceLocation.withDefaultNamespace("item/empty_slot_sword");
    private static final ResourceLocation[] EMPTY_ARMOR = {
            InventoryMenu.EMPTY_ARMOR_SLOT_HELMET,
            InventoryMenu.EMPTY_ARMOR_SLOT_CHESTPLATE,
            InventoryMenu.EMPTY_ARMOR_SLOT_LEGGINGS,
            InventoryMenu.EMPTY_ARMOR_SLOT_BOOTS};

    private final int npcId;
    /**
     * The server supplier always returns the same entity. The client supplier looks the entity up
     * on each call and may return null.
     */
    private final java.util.function.Supplier<MinibossEntity> npc;
    /**
     * Only server menus enforce the validity rule and clear the customer; client menus skip both.
     */
    private final boolean server;

    /** Client menu: gear lives in a plain container; the entity is looked up by id. */
    public static CompanionEquipmentScreenHandler client(
            int syncId, Inventory playerInventory, int npcId) {
        // Resolved on each use, so it may be null.
        java.util.function.Supplier<MinibossEntity> lookup = () ->
                playerInventory.player.level().getEntity(npcId) instanceof MinibossEntity found ? found : null;
        return new CompanionEquipmentScreenHandler(syncId, playerInventory, npcId, lookup,
                new SimpleContainer(GEAR_SLOTS), false);
    }

    /** Server menu: edits the actual NPC's gear. */
    public static CompanionEquipmentScreenHandler server(
            int syncId, Inventory playerInventory, MinibossEntity npc) {
        // Equipment reads and writes the entity's own equipment, so changes made through this menu
        // apply to the NPC itself.
        return new CompanionEquipmentScreenHandler(syncId, playerInventory, npc.getId(),
                () -> npc, new Equipment(npc), true);
    }

    private CompanionEquipmentScreenHandler(int syncId, Inventory playerInventory, int npcId,
                                            java.util.function.Supplier<MinibossEntity> npc, Container gear, boolean server) {
        super(CompanionMenus.EQUIPMENT, syncId);
        this.npcId = npcId;
        this.npc = npc;
        this.server = server;

        // Gear indexes are 0-3 for armor, 4 for the main hand and 5 for the off hand. Equipment
        // stores index i in CompanionGear.SLOTS[i], while each GearSlot filters by its own
        // EquipmentSlot, so both orders must agree.
        for (int i = 0; i < 4; i++) {
            addSlot(new GearSlot(gear, i, ARMOR_X, ARMOR_Y + i * 18,
                    CompanionGear.SLOTS[i], EMPTY_ARMOR[i]));
        }
        addSlot(new GearSlot(gear, 4, HANDS_X, MAINHAND_Y, EquipmentSlot.MAINHAND, EMPTY_MAINHAND));
        addSlot(new GearSlot(gear, 5, HANDS_X, OFFHAND_Y, EquipmentSlot.OFFHAND,
                InventoryMenu.EMPTY_ARMOR_SLOT_SHIELD));

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indexes 9-35 are the main rows. For example, row 1, col 2 is index 20,
                // drawn at x 44, y 102. The hotbar, indexes 0-8, is added after them.
                addSlot(new Slot(playerInventory, col + row * 9 + 9,
                        8 + col * 18, 84 + row * 18));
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
        // On the client this returns null once the entity is no longer in the player's level.
        return npc.get();
    }

    /**
     * The NPC's equipment slots as a container.
     */
    private static final class Equipment implements Container {

        private final MinibossEntity npc;

        Equipment(MinibossEntity npc) {
            this.npc = npc;
        }

        @Override
        public int getContainerSize() {
            return GEAR_SLOTS;
        }

        @Override
        public boolean isEmpty() {
            for (EquipmentSlot slot : CompanionGear.SLOTS) {
                if (!npc.getItemBySlot(slot).isEmpty()) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public ItemStack getItem(int slot) {
            return npc.getItemBySlot(CompanionGear.SLOTS[slot]);
        }

        @Override
        public ItemStack removeItem(int slot, int amount) {
            // split(amount) shrinks the stack it is called on, and setItem writes that stack back.
            // For example, taking 4 from an off-hand stack of 16 returns 4 and leaves 12.
            ItemStack stack = getItem(slot);
            ItemStack taken = stack.split(amount);
            setItem(slot, stack);
            return taken;
        }

        @Override
        public ItemStack removeItemNoUpdate(int slot) {
            // Returns the previous stack and leaves the slot empty.
            ItemStack stack = getItem(slot);
            setItem(slot, ItemStack.EMPTY);
            return stack;
        }

        @Override
        public void setItem(int slot, ItemStack stack) {
            npc.setItemSlot(CompanionGear.SLOTS[slot], stack);
        }

        /**
         * There is nothing to flush, because every write already went to setItemSlot.
         */
        @Override
        public void setChanged() { }

        @Override
        public boolean stillValid(Player player) {
            // The real checks live in the menu's stillValid, which the menu calls.
            return true;
        }

        @Override
        public void clearContent() {
            for (EquipmentSlot slot : CompanionGear.SLOTS) {
                npc.setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    /** Gear slots: filtered by what the companion accepts; bound items can't be taken out. */
    private final class GearSlot extends Slot {

        private final EquipmentSlot type;
        private final ResourceLocation emptyIcon;

        GearSlot(Container inventory, int index, int x, int y, EquipmentSlot type, ResourceLocation emptyIcon) {
            super(inventory, index, x, y);
            this.type = type;
            this.emptyIcon = emptyIcon;
        }

        EquipmentSlot type() {
            return type;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // The entity is resolved on each call. On the client, a null result means nothing can
            // be placed.
            MinibossEntity npc = CompanionEquipmentScreenHandler.this.npc.get();
            return npc != null && CompanionGear.accepts(npc, type, stack);
        }

        @Override
        public boolean mayPickup(Player player) {
            // Bound items stay on the companion.
            return !CompanionGear.isBound(getItem());
        }

        @Override
        public int getMaxStackSize() {
            // Only the off hand holds stacks; other gear slots hold one item.
            return type == EquipmentSlot.OFFHAND ? super.getMaxStackSize() : 1;
        }

        @Override
        public Pair<ResourceLocation, ResourceLocation> getNoItemIcon() {
            // Both icons are looked up in the block atlas.
            return Pair.of(InventoryMenu.BLOCK_ATLAS, emptyIcon);
        }
    }

    @Override
    public void clicked(int slotIndex, int button, ClickType actionType, Player player) {
        // Gear indexes never reach the vanilla handler. Click types other than PICKUP and
        // QUICK_MOVE, such as swap, throw, clone and drag, do nothing there. Negative indexes,
        // including clicks outside the window, still go to super.
        if (slotIndex >= 0 && slotIndex < GEAR_SLOTS) {
            GearSlot slot = (GearSlot) this.slots.get(slotIndex);
            if (actionType == ClickType.PICKUP) {
                clickGear(slot, player);
            } else if (actionType == ClickType.QUICK_MOVE && slot.hasItem() && slot.mayPickup(player)) {
                // Move a copy into the player's inventory, then store what is left in the gear slot.
                ItemStack stack = slot.getItem().copy();
                // moveItemStackTo shrinks the copy by what it moved, and reverse order tries the
                // hotbar first. If nothing fits, the gear is untouched. If 15 of 20 arrows fit, 5
                // are written back.
                if (moveItemStackTo(stack, PLAYER_START, PLAYER_END, true)) {
                    slot.setByPlayer(stack);
                }
            }
            return;
        }
        super.clicked(slotIndex, button, actionType, player);
    }

    /** Swap, pickup and place; a bound item being replaced is not handed back. */
    private void clickGear(GearSlot slot, Player player) {
        // The mouse button is ignored, so left and right clicks behave the same.
        ItemStack cursor = getCarried();
        ItemStack current = slot.getItem();
        if (cursor.isEmpty()) {
            if (!current.isEmpty() && slot.mayPickup(player)) {
                // With an empty cursor the whole slot content is picked up, and the slot is then
                // cleared.
                setCarried(current.copy());
                slot.setByPlayer(ItemStack.EMPTY);
            }
            return;
        }
        // This also fails on the client while the entity cannot be found.
        if (!slot.mayPlace(cursor)) {
            return;
        }
        // Only the off hand takes more than one item.
        int count = Math.min(cursor.getCount(), slot.getMaxStackSize());
        ItemStack placed = cursor.split(count);
        // A non-bound item being replaced goes to the cursor if the cursor is now empty. Otherwise
        // it goes into the player's inventory.
        if (!current.isEmpty() && !CompanionGear.isBound(current)) {
            if (cursor.isEmpty()) {
                setCarried(current.copy());
            } else {
                player.getInventory().placeItemBackInInventory(current.copy());
            }
        }
        // The new item is written only after the old one has been handed off.
        slot.setByPlayer(placed);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        // Shift-clicks on gear slots are handled in clicked, so they do nothing here. Every path
        // returns EMPTY, so each shift-click moves at most one item.
        if (slotIndex < PLAYER_START) {
            return ItemStack.EMPTY;
        }
        Slot from = this.slots.get(slotIndex);
        if (!from.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = from.getItem();
        // Into the first armor or main-hand slot that wants it.
        for (int i = 0; i < 5; i++) {
            GearSlot target = (GearSlot) this.slots.get(i);
            // A bound item counts as open, so it is overwritten by setByPlayer and not returned.
            boolean open = !target.hasItem() || CompanionGear.isBound(target.getItem());
            if (open && target.mayPlace(stack)) {
                // split(1) takes one item out of the player's stack in place, and
                // from.setChanged() then marks that inventory slot changed.
                target.setByPlayer(stack.split(1));
                from.setChanged();
                return ItemStack.EMPTY;
            }
        }
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(server, npc.get(), player);
    }

    /** The owner's rule for a companion menu, this one's and the storage menu's. */
    static boolean stillValid(boolean server, @Nullable MinibossEntity companion, Player player) {
        // The client menu never closes itself; only the server applies the rule.
        if (!server) {
            return true;
        }
        // All of these must hold: the companion is alive and not removed, the player owns it, the
        // player is its current customer, and the player is within 8 blocks.
        return companion != null && companion.isAlive() && !companion.isRemoved()
                && player.getUUID().equals(companion.getOwnerUUID())
                && companion.getCustomer() == player
                && player.distanceToSqr(companion) <= MAX_DISTANCE * MAX_DISTANCE;
    }

    @Override
    public void removed(Player player) {
        // The vanilla close logic runs first, then the session with the companion ends.
        super.removed(player);
        releaseCustomer(server, npc.get(), player);
    }

    /** Ends the player's session with the companion when its menu closes, this one or the storage menu. */
    static void releaseCustomer(boolean server, @Nullable MinibossEntity companion, Player player) {
        // The customer is cleared only if it is still this player, so a session another player
        // started is left alone.
        if (server && companion != null && companion.getCustomer() == player) {
            companion.setCustomer(null);
        }
    }
}
