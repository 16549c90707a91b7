// Stand-in for Architectury's NetworkManager: plain behaviour for this mod's code, not the real class.
package dev.architectury.networking;

import dev.architectury.utils.Env;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

// One integrated server and its one client in this process: a payload is encoded with its codec and queued; on the
// next flush (the host flushes after each action and tick) it is decoded and handed to the other side's receiver.
public final class NetworkManager {
    private static final Map<ResourceLocation, Registration<?>> S2C = new HashMap<>();
    private static final Map<ResourceLocation, Registration<?>> C2S = new HashMap<>();
    private static final Deque<Runnable> IN_FLIGHT = new ArrayDeque<>();

    private NetworkManager() {
    }

    public enum Side {
        S2C,
        C2S
    }

    public interface NetworkReceiver<T> {
        void receive(T value, PacketContext context);
    }

    public interface PacketContext {
        Player getPlayer();

        void queue(Runnable runnable);

        Env getEnvironment();
    }

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                                NetworkReceiver<T> receiver) {
    }

    public static <T extends CustomPacketPayload> void registerReceiver(Side side, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, NetworkReceiver<T> receiver) {
        (side == Side.S2C ? S2C : C2S).put(type.id(), new Registration<>(codec, receiver));
    }

    public static <T extends CustomPacketPayload> void registerS2CPayloadType(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        S2C.putIfAbsent(type.id(), new Registration<>(codec, null));
    }

    /**
     * This checks only whether a client-side receiver is registered, whereas Architectury asks
     * whether that player's connection accepts the payload's channel.
     */
    public static boolean canPlayerReceive(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        Registration<?> registration = S2C.get(type.id());
        return registration != null && registration.receiver() != null;
    }

    public static boolean canServerReceive(CustomPacketPayload.Type<?> type) {
        return C2S.containsKey(type.id());
    }

    /**
     * The player only supplies registry access here: the payload always goes to the one local
     * client, whereas Architectury sends it over that player's connection.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        deliver(S2C, payload, player, Minecraft.getInstance().player, Env.CLIENT);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        ServerPlayer sender = client.getSingleplayerServer().getPlayerList().getPlayer(client.player.getUUID());
        deliver(C2S, payload, sender, sender, Env.SERVER);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Map<ResourceLocation, Registration<?>> side,
            CustomPacketPayload payload, ServerPlayer connection, Player receiver, Env env) {
        Registration<T> registration = (Registration<T>) side.get(payload.type().id());
        if (registration == null || registration.receiver() == null) {
            throw new IllegalStateException("No receiver for payload " + payload.type().id());
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(connection.level().registryAccess());
        ((StreamCodec<RegistryFriendlyByteBuf, T>) registration.codec()).encode(buf, (T) payload);
        IN_FLIGHT.add(() -> registration.receiver().receive(registration.codec().decode(buf), new PacketContext() {
            public Player getPlayer() {
                return receiver;
            }

            public void queue(Runnable runnable) {
                // The task runs at once on the calling thread, whereas Architectury hands it to
                // the game's main thread.
                runnable.run();
            }

            public Env getEnvironment() {
                return env;
            }
        }));
    }

    // Hands every payload in flight, and those their handling sends, to its receiver.
    public static void flush() {
        while (!IN_FLIGHT.isEmpty()) {
            IN_FLIGHT.poll().run();
        }
    }
}
