// Stand-in for atlasvfx's ShellShape: plain behaviour for this mod's code, not the real class.
package dev.eann.atlasvfx.aura;

public enum ShellShape { CYLINDER }
