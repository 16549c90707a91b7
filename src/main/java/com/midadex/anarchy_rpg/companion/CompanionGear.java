package com.midadex.anarchy_rpg.companion;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.midadex.anarchy_rpg.entity.MinibossEntity;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * A companion's own equipment.
 *
 * <p>A companion holds only a mainhand piece from its type's weapon tag, an offhand object of
 * any kind, and any armor piece in the slot its item declares.
 *
 * <p>Gear ownership model: {@link #bindExisting} stamps every piece the companion already wears
 * as bound ("anarchy_rpg:bound"), and {@link #returnGear} sends back only unbound pieces; the
 * bound pieces stay with the companion.
 */
public final class CompanionGear {

    private static final String BOUND_KEY = "anarchy_rpg:bound";

    public static final EquipmentSlot[] SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET,
            EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND};

    private CompanionGear() {
    }

    /** The mainhand weapon tag for this companion's entity type. */
    public static TagKey<Item> weaponsFor(MinibossEntity npc) {
        // The tag path ends with the entity type's registry path, so a type whose key path is "x"
        // reads the tag "companion_weapons/x" in this mod's namespace.
        return TagKey.create(Registries.ITEM, RPGMinibosses.id("companion_weapons/"
                + BuiltInRegistries.ENTITY_TYPE.getKey(npc.getType()).getPath()));
    }

    /**
     * Whether an item may occupy this slot. Armor is judged by the item's own declared slot,
     * weapons by the type's tag; offhand accepts anything. An empty stack always fits.
     */
    public static boolean accepts(MinibossEntity npc, EquipmentSlot slot, ItemStack stack) {
        if (stack.isEmpty()) {
            return true;
        }
        return switch (slot) {
            case MAINHAND -> stack.is(weaponsFor(npc));
            case OFFHAND -> true;
            case HEAD, CHEST, LEGS, FEET -> npc.getEquipmentSlotForItem(stack) == slot;
            // Any slot outside the four armor slots and the two hands is refused, so a slot not
            // listed in SLOTS can never take an item here.
            default -> false;
        };
    }

    /** A piece the companion has claimed as its own. */
    public static boolean isBound(ItemStack stack) {
        var data = stack.get(DataComponents.CUSTOM_DATA);
        // A stack with no custom data, or without the key, counts as unbound.
        return data != null && data.copyTag().getBoolean(BOUND_KEY);
    }

    private static void bind(ItemStack stack) {
        // The mark is written onto this very stack, so the piece in the slot is bound without
        // setting the slot again.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, nbt -> nbt.putBoolean(BOUND_KEY, true));
    }

    /** Mark everything the companion currently wears as bound. */
    static void bindExisting(MinibossEntity npc) {
        for (EquipmentSlot slot : SLOTS) {
            ItemStack stack = npc.getItemBySlot(slot);
            if (!stack.isEmpty()) {
                bind(stack);
            }
        }
    }

    /** Return the companion's unbound gear to the owner; bound pieces stay with the companion. */
    static void returnGear(MinibossEntity npc, Player owner) {
        for (EquipmentSlot slot : SLOTS) {
            ItemStack stack = npc.getItemBySlot(slot);
            if (stack.isEmpty() || isBound(stack)) {
                continue;
            }
            // The slot is emptied first, so the companion no longer holds a stack that has already
            // gone to the owner.
            npc.setItemSlot(slot, ItemStack.EMPTY);
            owner.getInventory().placeItemBackInInventory(stack);
        }
    }
}
