// Stand-in for Minecraft's MinecraftServer: plain behaviour for this mod's code, not the real class.
package net.minecraft.server;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.TickEvent;
import dev.architectury.registry.ReloadListenerRegistry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Scoreboard scoreboard = new Scoreboard();
    private final Commands commands = new Commands();
    private final RegistryAccess registryAccess;
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private final long seed;
    private int tickCount;

    public MinecraftServer(long seed, RegistryAccess registryAccess) {
        this.seed = seed;
        this.registryAccess = registryAccess;
        for (ResourceKey<Level> key : java.util.List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key, registryAccess));
        }
    }

    // Loads server data, builds the command tree, then announces the start.
    public void start() {
        // Only ResourceManagerReloadListener listeners run, once and on this thread; any other
        // registered listener is skipped, whereas Minecraft runs every listener through its
        // staged, asynchronous reload.
        ResourceManager resources = new ResourceManager(PackType.SERVER_DATA);
        ReloadListenerRegistry.listeners(PackType.SERVER_DATA).forEach(listener -> {
            if (listener instanceof ResourceManagerReloadListener reload) {
                reload.onResourceManagerReload(resources);
            }
        });
        // Commands are always registered for the integrated selection, never the dedicated one.
        CommandRegistrationEvent.EVENT.invoker().register(commands.getDispatcher(), new CommandBuildContext(registryAccess),
                Commands.CommandSelection.INTEGRATED);
        LifecycleEvent.SERVER_STARTED.invoker().stateChanged(this);
    }

    public void stop() {
        for (ServerPlayer player : java.util.List.copyOf(playerList.getPlayers())) {
            playerList.remove(player);
        }
        LifecycleEvent.SERVER_STOPPED.invoker().stateChanged(this);
    }

    public void tickServer() {
        tickCount++;
        for (ServerLevel level : levels.values()) {
            level.tick();
            TickEvent.SERVER_LEVEL_POST.invoker().tick(level);
        }
        // Only post-tick events fire; Architectury's SERVER_PRE and SERVER_LEVEL_PRE are never
        // raised here.
        TickEvent.SERVER_POST.invoker().tick(this);
    }

    public int performCommand(CommandSourceStack source, String command) throws CommandSyntaxException {
        // A syntax error is thrown to the caller, whereas Minecraft's command runner reports it to
        // the source.
        return commands.getDispatcher().execute(command.startsWith("/") ? command.substring(1) : command, source);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public long getSeed() {
        return seed;
    }

    public int getTickCount() {
        return tickCount;
    }
}
