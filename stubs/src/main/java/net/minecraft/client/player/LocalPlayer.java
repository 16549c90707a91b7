// Stand-in for Minecraft's LocalPlayer: plain behaviour for this mod's code, not the real class.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer source;

    public LocalPlayer(ClientLevel level, ServerPlayer source) {
        super(level, source.getGameProfile());
        this.source = source;
        tick();
    }

    public ServerPlayer source() {
        return source;
    }

    @Override
    public void tick() {
        // Unlike Minecraft's input-driven tick, this only copies the server player's position,
        // rotation and tick count.
        xo = getX();
        yo = getY();
        zo = getZ();
        setPos(source.getX(), source.getY(), source.getZ());
        setYRot(source.getYRot());
        setXRot(source.getXRot());
        tickCount = source.tickCount;
    }

    public void closeContainer() {
        if (source.containerMenu.containerId == containerMenu.containerId && source.containerMenu != source.inventoryMenu) {
            source.closeContainer();
        }
        containerMenu = inventoryMenu;
    }
}
