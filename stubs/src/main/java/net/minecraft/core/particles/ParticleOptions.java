// Stand-in for Minecraft's ParticleOptions: plain behaviour for this mod's code, not the real class.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
