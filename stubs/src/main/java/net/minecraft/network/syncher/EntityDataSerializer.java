// Stand-in for Minecraft's EntityDataSerializer: plain behaviour for this mod's code, not the real class.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
