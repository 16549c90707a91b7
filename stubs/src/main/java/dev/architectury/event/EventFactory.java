// Stand-in for Architectury's EventFactory: plain behaviour for this mod's code, not the real class.
package dev.architectury.event;

public final class EventFactory {
    private EventFactory() {
    }

    public static <T> Event<T> of(Class<T> type) {
        return new Event<>(type);
    }
}
