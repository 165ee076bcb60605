package com.norvino.sigilsofruin.world.far;

import net.minecraft.world.phys.Vec3;

/**
 * Geometry of a falling moon over the phases of its {@link SigilTimeline}: omen, approach, final
 * approach, impact and dust.
 */
public final class MoonfallTimeline {

    public static final int OMEN = 0;
    public static final int APPROACH = 1;
    public static final int FINAL = 2;
    public static final int IMPACT = 3;
    public static final int DUST = 4;

    public static final String RADIUS = "MoonRadius";
    public static final String AZIMUTH = "Azimuth";
    public static final String ELEVATION = "Elevation";
    public static final String CRATER = "Crater";
    public static final String WAVE = "Wave";

    /** Angular size at the first sighting, in degrees. */
    public static final double BASE_DEGREES = 11.5;

    private MoonfallTimeline() {}

    public static Vec3 impactPoint(FarEvent e) {
        return new Vec3(e.x(), e.y(), e.z());
    }

    /** Unit vector from the impact point toward the moon. */
    public static Vec3 direction(FarEvent e) {
        double az = e.params().m_128459_(AZIMUTH), el = e.params().m_128459_(ELEVATION);
        return new Vec3(Math.cos(el) * Math.cos(az), Math.sin(el), Math.cos(el) * Math.sin(az));
    }

    /** Angular size of the moon, in degrees, at {@code time}. */
    public static double degrees(FarEvent e, double time) {
        int p = SigilTimeline.phase(e, time);
        double t = SigilTimeline.progress(e, p, time);
        return switch (p) {
            case OMEN -> BASE_DEGREES + 6.5 * SigilTimeline.smooth(t); // 11.5° → 18°
            case APPROACH -> 18 + 92 * Math.pow(t, 1.6);             // 18° → 110°
            case FINAL -> 110 + 50 * SigilTimeline.smooth(t);          // 110° → 160°
            default -> 160;
        };
    }

    /** Distance from the impact point to the moon's centre at {@code time}. */
    public static double centreDistance(FarEvent e, double time) {
        double r = e.params().m_128459_(RADIUS);
        int p = SigilTimeline.phase(e, time);
        if (p >= IMPACT) {
            // After impact the centre sinks over eight seconds, easing in, to 0.3 radii from the impact point.
            double since = (time - SigilTimeline.phaseStart(e, IMPACT)) / 20.0;
            double k = Math.min(1, since / 8.0);
            double touch = r / Math.sin(Math.toRadians(80));
            return touch + (r * 0.3 - touch) * k * k;
        }
        // The distance at which the moon spans the current angular size.
        return r / Math.sin(Math.toRadians(degrees(e, time) / 2));
    }

    public static Vec3 centre(FarEvent e, double time) {
        return impactPoint(e).m_82549_(direction(e).m_82490_(centreDistance(e, time)));
    }

    /** The moon's red tint at {@code time}, rising to full from the impact on. */
    public static float redness(FarEvent e, double time) {
        int p = SigilTimeline.phase(e, time);
        double t = SigilTimeline.progress(e, p, time);
        return switch (p) {
            case OMEN -> (float) (0.25 * t);
            case APPROACH -> (float) (0.25 + 0.4 * t);
            case FINAL -> (float) (0.65 + 0.35 * t);
            default -> 1f;
        };
    }

    /** Dust strength: 0 before impact, rises quickly during it, and fades out in the second half of the dust phase. */
    public static float dust(FarEvent e, double time) {
        int p = SigilTimeline.phase(e, time);
        if (p < IMPACT) return 0f;
        if (p == IMPACT) return (float) Math.min(1, SigilTimeline.progress(e, IMPACT, time) * 3.0);
        double t = SigilTimeline.progress(e, DUST, time);
        return (float) (1.0 - SigilTimeline.smooth((t - 0.5) * 2.0));
    }

    /** The impact instant. */
    public static long impactTime(FarEvent e) {
        return SigilTimeline.phaseStart(e, IMPACT);
    }
}
