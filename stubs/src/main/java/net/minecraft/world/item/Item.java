// Stand-in for Minecraft's Item: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final int maxStackSize;
    private final int maxDamage;
    private final Rarity rarity;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxDamage > 0 ? 1 : properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.rarity = properties.rarity;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public Rarity getRarity() {
        return rarity;
    }

    public int getEnchantmentValue() {
        return 0;
    }

    public boolean isEnchantable(ItemStack stack) {
        return stack.getCount() == 1 && getEnchantmentValue() > 0;
    }

    protected String kind() {
        return "item";
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        // An unregistered item gets a name ending in ".unregistered" here, whereas the real item
        // registry is defaulted and would give air's id.
        return id == null ? kind() + ".unregistered" : kind() + "." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    @Override
    public String toString() {
        // Prints the full namespaced id, where the real Item.toString prints only the path.
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;

        public Properties stacksTo(int n) {
            maxStackSize = n;
            return this;
        }

        public Properties durability(int n) {
            maxDamage = n;
            return this;
        }

        public Properties rarity(Rarity r) {
            rarity = r;
            return this;
        }
    }
}
