// Stand-in for Minecraft's ContainerListener: plain behaviour for this mod's code, not the real class.
package net.minecraft.world;

public interface ContainerListener {
    void containerChanged(Container container);
}
