// Stand-in for Minecraft's BuiltInRegistries: plain behaviour for this mod's code, not the real class.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BannerPatterns;
import net.minecraft.world.level.levelgen.feature.Feature;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = RegistryAccess.INSTANCE.registryOrThrow(Registries.BLOCK);
    public static final Registry<EntityType<?>> ENTITY_TYPE = RegistryAccess.INSTANCE.registryOrThrow(Registries.ENTITY_TYPE);
    public static final Registry<Feature<?>> FEATURE = RegistryAccess.INSTANCE.registryOrThrow(Registries.FEATURE);
    public static final Registry<Item> ITEM = RegistryAccess.INSTANCE.registryOrThrow(Registries.ITEM);
    public static final Registry<MenuType<?>> MENU = RegistryAccess.INSTANCE.registryOrThrow(Registries.MENU);
    public static final Registry<MobEffect> MOB_EFFECT = RegistryAccess.INSTANCE.registryOrThrow(Registries.MOB_EFFECT);
    public static final Registry<SoundEvent> SOUND_EVENT = RegistryAccess.INSTANCE.registryOrThrow(Registries.SOUND_EVENT);

    static {
        Object vanilla = Blocks.AIR;
        vanilla = Items.AIR;
        // Banner patterns and enchantments are filled in while the built-in registries load in
        // this stub. In Minecraft they are data-driven registries loaded with each world's data
        // packs.
        BannerPatterns.bootstrap();
        Enchantments.bootstrap();
    }

    private BuiltInRegistries() {
    }
}
