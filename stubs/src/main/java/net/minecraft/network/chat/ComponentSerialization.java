// Stand-in for Minecraft's ComponentSerialization: plain behaviour for this mod's code, not the real class.
package net.minecraft.network.chat;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = StreamCodec.of(
            (buf, c) -> buf.writeUtf(Component.Serializer.toJson(c, buf.registryAccess())),
            buf -> Component.Serializer.fromJson(buf.readUtf(), buf.registryAccess()));

    private ComponentSerialization() {
    }
}
