// Stand-in for Architectury's TickEvent: plain behaviour for this mod's code, not the real class.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public interface TickEvent<T> {
    Event<Server> SERVER_POST = EventFactory.of(Server.class);
    Event<ServerLevelTick> SERVER_LEVEL_POST = EventFactory.of(ServerLevelTick.class);
    Event<PlayerTick> PLAYER_POST = EventFactory.of(PlayerTick.class);

    void tick(T instance);

    interface Server extends TickEvent<MinecraftServer> {
    }

    interface ServerLevelTick extends TickEvent<ServerLevel> {
    }

    interface PlayerTick extends TickEvent<Player> {
    }
}
