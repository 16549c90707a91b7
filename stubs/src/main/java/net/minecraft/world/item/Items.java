// Stand-in for Minecraft's Items: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Registers only these few items, far fewer than the real Items class.
 */
public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item BOOK = register("book", new Item(new Item.Properties()) {
        @Override
        public int getEnchantmentValue() {
            return 1;
        }
    });
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    public static final Item FILLED_MAP = register("filled_map", new MapItem(new Item.Properties()));
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", new Item(new Item.Properties()));
    public static final Item MAP = register("map", new Item(new Item.Properties()));
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item(new Item.Properties()));
    public static final Item PAPER = register("paper", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item BREAD = register("bread", new Item(new Item.Properties()));
    public static final Item TORCH = register("torch", new Item(new Item.Properties()));
    public static final Item ARROW = register("arrow", new Item(new Item.Properties()));
    public static final Item BOW = register("bow", new Item(new Item.Properties().durability(384)));
    /**
     * A plain TieredItem here, where the real iron sword is a SwordItem with attack damage and
     * speed.
     */
    public static final Item IRON_SWORD = register("iron_sword", new TieredItem(Iron.TIER, new Item.Properties().durability(250)));
    public static final Item IRON_AXE = register("iron_axe", new AxeItem(Iron.TIER, new Item.Properties().durability(250)));
    public static final Item IRON_HELMET = register("iron_helmet", new ArmorItem(Iron.ARMOR, ArmorItem.Type.HELMET, new Item.Properties().durability(165)));
    public static final Item WRITABLE_BOOK = register("writable_book", new Item(new Item.Properties().stacksTo(1)));

    private Items() {
    }

    // Iron gear, repaired with iron ingots.
    private static final class Iron {
        static final Tier TIER = new Tier() {
            public int getUses() {
                return 250;
            }

            public int getEnchantmentValue() {
                return 14;
            }

            public Ingredient getRepairIngredient() {
                return Ingredient.of(IRON_INGOT);
            }
        };
        static final Holder<ArmorMaterial> ARMOR = Holder.direct(new ArmorMaterial(9, () -> Ingredient.of(IRON_INGOT)));
    }

    public static <T extends Item> T register(String id, T item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(id), item);
    }
}
