package com.midadex.anarchy_rpg.client.combat;

import com.midadex.anarchy_rpg.entity.combat.geometry.AttackFrame;
import com.midadex.anarchy_rpg.entity.combat.geometry.AttackGeometry;
import com.midadex.anarchy_rpg.entity.combat.geometry.AttackVolume;

import dev.eann.atlasvfx.trail.SweptSurface;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Exposes one {@link AttackVolume} as a surface the swept-mesh trail can follow. The mesh is built
 * directly from {@link AttackGeometry#surfacePoint}, so the ribbon matches the attack's geometry.
 */
final class AttackSurface implements SweptSurface {
    private final AttackVolume volume;
    private final AttackFrame frame;
    private final Vector3f normal;
    private final float reach;

    AttackSurface(final AttackVolume volume, final AttackFrame frame) {
        this.volume = volume;
        this.frame = frame;

        final Vec3 plane = frame.planeNormal(volume.planeRoll());
        // The normal is made unit length here, so the trail gets one even when planeNormal's
        // vector isn't. It is fixed for this surface's life.
        this.normal = new Vector3f((float) plane.x, (float) plane.y, (float) plane.z).normalize();
        // The reach is measured once from the frame captured at spawn and is not refreshed
        // afterwards.
        this.reach = (float) AttackGeometry.rangeOf(volume, frame);
    }

    @Override
    public boolean prepare(final float partialTick) {
        // A zero or negative range means there is no surface, so nothing is prepared to draw.
        return this.reach > 0.0F;
    }

    @Override
    public void point(final float s, final float t, final double[] out) {
        final Vec3 point = AttackGeometry.surfacePoint(this.volume, this.frame, s, t);
        out[0] = point.x;
        out[1] = point.y;
        out[2] = point.z;
    }

    @Override
    public Vector3f normal() {
        return this.normal;
    }

    @Override
    public float reach() {
        return this.reach;
    }

    /** A full 360 degree sweep meets itself, so the ribbon closes. */
    @Override
    public boolean closed() {
        return this.volume.swing().sweepDegrees() >= 360.0F;
    }

    @Override
    public boolean viewer() {
        return false;
    }
}
