// Stand-in for Minecraft's MapId: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.saveddata.maps;

public record MapId(int id) {
}
