package com.norvino.sigilsofruin.world.far;

import java.util.Arrays;

import net.minecraft.world.phys.Vec3;

/**
 * Geometry of a dying sun over the phases of its {@link SigilTimeline}: brightening, swelling,
 * detonation and cooldown.
 */
public final class SolarTimeline {

    public static final int BRIGHTENING = 0;
    public static final int SWELLING = 1;
    public static final int DETONATION = 2;
    public static final int COOLDOWN = 3;

    public static final String AZIMUTH = "Azimuth";
    public static final String ELEVATION = "Elevation";
    public static final String RADIUS = "Radius";

    /** Fraction of the detonation phase at which the nova happens. */
    public static final double NOVA_AT = 0.65;

    /** Angular size at the start, in degrees. */
    public static final double BASE_DEGREES = 9.0;

    private SolarTimeline() {}

    public static Vec3 origin(FarEvent e) {
        return new Vec3(e.x(), e.y(), e.z());
    }

    /** Unit vector from the origin toward the sun. */
    public static Vec3 direction(FarEvent e) {
        double az = e.params().m_128459_(AZIMUTH), el = e.params().m_128459_(ELEVATION);
        return new Vec3(Math.cos(el) * Math.cos(az), Math.sin(el), Math.cos(el) * Math.sin(az));
    }

    /** World time of the nova, {@link #NOVA_AT} of the way through the detonation phase. */
    public static long novaTime(FarEvent e) {
        long from = SigilTimeline.phaseStart(e, DETONATION);
        long to = SigilTimeline.phaseStart(e, COOLDOWN);
        return from + Math.round((to - from) * NOVA_AT);
    }

    /** Seconds after the nova — negative before it. */
    public static double sinceNova(FarEvent e, double time) {
        return (time - novaTime(e)) / 20.0;
    }

    /**
     * Angular size of the sun, in degrees, at {@code time}. During detonation it grows to 130°,
     * flickers just before the nova, then shrinks to 80°; cooldown shrinks it back to 9°.
     */
    public static double degrees(FarEvent e, double time) {
        int p = SigilTimeline.phase(e, time);
        double t = SigilTimeline.progress(e, p, time);
        return switch (p) {
            case BRIGHTENING -> BASE_DEGREES + 7 * SigilTimeline.smooth(t);       // 9° → 16°
            case SWELLING -> 16 + 74 * Math.pow(t, 1.3);                         // 16° → 90°
            case DETONATION -> {
                double before = Math.min(1.0, t / NOVA_AT);
                double size = 90 + 40 * SigilTimeline.smooth(before);             // 90° → 130° before the nova
                if (t > NOVA_AT * 0.7 && t < NOVA_AT)
                    size += 6 * Math.sin(time * 1.7) * Math.sin(time * 0.61);     // flicker before the nova
                if (t >= NOVA_AT) size = 130 - 50 * SigilTimeline.smooth((t - NOVA_AT) / (1 - NOVA_AT)); // → 80°
                yield size;
            }
            case COOLDOWN -> 80 - 71 * SigilTimeline.smooth(t);                   // 80° → 9°
            default -> BASE_DEGREES;
        };
    }

    /** How white the sun is at {@code time}; full white from the nova to the end of detonation. */
    public static float whiteness(FarEvent e, double time) {
        int p = SigilTimeline.phase(e, time);
        double t = SigilTimeline.progress(e, p, time);
        return switch (p) {
            case BRIGHTENING -> (float) (0.7 * t);
            case SWELLING -> (float) (0.7 - 0.25 * t);
            case DETONATION -> t >= NOVA_AT ? 1f : (float) (0.45 + 0.4 * t);
            case COOLDOWN -> (float) (0.5 * (1 - t));
            default -> 0f;
        };
    }

    /** Glare strength at {@code time}. */
    public static float glare(FarEvent e, double time) {
        int p = SigilTimeline.phase(e, time);
        double t = SigilTimeline.progress(e, p, time);
        return switch (p) {
            case BRIGHTENING -> (float) (0.3 * t);
            case SWELLING -> (float) (0.3 + 0.6 * t);
            case DETONATION -> (float) (0.9 + 0.1 * Math.min(1, t / NOVA_AT));
            case COOLDOWN -> (float) (1 - SigilTimeline.smooth(t));
            default -> 0f;
        };
    }

    /**
     * World times of the ejections during the swelling phase, spaced 400–600 ticks apart from the
     * event's seed, at most 32 of them.
     */
    public static long[] ejections(FarEvent e) {
        long from = SigilTimeline.phaseStart(e, SWELLING), to = SigilTimeline.phaseStart(e, DETONATION);
        long[] out = new long[32];
        int n = 0;
        for (long t = from + 200, k = 0; t < to - 100 && n < out.length; k++) {
            out[n++] = t;
            double h = ((e.seed() + k * -7046029254386353131L) >>> 11 & 0xFFFF) / 65535.0;
            t += 400 + Math.round(200 * h);
        }
        return Arrays.copyOf(out, n);
    }

    /** The start of the ejection most recently released by {@code time}, or MIN_VALUE before the first. */
    public static long lastEjection(FarEvent e, double time) {
        long best = Long.MIN_VALUE;
        for (long t : ejections(e)) if (t <= time) best = t;
        return best;
    }
}
