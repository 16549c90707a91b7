// Stand-in for Minecraft's Mth: plain behaviour for this mod's code, not the real class.
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;

    private Mth() {
    }

    /**
     * Exact Math.sin here, unlike Minecraft's Mth.sin, which reads a precomputed lookup table and
     * so gives slightly rounded values.
     */
    public static float sin(float a) {
        return (float) Math.sin(a);
    }

    public static int floor(double v) {
        return (int) Math.floor(v);
    }

    public static int ceil(double v) {
        return (int) Math.ceil(v);
    }

    public static int clamp(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    public static float clamp(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static double clamp(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }

    public static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }

    public static int positiveModulo(int a, int n) {
        return Math.floorMod(a, n);
    }

    public static float wrapDegrees(float deg) {
        float d = deg % 360.0F;
        if (d >= 180.0F) {
            d -= 360.0F;
        }
        return d < -180.0F ? d + 360.0F : d;
    }
}
