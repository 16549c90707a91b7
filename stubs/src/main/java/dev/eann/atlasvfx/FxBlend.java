// Stand-in for atlasvfx's FxBlend: plain behaviour for this mod's code, not the real class.
package dev.eann.atlasvfx;

public enum FxBlend { EMISSIVE, LIT }
