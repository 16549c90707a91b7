// Stand-in for Minecraft's InventoryMenu: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public static final ResourceLocation BLOCK_ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    public static final ResourceLocation EMPTY_ARMOR_SLOT_HELMET = icon("helmet");
    public static final ResourceLocation EMPTY_ARMOR_SLOT_CHESTPLATE = icon("chestplate");
    public static final ResourceLocation EMPTY_ARMOR_SLOT_LEGGINGS = icon("leggings");
    public static final ResourceLocation EMPTY_ARMOR_SLOT_BOOTS = icon("boots");
    public static final ResourceLocation EMPTY_ARMOR_SLOT_SHIELD = icon("shield");
    private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 2, 2);

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        // Only the four crafting and 36 inventory slots exist, numbered 0 to 39; the real menu
        // adds result, armor and offhand slots, so indexes differ.
        for (int i = 0; i < 4; i++) {
            addSlot(new Slot(craftSlots, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        }
        for (int i = 0; i < 36; i++) {
            addSlot(new Slot(inventory, i, 8 + i % 9 * 18, i < 9 ? 142 : 84 + (i / 9 - 1) * 18));
        }
    }

    private static ResourceLocation icon(String part) {
        return ResourceLocation.withDefaultNamespace("item/empty_armor_slot_" + part);
    }

    public CraftingContainer getCraftSlots() {
        return craftSlots;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-click moves nothing in this stub.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
