// Stand-in for Architectury's Mod: plain behaviour for this mod's code, not the real class.
package dev.architectury.platform;

public interface Mod {
    String getModId();

    String getName();
}
