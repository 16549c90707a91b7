// Stand-in for Minecraft's DataComponentType: plain behaviour for this mod's code, not the real class.
package net.minecraft.core.component;

public final class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
