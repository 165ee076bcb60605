package com.norvino.sigilsofruin.world.far;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

/**
 * Timeline and geometry of an impactor: detection, approach, atmospheric entry, plunge, impact and
 * the winter that follows.
 */
public final class ExtinctionTimeline {

    public static final String DIAMETER = "Diameter";
    public static final String APPROACH = "Approach";
    public static final String AZIMUTH = "Azimuth";
    public static final String ELEVATION = "Elevation";
    public static final String CRATER = "Crater";
    public static final String WINTER = "Winter";

    /** Default length of the impact stretch, in ticks (one minute). */
    public static final int IMPACT_TICKS = 1200;

    public static final String IMPACT = "ImpactTicks";

    public enum Phase { DETECTION, APPROACH, ENTRY, PLUNGE, IMPACT, WINTER, DONE }

    /** Exponent of the distance curve over the remaining approach fraction. */
    private static final double EXPONENT = 2.4;

    private ExtinctionTimeline() {}

    /** Builds the parameter tag for an impactor event. */
    public static CompoundTag params(double impactX, double impactY, double impactZ,
                                     double diameter, int approachTicks, double azimuth,
                                     double elevation, double craterRadius, int winterTicks) {
        CompoundTag t = new CompoundTag();
        t.m_128347_("X", impactX); t.m_128347_("Y", impactY); t.m_128347_("Z", impactZ);
        t.m_128347_(DIAMETER, diameter);
        t.m_128405_(APPROACH, approachTicks);
        t.m_128347_(AZIMUTH, azimuth); t.m_128347_(ELEVATION, elevation);
        t.m_128347_(CRATER, craterRadius);
        t.m_128405_(WINTER, winterTicks);
        return t;
    }

    /** Length of the impact stretch after contact, in ticks. */
    public static int impactTicks(FarEvent e) {
        return e.params().m_128441_(IMPACT) ? e.params().m_128451_(IMPACT) : IMPACT_TICKS;
    }

    public static long endTime(FarEvent e) {
        return impactTime(e) + impactTicks(e) + e.params().m_128451_(WINTER);
    }

    public static double radius(FarEvent e) { return e.params().m_128459_(DIAMETER) / 2; }

    public static int approachTicks(FarEvent e) {
        return Math.max(200, e.params().m_128451_(APPROACH));
    }

    public static long impactTime(FarEvent e) { return e.start() + approachTicks(e); }

    /** Linear clock across the whole approach — what every phase boundary keys off. */
    public static double progress(FarEvent e, double time) {
        return (time - e.start()) / approachTicks(e);
    }

    public static Phase phase(FarEvent e, double time) {
        double p = progress(e, time);
        if (p < 0.1875) return Phase.DETECTION;
        if (p < 0.8125) return Phase.APPROACH;
        if (p < 0.9375) return Phase.ENTRY;
        if (p < 1.0) return Phase.PLUNGE;

        double after = time - impactTime(e);
        if (after < impactTicks(e)) return Phase.IMPACT;
        if (after < impactTicks(e) + e.params().m_128451_(WINTER)) return Phase.WINTER;
        return Phase.DONE;
    }

    // ---- The geometry ----

    public static Vec3 impactPoint(FarEvent e) {
        return new Vec3(e.x(), e.y(), e.z());
    }

    /** Unit vector from the impact point back toward where the rock comes from. */
    public static Vec3 incoming(FarEvent e) {
        double az = e.params().m_128459_(AZIMUTH), el = e.params().m_128459_(ELEVATION);
        return new Vec3(Math.cos(el) * Math.cos(az), Math.sin(el), Math.cos(el) * Math.sin(az));
    }

    /**
     * Distance from the impact point to the rock's centre. It starts where the rock spans a quarter
     * degree and closes along the remaining approach fraction raised to {@link #EXPONENT}, ending
     * with the rock touching the ground.
     */
    public static double centreDistance(FarEvent e, double time) {
        double r = radius(e);
        double total = approachTicks(e) / 20.0, left = Math.max(0, (impactTime(e) - time) / 20.0);
        double d0 = r / Math.tan(Math.toRadians(0.125)); // distance at which the rock spans 0.25°
        return r + d0 * Math.pow(Math.min(1, left / total), EXPONENT);
    }

    public static Vec3 centre(FarEvent e, double time) {
        return impactPoint(e).m_82549_(incoming(e).m_82490_(centreDistance(e, time)));
    }

    /** Apparent angular diameter at a given eye position, in degrees. */
    public static double angularDiameter(FarEvent e, double time, Vec3 eye) {
        return FarProxy.angularDiameter(radius(e), centre(e, time).m_82554_(eye));
    }

    /** The entry glow, ramping in from 78% of the approach to full at the start of the plunge. */
    public static float entryGlow(FarEvent e, double time) {
        double p = progress(e, time);
        if (p < 0.78) return 0;
        return (float) Math.min(1, (p - 0.78) / (0.9375 - 0.78));
    }

    public static double secondsSinceImpact(FarEvent e, double time) {
        return (time - impactTime(e)) / 20.0;
    }

    /** The sky darkening after impact (0 before, rises, fades over the last 1200 ticks). */
    public static float winter(FarEvent e, double time) {
        double after = time - impactTime(e);
        if (after < 0) return 0;
        double len = impactTicks(e) + e.params().m_128451_(WINTER);
        double in = Math.min(1, after / (IMPACT_TICKS * 0.5));
        double out = Math.min(1, Math.max(0, (len - after) / 1200.0));
        return (float) (in * out);
    }
}
