// Stand-in for Minecraft's Options: plain behaviour for this mod's code, not the real class.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
}
