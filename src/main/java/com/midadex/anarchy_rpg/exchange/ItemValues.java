package com.midadex.anarchy_rpg.exchange;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.io.Reader;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.jetbrains.annotations.Nullable;

/**
 * Prices for items, in the configured currency: {@code
 * anarchy_rpg:item_values.json} maps item ids and item tags to their price in
 * that currency.
 *
 * <p>Resolution: currency → exact item → tag (first match) → gear priced from
 * its repair material → rarity heuristic. Damage reduces the price in
 * proportion to the durability lost, and enchantments add on top.
 */
public final class ItemValues {
    public static final ResourceLocation RESOURCE = RPGMinibosses.id("item_values.json");

    /** The raw file content: prices per item id and per item tag. */
    record Table(Map<ResourceLocation, Double> items, Map<ResourceLocation, Double> tags) {
        static final Table EMPTY = new Table(Map.of(), Map.of());

        static final Codec<Table> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.unboundedMap(ResourceLocation.CODEC, Codec.DOUBLE).optionalFieldOf("items", Map.of())
                        .forGetter(Table::items),
                Codec.unboundedMap(ResourceLocation.CODEC, Codec.DOUBLE).optionalFieldOf("tags", Map.of())
                        .forGetter(Table::tags)
        ).apply(instance, Table::new));
    }

    /**
     * reload swaps in a whole new table. Readers copy the reference once, so a lookup never mixes
     * two files.
     */
    private static volatile Table table = Table.EMPTY;

    /** Anchor units for swords and other tools without their own share. */
    private static final double SWORD_UNITS = 2.0D;
    /** Value of one enchantment at its maximum level. */
    private static final double FULL_ENCHANTMENT = 6.0D;
    /** Multiplier for treasure enchantments. */
    private static final double TREASURE_FACTOR = 2.0D;
    /** Value subtracted per curse. */
    private static final double CURSE_PENALTY = 3.0D;

    private ItemValues() {
    }

    public static void reload(ResourceManager manager) {
        var resource = manager.getResource(RESOURCE);
        if (resource.isEmpty()) {
            table = Table.EMPTY;
            return;
        }
        try (Reader reader = resource.get().openAsReader()) {
            // Parse errors are logged. Whatever part did decode is kept, and if nothing did, the
            // table is empty.
            table = Table.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseReader(reader))
                    .resultOrPartial(error -> RPGMinibosses.LOGGER.warn(
                            "[{}] Bad {}: {}", "anarchy_rpg", RESOURCE, error))
                    .orElse(Table.EMPTY);
        } catch (Exception e) {
            RPGMinibosses.LOGGER.warn("[{}] Could not read {}", "anarchy_rpg", RESOURCE, e);
            table = Table.EMPTY;
        }
    }

    /** The currency item itself, resolved from config. Missing item → Emeralds.*/
    public static Item currency() {
        ResourceLocation id = ResourceLocation.tryParse(RPGMinibossesEntities.config.currencyItem);
        Item item = id == null ? null : BuiltInRegistries.ITEM.get(id);
        // An unknown registry id resolves to air, which also falls back to emeralds.
        return item == null || item == Items.AIR ? Items.EMERALD : item;
    }

    /** What the table pays you for this stack. */
    public static double value(ItemStack stack) {
        if (stack.isEmpty()) {
            return 0.0D;
        }
        // Price per item times count: 3 items worth 2.5 each give 7.5.
        return perItem(stack) * stack.getCount();
    }

    private static double perItem(ItemStack stack) {
        Double explicit = explicitValue(stack);
        // Gear pricing runs only when the table has no entry for the item itself.
        Double gear = explicit == null ? gearValue(stack) : null;
        double value = explicit != null ? explicit + enchantmentValue(stack.getEnchantments())
                : gear != null ? gear : heuristic(stack);
        // Wear degrades the table's price in PROPORTION to what was lost.
        if (stack.isDamageableItem() && stack.getMaxDamage() > 0) {
            // With durability 250 and damage 200, 0.2 remains, so the price is multiplied by 0.2.
            // Past 90% wear, the floor of 0.1 applies.
            double remaining = 1.0D - (double) stack.getDamageValue() / stack.getMaxDamage();
            value *= Math.max(0.1D, remaining);
        }
        // Curses can push a price below zero, so it is clamped at 0.
        return Math.max(0.0D, value);
    }

    /** Anchor units per armor piece. */
    private static double armorUnits(ArmorItem.Type type) {
        return switch (type) {
            // These match the material counts of the vanilla armor recipes: 5, 8, 7 and 4.
            case HELMET -> 5.0D;
            case CHESTPLATE -> 8.0D;
            case LEGGINGS -> 7.0D;
            case BOOTS -> 4.0D;
            case BODY -> 6.0D;
        };
    }

    /** Anchor units per tool type. */
    private static double toolUnits(Item item) {
        if (item instanceof PickaxeItem) return 2.5D;
        if (item instanceof AxeItem) return 2.0D;
        if (item instanceof ShovelItem) return 1.0D;
        if (item instanceof HoeItem) return 0.5D;
        return SWORD_UNITS; // weapons, shears, ...
    }

    /** Armor and tools, priced from their repair material: netherite gear as
     *  diamond gear plus netherite ingots, other gear as units of the first
     *  priced repair item. Rarity and enchantments add on top. */
    @Nullable
    private static Double gearValue(ItemStack stack) {
        Item item = stack.getItem();
        Ingredient ingredient;
        double units;
        if (item instanceof ArmorItem armor) {
            ingredient = armor.getMaterial().value().repairIngredient().get();
            units = armorUnits(armor.getType());
        } else if (item instanceof TieredItem tool) {
            ingredient = tool.getTier().getRepairIngredient();
            units = toolUnits(item);
        } else {
            return null;
        }
        if (ingredient == null || ingredient.isEmpty()) {
            return null; // no repair material - the heuristic prices it
        }
        double material;
        if (ingredient.test(new ItemStack(Items.NETHERITE_INGOT))) {
            Double diamond = explicitValue(new ItemStack(Items.DIAMOND));
            Double ingot = explicitValue(new ItemStack(Items.NETHERITE_INGOT));
            // Netherite gear needs both diamond and netherite ingot priced in the table. Otherwise
            // the heuristic prices it.
            if (diamond == null || ingot == null) {
                return null;
            }
            double ingotShare = item instanceof ArmorItem ? 1.0D : units / 2.0D;
            // With diamond at 5 and ingot at 40, a chestplate is 8 × 5 + 40 = 80, and a pickaxe is
            // 2.5 × 5 + 40 × 1.25 = 62.5.
            material = units * diamond + ingot * ingotShare;
        } else {
            Double anchorValue = null;
            // Candidates are tried in the ingredient's order, and the first priced one sets the
            // unit value.
            for (ItemStack candidate : ingredient.getItems()) {
                anchorValue = explicitValue(candidate);
                if (anchorValue != null) {
                    break; // any item the table prices stands in for the material
                }
            }
            if (anchorValue == null) {
                return null; // material the table doesn't know: heuristic territory
            }
            material = units * anchorValue;
        }
        // Rarity and enchantments are added before perItem applies wear, so damage scales them
        // too.
        return material + rarityPremiumValue(stack) + enchantmentValue(stack.getEnchantments());
    }

    /** Premium added to gear for its rarity. */
    private static double rarityPremiumValue(ItemStack stack) {
        return switch (stack.getRarity()) {
            case COMMON -> 0.0D;
            case UNCOMMON -> 2.0D;
            case RARE -> 7.0D;
            case EPIC -> 19.0D;
        };
    }

    /** The currency is worth 1; otherwise the item's own entry, then the first
     *  matching tag entry. */
    @Nullable
    private static Double explicitValue(ItemStack stack) {
        // The currency is always worth exactly 1, even if the table lists it.
        if (stack.is(currency())) {
            return 1.0D;
        }
        Table current = table;
        Double exact = current.items().get(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        if (exact != null) return exact;
        // An item in several priced tags takes the first entry the map yields.
        for (Map.Entry<ResourceLocation, Double> entry : current.tags().entrySet()) {
            if (stack.is(TagKey.create(Registries.ITEM, entry.getKey()))) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** Anything without a price of its own: rarity sets the scale, attribute
     *  modifiers and enchantments add to it. */
    private static double heuristic(ItemStack stack) {
        double value = switch (stack.getRarity()) {
            // A plain stackable item is worth 0.1, and a plain non-stackable one is worth 1.
            case COMMON -> stack.getMaxStackSize() > 1 ? 0.1D : 1.0D;
            case UNCOMMON -> 3.0D;
            case RARE -> 8.0D;
            case EPIC -> 20.0D;
        };
        ItemAttributeModifiers modifiers = stack.getOrDefault(
                DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        for (ItemAttributeModifiers.Entry entry : modifiers.modifiers()) {
            double magnitude = Math.abs(entry.modifier().amount());
            // Signs are ignored, so negative modifiers add value too. A +7 attack damage bonus
            // adds 7, +2 armor adds 3, and a 0.1 multiplier adds 1.
            value += entry.modifier().operation() == AttributeModifier.Operation.ADD_VALUE
                    ? magnitude * attributeWeight(entry.attribute())
                    : magnitude * 10.0D; // multiplier modifiers
        }
        value += enchantmentValue(stack.getEnchantments());
        // Stored enchantments, as on enchanted books.
        value += enchantmentValue(stack.getOrDefault(
                DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY));
        return value;
    }

    private static double attributeWeight(Holder<Attribute> attribute) {
        // Weight 0 keeps the usual negative attack speed modifier on weapons from adding value.
        if (attribute.is(Attributes.ATTACK_SPEED)) return 0.0D;
        if (attribute.is(Attributes.ARMOR)) return 1.5D;
        if (attribute.is(Attributes.ARMOR_TOUGHNESS)) return 2.0D;
        if (attribute.is(Attributes.MAX_HEALTH)) return 0.5D;
        return 1.0D;
    }

    /** Each level is a fraction of {@link #FULL_ENCHANTMENT} spread over the
     *  enchantment's level cap, treasure enchantments are multiplied by
     *  {@link #TREASURE_FACTOR}, curses subtract {@link #CURSE_PENALTY}. */
    private static double enchantmentValue(ItemEnchantments enchantments) {
        double value = 0.0D;
        for (var entry : enchantments.entrySet()) {
            Holder<Enchantment> enchantment = entry.getKey();
            if (enchantment.is(EnchantmentTags.CURSE)) {
                value -= CURSE_PENALTY;
            } else {
                // A cap of at least 1 avoids dividing by zero. Levels above the cap count as the
                // cap: Sharpness III out of 5 gives 6 × 3 / 5 = 3.6, and a level-1 treasure
                // enchantment gives 12.
                int cap = Math.max(1, enchantment.value().getMaxLevel());
                double share = FULL_ENCHANTMENT * Math.min(entry.getIntValue(), cap) / cap;
                if (enchantment.is(EnchantmentTags.TREASURE)) {
                    share *= TREASURE_FACTOR;
                }
                value += share;
            }
        }
        return value;
    }

    /** Total value of a list of stacks. */
    public static double total(List<ItemStack> stacks) {
        double total = 0.0D;
        for (ItemStack stack : stacks) {
            total += value(stack);
        }
        return total;
    }
}
