// Stand-in for Architectury's LifecycleEvent: plain behaviour for this mod's code, not the real class.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import net.minecraft.server.MinecraftServer;

public interface LifecycleEvent {
    Event<ServerState> SERVER_STARTED = EventFactory.of(ServerState.class);
    Event<ServerState> SERVER_STOPPED = EventFactory.of(ServerState.class);

    interface ServerState {
        void stateChanged(MinecraftServer server);
    }
}
