package com.midadex.anarchy_rpg.entity;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.midadex.anarchy_rpg.config.ServerConfig;
import com.midadex.anarchy_rpg.platform.Platform;

import dev.architectury.registry.level.entity.EntityAttributeRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTab;

/**
 * The mod's entity types and the server config that drives them.
 */
public final class RPGMinibossesEntities {
    /** Loaded by {@link RPGMinibosses#initConfig()}; the defaults stand until then. */
    public static ServerConfig config = new ServerConfig();

    /** The mod's creative tab. */
    public static final ResourceKey<CreativeModeTab> KEY = ResourceKey.create(Registries.CREATIVE_MODE_TAB, RPGMinibosses.id("generic"));

    /** Every boss class, in registration order. */
    public static final List<Entry> entries = new ArrayList<>();
    /** The classes that hubs fill their rosters from: every boss class. */
    public static final List<Entry> minibosses = entries;

    public static final Entry JUGGERNAUT = new Entry("juggernaut", JuggernautEntity::new, true);
    public static final Entry TEMPLAR = new Entry("templar", TemplarEntity::new, true);
    public static final Entry TRICKSTER = new Entry("trickster", TricksterEntity::new, true);
    public static final Entry ARTILLERIST = new Entry("artillerist", ArtilleristEntity::new, true);
    public static final Entry ARCHMAGE_FIRE = new Entry("archmage_fire", ArchmageFireEntity::new, false);

    private RPGMinibossesEntities() {
    }

    /** One boss class: its id, its type, and whether it spawns in the wild (which picks its loot tier). */
    public static class Entry {
        public final ResourceLocation id;
        public final EntityType<? extends MinibossEntity> entityType;
        public final boolean shouldSpawn;

        Entry(String name, EntityType.EntityFactory<? extends MinibossEntity> factory, boolean shouldSpawn) {
            this.id = RPGMinibosses.id(name);
            this.entityType = EntityType.Builder.of(factory, MobCategory.MONSTER).sized(0.6f, 1.95f).build(id.toString());
            this.shouldSpawn = shouldSpawn;
            entries.add(this);
        }
    }

    public static void register() {
        for (Entry entry : entries) {
            Registry.register(BuiltInRegistries.ENTITY_TYPE, entry.id, entry.entityType);
            EntityAttributeRegistry.register(() -> entry.entityType, MinibossEntity::createMinibossAttributes);
            // Spawning classes are met in the wild, wherever the overworld's common monsters spawn.
            if (entry.shouldSpawn) {
                Platform.addMonsterSpawnAlongside(entry.entityType, config.wildSpawnWeight, Set.of(EntityType.ZOMBIE));
            }
        }
    }
}
