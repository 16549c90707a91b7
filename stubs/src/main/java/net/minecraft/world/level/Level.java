// Stand-in for Minecraft's Level: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    protected List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Long, Integer> tops = new HashMap<>();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Map<MapId, MapItemSavedData> maps = new HashMap<>();
    private final StructureManager structureManager = new StructureManager(this);
    protected BlockPos spawn = BlockPos.ZERO;
    protected long gameTime;
    protected long dayTime;

    /**
     * In this stub, unlike Minecraft, the minimum build height stays fixed at -64 whatever the
     * dimension, blocks and heights live in plain maps, and chunks are empty objects made on first
     * access.
     */
    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(path));
    }

    /**
     * Each tick creates every chunk within two chunks of each living player, rather than loading
     * by view distance and tickets as the game does.
     */
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity e : List.copyOf(entities)) {
            if (!e.isRemoved()) {
                e.tick();
            }
            if (e instanceof Player p && !p.isRemoved()) {
                ChunkPos c = p.chunkPosition();
                for (int dx = -2; dx <= 2; dx++) {
                    for (int dz = -2; dz <= 2; dz++) {
                        getChunk(c.x + dx, c.z + dz);
                    }
                }
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public MinecraftServer getServer() {
        return null;
    }

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    /**
     * Always reports normal difficulty, unlike the game, which derives it from the world setting,
     * the time and how long the chunk has been inhabited.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(Difficulty.NORMAL);
    }

    public BlockPos getSharedSpawnPos() {
        return spawn;
    }

    public void setDefaultSpawnPos(BlockPos pos, float angle) {
        spawn = pos.immutable();
    }

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) {
            return false;
        }
        entity.setLevel(this);
        entities.add(entity);
        ChunkPos c = entity.chunkPosition();
        getChunk(c.x, c.z);
        return true;
    }

    public Iterable<Entity> getAllEntities() {
        return entities;
    }

    public Entity getEntity(int id) {
        for (Entity e : entities) {
            if (e.getId() == id && !e.isRemoved()) {
                return e;
            }
        }
        return null;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity e : entities) {
            if (e.getUUID().equals(uuid) && !e.isRemoved()) {
                return e;
            }
        }
        return null;
    }

    public Player getPlayerByUUID(UUID uuid) {
        return getEntity(uuid) instanceof Player p ? p : null;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntities(EntityTypeTest.forClass(Entity.class), box, e -> e != except && filter.test(e));
    }

    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : List.copyOf(entities)) {
            T t = test.tryCast(e);
            if (t != null && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return getEntities(EntityTypeTest.forClass(type), box, filter);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * The flags are ignored here: no neighbour updates, no client sync and no build-height check,
     * unlike the game.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockPos at = pos.immutable();
        if (getBlockState(at) == state) {
            return false;
        }
        if (state.isAir()) {
            blocks.remove(at);
        } else {
            blocks.put(at, state);
        }
        blockEntities.remove(at);
        if (state.getBlock() instanceof EntityBlock eb) {
            blockEntities.put(at, eb.newBlockEntity(at, state));
        }
        long col = ChunkPos.asLong(at.getX(), at.getZ());
        int top = tops.getOrDefault(col, getMinBuildHeight());
        if (!state.isAir() && at.getY() >= top) {
            tops.put(col, at.getY() + 1);
        } else if (state.isAir() && at.getY() == top - 1) {
            int y = at.getY();
            while (y > getMinBuildHeight() && getBlockState(new BlockPos(at.getX(), y - 1, at.getZ())).isAir()) {
                y--;
            }
            tops.put(col, y);
        }
        getChunk(at.getX() >> 4, at.getZ() >> 4);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public int getMinBuildHeight() {
        return -64;
    }

    /**
     * The type is ignored, so every heightmap type gives the same value: one above the highest
     * non-air block set in that column, or -64 if none.
     */
    public int getHeight(Heightmap.Types type, int x, int z) {
        return tops.getOrDefault(ChunkPos.asLong(x, z), getMinBuildHeight());
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    /**
     * Light is not propagated: 15 at or above the column top, 0 below, whatever the layer or block
     * light, unlike the game.
     */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) ? 15 : 0;
    }

    public LevelChunk getChunk(int x, int z) {
        return chunks.computeIfAbsent(ChunkPos.asLong(x, z), k -> new LevelChunk());
    }

    public LevelChunk getChunkIfLoaded(int x, int z) {
        return chunks.get(ChunkPos.asLong(x, z));
    }

    public boolean hasChunk(int x, int z) {
        return chunks.containsKey(ChunkPos.asLong(x, z));
    }

    public boolean hasChunkAt(BlockPos pos) {
        return hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public boolean areEntitiesLoaded(long chunk) {
        return chunks.containsKey(chunk);
    }

    public Iterable<LevelChunk> loadedChunks() {
        return chunks.values();
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    public void placeStructure(Structure structure, StructureStart start) {
        ChunkPos at = start.getChunkPos();
        getChunk(at.x, at.z).setStartForStructure(structure, start);
        var box = start.getBoundingBox();
        for (int x = box.minX() >> 4; x <= box.maxX() >> 4; x++) {
            for (int z = box.minZ() >> 4; z <= box.maxZ() >> 4; z++) {
                getChunk(x, z).addReferenceForStructure(structure, at.toLong());
            }
        }
    }

    /**
     * The next id is the number of maps stored so far, not a counter kept in saved data as in the
     * game.
     */
    public MapId getFreeMapId() {
        return new MapId(maps.size());
    }

    public void setMapData(MapId id, MapItemSavedData data) {
        maps.put(id, data);
    }

    /**
     * Does nothing here, where the game would send the sound to nearby players.
     */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
