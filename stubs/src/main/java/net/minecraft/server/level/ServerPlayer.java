// Stand-in for Minecraft's ServerPlayer: plain behaviour for this mod's code, not the real class.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    // What the player's screen shows of the server's messages, in order; the host drains it.
    public final List<String> received = new ArrayList<>();
    // The sounds the player heard, in order; the host drains it.
    public final List<ResourceLocation> heard = new ArrayList<>();
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public void tick() {
        super.tick();
        containerMenu.broadcastChanges();
        if (!containerMenu.stillValid(this)) {
            closeContainer();
        }
    }

    // Moves the player, into another level when it is not the one they are in.
    public void teleportTo(ServerLevel target, double x, double y, double z, float yaw, float pitch) {
        if (target != serverLevel()) {
            serverLevel().removePlayerImmediately(this);
            target.addFreshEntity(this);
        }
        moveTo(x, y, z, yaw, pitch);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public void sendSystemMessage(Component message) {
        received.add(message.getString());
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        received.add(actionBar ? "[action bar] " + message.getString() : message.getString());
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, serverLevel(), this, server.getPlayerList().isOp(getGameProfile()) ? 2 : 0);
    }

    public BlockPos getRespawnPosition() {
        return null;
    }

    public ResourceKey<Level> getRespawnDimension() {
        return Level.OVERWORLD;
    }

    public int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }
}
