package com.norvino.sigilsofruin.disaster;

/**
 * Pure functions describing an explosive disaster's radial rings and shock-front geometry.
 *
 * <p>The ring functions take a yield scale {@code s} and return a radius proportional to it.
 */
public final class BlastMath {

    private BlastMath() {}

    /**
     * Yield scale for an intensity: 0.5 at intensity 1 or below, 2.0 at 3 or above, 1.0 otherwise.
     */
    public static float yieldScale(int intensity) {
        return intensity <= 1 ? 0.5F : intensity >= 3 ? 2.0F : 1.0F;
    }

    /** Crater ring radius for yield scale {@code s}. */
    public static float crater(float s) { return 25.0F * s; }
    /** Total-destruction ring radius for yield scale {@code s}. */
    public static float total(float s) { return 60.0F * s; }
    /** Severe-damage ring radius for yield scale {@code s}. */
    public static float severe(float s) { return 110.0F * s; }
    /** Thermal ring radius for yield scale {@code s}; the outermost ring. */
    public static float thermal(float s) { return 160.0F * s; }
    /** Crater depth for yield scale {@code s}. */
    public static float craterDepth(float s) { return 11.0F * s + 2.0F; }

    /** Fireball radius {@code t} seconds after ignition: grows quickly (time constant 0.5 s) toward
     *  40 × {@code scale}. Returns 0 at t=0. */
    public static float fireballRadius(float t, float scale) { return 40.0F * scale * (float) (1.0 - Math.exp(-t / 0.5)); }

    /** Seconds the shock front takes to reach its full radius. */
    public static final float SHOCK_SECONDS = 6.0F;

    /**
     * Radius of the shock front {@code t} seconds after ignition. Eased outward (fast at first, slowing
     * toward the end) and reaching 1.04 × the thermal radius at {@link #SHOCK_SECONDS}, after which it
     * stays there.
     */
    public static float shockRadius(float t, float scale) {
        float u = Math.min(1.0F, Math.max(0.0F, t / SHOCK_SECONDS));
        return thermal(scale) * 1.04F * (float) Math.pow(u, 0.62);
    }

    /** Seconds until the shock front ({@link #shockRadius}) first reaches {@code distance} from the
     *  detonation — the inverse of the propagation curve, capped at {@link #SHOCK_SECONDS} beyond the
     *  front's full reach. */
    public static float secondsToReach(double distance, float scale) {
        double u = Math.min(1.0, distance / (thermal(scale) * 1.04));
        return (float) (SHOCK_SECONDS * Math.pow(u, 1.0 / 0.62));
    }
}
