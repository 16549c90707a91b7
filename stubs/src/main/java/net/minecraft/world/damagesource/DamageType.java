// Stand-in for Minecraft's DamageType: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
    public DamageType(String msgId) {
        this(msgId, 0.1f);
    }
}
