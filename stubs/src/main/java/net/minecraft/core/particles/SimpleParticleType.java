// Stand-in for Minecraft's SimpleParticleType: plain behaviour for this mod's code, not the real class.
package net.minecraft.core.particles;

public record SimpleParticleType(String name) implements ParticleOptions {
}
