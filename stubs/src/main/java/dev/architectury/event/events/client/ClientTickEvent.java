// Stand-in for Architectury's ClientTickEvent: plain behaviour for this mod's code, not the real class.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import net.minecraft.client.Minecraft;

public interface ClientTickEvent<T> {
    Event<Client> CLIENT_POST = EventFactory.of(Client.class);

    void tick(T instance);

    interface Client extends ClientTickEvent<Minecraft> {
    }
}
