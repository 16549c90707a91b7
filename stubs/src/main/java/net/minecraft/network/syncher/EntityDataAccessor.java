// Stand-in for Minecraft's EntityDataAccessor: plain behaviour for this mod's code, not the real class.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
