package com.midadex.anarchy_rpg.entity.combat.geometry;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Where a swing happens: the origin of the volume, the attacker's yaw, and its body scale (1 for a
 * player-sized attacker), taken when the swing starts.
 */
public record AttackFrame(Vec3 origin, float yaw, float scale) {
    private static final float PLAYER_WIDTH = 0.6f;

    public static AttackFrame of(LivingEntity attacker, AttackVolume volume) {
        return new AttackFrame(attacker.position().add(0.0, volume.offsetVertical(), 0.0), attacker.getYRot(),
                attacker.getBbWidth() / PLAYER_WIDTH);
    }

    public AttackFrame withOrigin(Vec3 origin) {
        return new AttackFrame(origin, yaw, scale);
    }

    /** Level facing; yaw 0 looks toward +Z. */
    public Vec3 forward() {
        double rad = Math.toRadians(yaw);
        return new Vec3(-Math.sin(rad), 0.0, Math.cos(rad));
    }

    /** The attacker's right, tilted up by the roll: the sideways axis of the swing plane. */
    public Vec3 lateral(float rollDegrees) {
        double yawRad = Math.toRadians(yaw);
        double roll = Math.toRadians(rollDegrees);
        return new Vec3(-Math.cos(yawRad) * Math.cos(roll), Math.sin(roll), -Math.sin(yawRad) * Math.cos(roll));
    }

    /** Unit normal of the swing plane: up for a level swing, turned toward the left as the roll grows. */
    public Vec3 planeNormal(float rollDegrees) {
        double yawRad = Math.toRadians(yaw);
        double roll = Math.toRadians(rollDegrees);
        return new Vec3(Math.cos(yawRad) * Math.sin(roll), Math.cos(roll), Math.sin(yawRad) * Math.sin(roll));
    }

    public void write(FriendlyByteBuf buffer) {
        buffer.writeDouble(origin.x);
        buffer.writeDouble(origin.y);
        buffer.writeDouble(origin.z);
        buffer.writeFloat(yaw);
        buffer.writeFloat(scale);
    }

    public static AttackFrame read(FriendlyByteBuf buffer) {
        // Read in the order write used; Java evaluates the arguments left to right.
        return new AttackFrame(new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()),
                buffer.readFloat(), buffer.readFloat());
    }
}
