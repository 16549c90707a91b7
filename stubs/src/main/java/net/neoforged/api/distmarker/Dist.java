// Stand-in for NeoForge's Dist: plain behaviour for this mod's code, not the real class.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
