// Stand-in for Minecraft's ClientLevel: plain behaviour for this mod's code, not the real class.
package net.minecraft.client.multiplayer;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final Level server;

    public ClientLevel(Level server) {
        super(server.dimension(), server.registryAccess(), true);
        this.server = server;
        // Unlike Minecraft, entities come from the server level's own list, not from network
        // packets.
        if (server.getAllEntities() instanceof List<Entity> shared) {
            entities = shared;
        }
    }

    public Iterable<Entity> entitiesForRendering() {
        return entities;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return server.getBlockState(pos);
    }

    @Override
    public long getGameTime() {
        return server.getGameTime();
    }
}
