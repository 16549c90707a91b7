// Stand-in for atlasvfx's Motion: plain behaviour for this mod's code, not the real class.
package dev.eann.atlasvfx;

public enum Motion { BURST, EMIT }
