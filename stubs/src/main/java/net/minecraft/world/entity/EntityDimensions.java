// Stand-in for Minecraft's EntityDimensions: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.entity;

public record EntityDimensions(float width, float height) {
    public static EntityDimensions scalable(float width, float height) {
        return new EntityDimensions(width, height);
    }
}
