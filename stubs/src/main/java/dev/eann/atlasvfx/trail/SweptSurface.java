// Stand-in for atlasvfx's SweptSurface: plain behaviour for this mod's code, not the real class.
package dev.eann.atlasvfx.trail;

import org.joml.Vector3f;

public interface SweptSurface {
    boolean prepare(float partialTick);

    void point(float s, float t, double[] out);

    Vector3f normal();

    float reach();

    boolean closed();

    boolean viewer();
}
