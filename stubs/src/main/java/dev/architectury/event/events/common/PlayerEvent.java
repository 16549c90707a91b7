// Stand-in for Architectury's PlayerEvent: plain behaviour for this mod's code, not the real class.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public interface PlayerEvent {
    Event<PlayerJoin> PLAYER_JOIN = EventFactory.of(PlayerJoin.class);
    Event<PlayerQuit> PLAYER_QUIT = EventFactory.of(PlayerQuit.class);
    Event<PlayerRespawn> PLAYER_RESPAWN = EventFactory.of(PlayerRespawn.class);

    interface PlayerJoin {
        void join(ServerPlayer player);
    }

    interface PlayerQuit {
        void quit(ServerPlayer player);
    }

    interface PlayerRespawn {
        void respawn(ServerPlayer newPlayer, boolean conqueredEnd, Entity.RemovalReason removalReason);
    }
}
