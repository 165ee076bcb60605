package com.norvino.sigilsofruin.world.far;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

/**
 * Timeline and geometry of a warhead strike: the warhead's fall, the detonation, the rising cloud
 * and the haze that follows. All parameters live in the event's {@link CompoundTag}.
 */
public final class DoomsdayTimeline {

    public static final String BURST = "Burst";
    public static final String ALTITUDE = "Altitude";
    public static final String WARHEAD = "Warhead";
    public static final String FIREBALL = "Fireball";
    public static final String CRATER = "Crater";
    public static final String TOTAL = "Total";
    public static final String SEVERE = "Severe";
    public static final String MODERATE = "Moderate";
    public static final String THERMAL = "Thermal";
    public static final String CLOUD = "Cloud";
    public static final String WAVE = "Wave";
    public static final String HAZE = "Haze";
    public static final String WIND = "Wind";
    public static final String AZIMUTH = "Azimuth";
    public static final String CLOUD_TIME = "CloudSeconds";

    /** Seconds the fireball takes to grow to full size. */
    public static final double FIREBALL_SECONDS = 8.0;

    /** Default length of the cloud phase after the detonation, in seconds. */
    public static final double CLOUD_SECONDS = 240.0;

    /** Height above ground zero where the fall begins. */
    public static final double DROP_HEIGHT = 3200.0;

    public enum Phase { WARHEAD, DETONATION, CLOUD, HAZE, DONE }

    private DoomsdayTimeline() {}

    public static CompoundTag params(double x, double y, double z,
                                     boolean airBurst, double burstAltitude,
                                     int warheadTicks, double fireball, double crater,
                                     double total, double severe, double moderate, double thermal,
                                     double cloud, double wave, int hazeTicks, double wind, double azimuth) {
        CompoundTag t = new CompoundTag();
        t.m_128347_("X", x); t.m_128347_("Y", y); t.m_128347_("Z", z);
        t.m_128379_(BURST, airBurst);
        t.m_128347_(ALTITUDE, burstAltitude);
        t.m_128405_(WARHEAD, warheadTicks);
        t.m_128347_(FIREBALL, fireball);
        t.m_128347_(CRATER, crater);
        t.m_128347_(TOTAL, total); t.m_128347_(SEVERE, severe);
        t.m_128347_(MODERATE, moderate); t.m_128347_(THERMAL, thermal);
        t.m_128347_(CLOUD, cloud); t.m_128347_(WAVE, wave);
        t.m_128405_(HAZE, hazeTicks);
        t.m_128347_(WIND, wind); t.m_128347_(AZIMUTH, azimuth);
        return t;
    }

    /** Whether the warhead bursts in the air rather than at the surface. */
    public static boolean airBurst(FarEvent e) { return e.params().m_128471_(BURST); }

    public static Vec3 groundZero(FarEvent e) {
        return new Vec3(e.x(), e.y(), e.z());
    }

    public static Vec3 burstPoint(FarEvent e) {
        double h = airBurst(e) ? e.params().m_128459_(ALTITUDE) : 1.0; // a surface hit detonates just above ground
        return groundZero(e).m_82520_(0, h, 0);
    }

    // ---- The clock ----

    public static long detonationTime(FarEvent e) {
        return e.start() + Math.max(20, e.params().m_128451_(WARHEAD));
    }

    public static double secondsSinceDetonation(FarEvent e, double time) {
        // Time is in ticks at 20 per second and may be fractional, so the result can be negative
        // during the fall.
        return (time - detonationTime(e)) / 20.0;
    }

    public static double cloudSeconds(FarEvent e) {
        return e.params().m_128441_(CLOUD_TIME) ? e.params().m_128459_(CLOUD_TIME) : CLOUD_SECONDS;
    }

    /** The moment the haze finishes and the event is done. */
    public static long endTime(FarEvent e) {
        // Example: Warhead 200, the default 240 cloud seconds (4800 ticks) and Haze 1200 end the
        // event at start + 6200 ticks.
        return detonationTime(e) + (long) (cloudSeconds(e) * 20) + e.params().m_128451_(HAZE);
    }

    /**
     * If cloudSeconds is 8 or less, the CLOUD phase never occurs. A Haze of 0 skips HAZE.
     */
    public static Phase phase(FarEvent e, double time) {
        double since = secondsSinceDetonation(e, time);
        if (since < 0) return Phase.WARHEAD;
        if (since < FIREBALL_SECONDS) return Phase.DETONATION;
        if (since < cloudSeconds(e)) return Phase.CLOUD;
        return time < endTime(e) ? Phase.HAZE : Phase.DONE;
    }

    // ---- The fall ----

    /** Fall progress 0 (top of the fall) → 1 (at the burst point), speeding up as it falls. */
    public static double fall(FarEvent e, double time) {
        double t = (time - e.start()) / Math.max(20, e.params().m_128451_(WARHEAD));
        t = Math.max(0, Math.min(1, t));
        // t^1.8: a slow curve near the top (long distant descent), steepening on the final plunge.
        return Math.pow(t, 1.8);
    }

    /** The steep downward path the warhead comes in on, leaning toward the azimuth. */
    public static Vec3 fallDirection(FarEvent e) {
        double az = e.params().m_128459_(AZIMUTH);
        double steep = Math.toRadians(80); // nearly vertical — a warhead falls, it does not glide
        // Unit vector, with the azimuth read in radians. The start point is placed behind it, so
        // the warhead travels along it toward the azimuth side.
        return new Vec3(Math.cos(steep) * Math.cos(az), -Math.sin(steep), Math.cos(steep) * Math.sin(az));
    }

    /**
     * Where the warhead is. It starts {@link #DROP_HEIGHT} above ground zero on the fall path and
     * closes on the burst point, travelling the whole way in the warhead phase.
     */
    public static Vec3 warhead(FarEvent e, double time) {
        Vec3 end = burstPoint(e);
        Vec3 dir = fallDirection(e);
        // Example for a surface hit: the burst point is 1 above ground zero, so the vertical drop
        // is 3199. With dir.y = -sin 80° ≈ -0.985, that gives about 3248 along the path.
        double length = (DROP_HEIGHT - (end.f_82480_ - e.y())) / -dir.f_82480_; // metres along the path to span DROP_HEIGHT - climbed height
        Vec3 start = end.m_82546_(dir.m_82490_(length));
        // Straight interpolation from start to end, with the eased fall fraction as the weight.
        return start.m_82549_(end.m_82546_(start).m_82490_(fall(e, time)));
    }

    // ---- The burst ----

    /**
     * The fireball's radius at {@code since} seconds after detonation. It grows to full size over
     * {@link #FIREBALL_SECONDS}, then shrinks slowly down to 55% of it.
     */
    public static double fireballRadius(FarEvent e, double since) {
        double max = e.params().m_128459_(FIREBALL);
        if (since < 0) return 0;
        if (since < FIREBALL_SECONDS) {
            double u = since / FIREBALL_SECONDS;
            return max * Math.sqrt(u) * (0.3 + 0.7 * u); // volume grows ~ time; radius eases in
        }
        // Loses 45% over the 60 s after full size and bottoms out at 55% from 68 s on.
        return max * Math.max(0.55, 1.0 - (since - FIREBALL_SECONDS) / 60.0 * 0.45);
    }

    /**
     * Where the fireball body sits: above the burst point, lifted by its own radius for a surface
     * hit, and rising with the cloud after the first four seconds.
     */
    public static Vec3 fireballCentre(FarEvent e, double since) {
        Vec3 b = burstPoint(e);
        // Rise starts after four seconds and is capped just below the cloud height.
        double rise = since < 4 ? 0 : Math.min(e.params().m_128459_(CLOUD) * 0.9, (since - 4) * e.params().m_128459_(CLOUD) / 90.0);
        return b.m_82520_(0, rise + (airBurst(e) ? 0 : fireballRadius(e, since) * 0.35), 0);
    }

    /**
     * Haze strength for the sky — 0 before the detonation, ramping in over 30 seconds and fading
     * out over the last 90 seconds before the event ends.
     */
    public static float haze(FarEvent e, double time) {
        double since = secondsSinceDetonation(e, time);
        if (since < 0) return 0;
        // Example: 240 cloud seconds plus 1200 haze ticks gives 300 s, so the fade-out starts at
        // 210 s. A span under 90 s never reaches full strength.
        double end = (endTime(e) - detonationTime(e)) / 20.0;
        double in = Math.min(1, since / 30.0);
        double out = Math.min(1, Math.max(0, (end - since) / 90.0));
        return (float) (in * out);
    }
}
