// Stand-in for Minecraft's ContainerData: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
