package com.norvino.sigilsofruin.world.far;

/**
 * Proxy maths for far events: an effect keeps its direction from the camera and only its distance
 * is clamped to {@link #MARGIN} of the far plane, so nothing clips however far away it really is.
 */
public final class FarProxy {

    /** Fraction of the far plane a clamped effect sits at — inside it, so the engine never clips. */
    public static final double MARGIN = 0.9;

    private FarProxy() {}

    /**
     * Uniform scale to apply to a vector from the camera so it never crosses the far plane: returns
     * {@code 1} when {@code trueDistance} is already inside the far plane, otherwise the factor that
     * pulls it in to {@code MARGIN × farPlane}.
     */
    public static double scale(double trueDistance, double farPlane) {
        double limit = MARGIN * farPlane;
        if (trueDistance <= limit || trueDistance <= 0) return 1.0;
        return limit / trueDistance;
    }

    /**
     * The apparent angular diameter, in degrees, of a sphere of {@code radius} viewed from
     * {@code distance} away — {@code 2·asin(radius/distance)}. Clamps to 180° if the eye is inside
     * the body.
     */
    public static double angularDiameter(double radius, double distance) {
        if (distance <= radius) return 180.0;
        return Math.toDegrees(2.0 * Math.asin(radius / distance));
    }
}
