// Stand-in for Minecraft's DataFixTypes: plain behaviour for this mod's code, not the real class.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    SAVED_DATA_COMMAND_STORAGE
}
