// Stand-in for Minecraft's ItemStack: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void grow(int n) {
        count += n;
    }

    public void shrink(int n) {
        count -= n;
    }

    public ItemStack split(int n) {
        int k = Math.min(n, getCount());
        ItemStack out = copyWithCount(k);
        shrink(k);
        return out;
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack s = new ItemStack(item, n);
        s.components.putAll(components);
        return s;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.wrapAsHolder(getItem()).is(tag);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v == null ? fallback : v;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    /**
     * Only custom_name is checked here; the real class also falls back to the item_name component
     * before the item's own translated name.
     */
    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : Component.translatable(getItem().getDescriptionId());
    }

    public int getMaxStackSize() {
        return getItem().getMaxStackSize();
    }

    public boolean isDamageableItem() {
        return getItem().getMaxDamage() > 0;
    }

    public int getMaxDamage() {
        return getItem().getMaxDamage();
    }

    /**
     * Returns the stored damage as is, while the real class clamps it between zero and the maximum
     * damage.
     */
    public int getDamageValue() {
        return getOrDefault(DataComponents.DAMAGE, 0);
    }

    public boolean isEnchantable() {
        return !isEmpty() && getItem().isEnchantable(this) && !isEnchanted();
    }

    public ItemEnchantments getEnchantments() {
        return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    public boolean isEnchanted() {
        return !getEnchantments().isEmpty();
    }

    public Rarity getRarity() {
        Rarity r = getItem().getRarity();
        // Enchanting lifts only common and uncommon to rare in this stub; the real class also
        // lifts rare to epic.
        return isEnchanted() && r.ordinal() < Rarity.RARE.ordinal() ? Rarity.RARE : r;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    /**
     * Writes only custom data, custom name, damage, enchantments and stored enchantments and drops
     * every other component, while the real save encodes all components and throws on an empty
     * stack.
     */
    public CompoundTag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
        tag.putInt("count", getCount());
        CompoundTag c = new CompoundTag();
        CustomData data = get(DataComponents.CUSTOM_DATA);
        if (data != null) {
            c.put("custom_data", data.copyTag());
        }
        Component name = get(DataComponents.CUSTOM_NAME);
        if (name != null) {
            c.putString("custom_name", Component.Serializer.toJson(name, registries));
        }
        if (has(DataComponents.DAMAGE)) {
            c.putInt("damage", getDamageValue());
        }
        saveEnchantments(c, "enchantments", get(DataComponents.ENCHANTMENTS));
        saveEnchantments(c, "stored_enchantments", get(DataComponents.STORED_ENCHANTMENTS));
        tag.put("components", c);
        return tag;
    }

    private static void saveEnchantments(CompoundTag c, String key, ItemEnchantments e) {
        if (e != null) {
            CompoundTag levels = new CompoundTag();
            e.entrySet().forEach(x -> x.getKey().unwrapKey().ifPresent(k -> levels.putInt(k.location().toString(), x.getIntValue())));
            c.put(key, levels);
        }
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(tag.getString("id")));
        if (item == null) {
            return EMPTY;
        }
        ItemStack s = new ItemStack(item, tag.getInt("count"));
        CompoundTag c = tag.getCompound("components");
        if (c.contains("custom_data")) {
            s.set(DataComponents.CUSTOM_DATA, CustomData.of(c.getCompound("custom_data")));
        }
        if (c.contains("custom_name")) {
            s.set(DataComponents.CUSTOM_NAME, Component.Serializer.fromJson(c.getString("custom_name"), registries));
        }
        if (c.contains("damage")) {
            s.set(DataComponents.DAMAGE, c.getInt("damage"));
        }
        Registry<Enchantment> reg = (registries instanceof RegistryAccess a ? a : RegistryAccess.INSTANCE)
                .registryOrThrow(Registries.ENCHANTMENT);
        for (String key : new String[] {"enchantments", "stored_enchantments"}) {
            if (c.contains(key)) {
                CompoundTag levels = c.getCompound(key);
                ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                for (String id : levels.getAllKeys()) {
                    reg.getHolder(ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(id)))
                            .ifPresent(h -> m.set(h, levels.getInt(id)));
                }
                s.set(key.startsWith("s") ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS, m.toImmutable());
            }
        }
        return s;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
