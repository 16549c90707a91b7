// Stand-in for Minecraft's Enemy: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
