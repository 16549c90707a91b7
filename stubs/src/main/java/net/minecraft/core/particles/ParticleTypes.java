// Stand-in for Minecraft's ParticleTypes: plain behaviour for this mod's code, not the real class.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType ENCHANT = new SimpleParticleType("enchant");
    public static final SimpleParticleType END_ROD = new SimpleParticleType("end_rod");
    public static final SimpleParticleType FLAME = new SimpleParticleType("flame");
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType("large_smoke");

    private ParticleTypes() {
    }
}
