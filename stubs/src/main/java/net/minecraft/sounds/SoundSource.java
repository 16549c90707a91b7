// Stand-in for Minecraft's SoundSource: plain behaviour for this mod's code, not the real class.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, HOSTILE, NEUTRAL, PLAYERS
}
