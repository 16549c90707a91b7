// Stand-in for Minecraft's EntityHitResult: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult {
    private final Entity entity;

    public EntityHitResult(Entity entity, Vec3 location) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
