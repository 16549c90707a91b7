// Stand-in for Minecraft's Position: plain behaviour for this mod's code, not the real class.
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
