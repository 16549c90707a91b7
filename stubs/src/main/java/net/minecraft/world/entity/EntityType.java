// Stand-in for Minecraft's EntityType: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.entity;

import java.util.Optional;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>createNothing(MobCategory.MISC).sized(0.6f, 1.8f).clientTrackingRange(32));
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25f, 0.25f).clientTrackingRange(6));
    public static final EntityType<Boat> BOAT = register("boat", Builder.<Boat>of(Boat::new, MobCategory.MISC).sized(1.375f, 0.5625f).clientTrackingRange(10));
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6f, 1.95f).clientTrackingRange(8));
    /**
     * No factory here, so create gives null for this type; in Minecraft it builds an EnderDragon.
     */
    public static final EntityType<Mob> ENDER_DRAGON = register("ender_dragon", Builder.<Mob>createNothing(MobCategory.MONSTER).sized(16f, 8f).clientTrackingRange(10));
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final int clientTrackingRange;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, int clientTrackingRange) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.clientTrackingRange = clientTrackingRange;
    }

    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(id), builder.build(id));
    }

    public static Optional<EntityType<?>> byString(String id) {
        ResourceLocation rl = ResourceLocation.tryParse(id);
        return rl == null ? Optional.empty() : BuiltInRegistries.ENTITY_TYPE.getOptional(rl);
    }

    public static Optional<Entity> create(CompoundTag tag, Level level) {
        return byString(tag.getString("id")).map(t -> (Entity) t.create(level)).map(e -> {
            e.load(tag);
            return e;
        });
    }

    /**
     * Skips the feature-flag check; Minecraft's create returns null for a type not enabled in the
     * level.
     */
    public T create(Level level) {
        return factory.create(this, level);
    }

    private ResourceLocation key() {
        return BuiltInRegistries.ENTITY_TYPE.getKey(this);
    }

    public String getDescriptionId() {
        ResourceLocation k = key();
        return "entity." + k.getNamespace() + "." + k.getPath().replace('/', '.');
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public String toShortString() {
        return key().getPath();
    }

    public ResourceKey<LootTable> getDefaultLootTable() {
        ResourceLocation k = key();
        return ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.fromNamespaceAndPath(k.getNamespace(), "entities/" + k.getPath()));
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this).is(tag);
    }

    public MobCategory getCategory() {
        return category;
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public int clientTrackingRange() {
        return clientTrackingRange;
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6f, 1.8f);
        private int clientTrackingRange = 5;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>((t, l) -> null, category);
        }

        public Builder<T> sized(float width, float height) {
            dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> clientTrackingRange(int r) {
            clientTrackingRange = r;
            return this;
        }

        public EntityType<T> build(String id) {
            return new EntityType<>(factory, category, dimensions, clientTrackingRange);
        }
    }
}
