// Stand-in for Minecraft's ServerLevel: plain behaviour for this mod's code, not the real class.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import dev.architectury.registry.level.biome.BiomeModifications;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    // The level is one biome: the overworld's spawns the zombie, its common monster; then the mods' modifications apply.
    private final Biome biome = new Biome();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(dimension, registryAccess, false);
        this.server = server;
        if (dimension == Level.OVERWORLD) {
            biome.getMobSettings().getMobs(MobCategory.MONSTER).add(new MobSpawnSettings.SpawnerData(EntityType.ZOMBIE, 100, 4, 4));
        }
        BiomeModifications.apply(biome);
    }

    // Now and then a monster of the biome, picked by weight, spawns on the ground some way off each player: in the dark,
    // which on open ground is at night.
    @Override
    public void tick() {
        super.tick();
        if (gameTime % 200 == 0 && dayTime % 24000 >= 13000 && dayTime % 24000 < 23000) {
            players().forEach(this::spawnMonsterNear);
        }
    }

    private void spawnMonsterNear(ServerPlayer player) {
        List<MobSpawnSettings.SpawnerData> spawners = biome.getMobSettings().getMobs(MobCategory.MONSTER);
        // With no monster spawners, as in the nether and end unless a mod adds some, the bound is
        // 1, the roll is 0 and the loop finds nothing, so nothing spawns; with only the zombie
        // entry of weight 100, every roll from 0 to 99 picks it.
        int roll = random.nextInt(Math.max(1, spawners.stream().mapToInt(data -> data.weight).sum()));
        for (MobSpawnSettings.SpawnerData data : spawners) {
            if ((roll -= data.weight) < 0) {
                double angle = random.nextDouble() * 2 * Math.PI;
                int x = player.blockPosition().getX() + (int) (Math.cos(angle) * 24);
                int z = player.blockPosition().getZ() + (int) (Math.sin(angle) * 24);
                int y = getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
                if (y > getMinBuildHeight() && data.type.create(this) instanceof Mob mob) {
                    mob.moveTo(x + 0.5, y, z + 0.5, random.nextFloat() * 360, 0);
                    mob.finalizeSpawn(this, getCurrentDifficultyAt(mob.blockPosition()), MobSpawnType.NATURAL, null);
                    addFreshEntity(mob);
                }
                return;
            }
        }
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player && !player.isRemoved()) {
                players.add(player);
            }
        }
        return players;
    }

    public void removePlayerImmediately(ServerPlayer player) {
        // The player only leaves the entity list and is not marked removed, unlike Minecraft,
        // which removes it with a reason.
        entities.remove(player);
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        // Nothing is sent and the requested count comes back, whereas Minecraft returns how many
        // players the particles went to.
        return count;
    }

    // Each player within hearing, but the one it was played for, hears the sound.
    @Override
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        double range = 16 * Math.max(1, volume);
        for (ServerPlayer player : players()) {
            if (player != except && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) < range * range) {
                player.heard.add(sound.location());
            }
        }
    }

    public long getSeed() {
        return server.getSeed();
    }
}
