// Stand-in for Minecraft's ProjectileUtil: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, double maxDistSqr) {
        double best = maxDistSqr + 1.0E-7;
        Entity hit = null;
        Vec3 at = null;
        for (Entity e : shooter.level().getEntities(shooter, area, filter)) {
            // Boxes are not grown by each entity's pick radius and the shooter's vehicle gets no
            // special case, unlike the real method.
            AABB box = e.getBoundingBox();
            Optional<Vec3> clip = box.contains(from) ? Optional.of(from) : box.clip(from, to);
            if (clip.isPresent() && from.distanceToSqr(clip.get()) < best) {
                hit = e;
                at = clip.get();
                best = from.distanceToSqr(at);
            }
        }
        return hit == null ? null : new EntityHitResult(hit, at);
    }
}
