package com.norvino.sigilsofruin.client.vfx;

import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.BlastMath;
import com.norvino.sigilsofruin.entity.BurningMountainEntity;
import com.norvino.sigilsofruin.entity.ColossalMeteorEntity;
import com.norvino.sigilsofruin.entity.PlumeEntity;
import com.norvino.sigilsofruin.entity.PyroclasticFlowEntity;
import com.norvino.sigilsofruin.entity.SkyBodyEntity;
import com.norvino.sigilsofruin.entity.WormwoodStarEntity;
import com.norvino.sigilsofruin.world.far.FarProxy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Volumetric smoke clouds and smoke trails, built from camera-facing puff billboards.
 * Each composer adds the puffs for the current frame as analytic functions of age, so a
 * cloud is rebuilt from scratch every frame and stays deterministic.
 *
 * <p>Puff counts follow the {@code cloudQuality} setting and thin out with distance (the
 * remaining puffs grow to keep the mass). {@link #draw} sorts all puffs back-to-front and
 * renders them through {@link VfxDraw}; puffs beyond the far plane are pulled back inside
 * it by {@link com.norvino.sigilsofruin.world.far.FarProxy}.
 */
public final class VolumetricClouds {

    private VolumetricClouds() {}

    // -- shared puff type (geometry + sort; composers call puff()) --------------------

    static final class Puff {
        double x, y, z;
        float size, roll;
        int cell;
        float r, g, b, a;
        float gr, gg, gb;
        double dist;
    }

    private static final List<Puff> POOL = new ArrayList<>();
    private static final List<Puff> FRAME = new ArrayList<>();
    private static Vec3 cam = Vec3.f_82478_;
    private static float quality = 1.0f;

    /**
     * Hands out the next pooled puff. After each clear, FRAME refills from POOL in index order, so
     * puffs are reused across frames. A new one is allocated only when a frame needs more puffs
     * than any earlier frame did, and the pool never shrinks.
     */
    private static Puff next() {
        int i = FRAME.size();
        if (i >= POOL.size()) POOL.add(new Puff());
        Puff p = POOL.get(i);
        FRAME.add(p);
        return p;
    }

    private static void puff(double x, double y, double z, float size, int cell, float roll,
                             float r, float g, float b, float a, float gr, float gg, float gb) {
        // Cull before a puff is handed out. With premultiplied blending a puff adds r*a plus its
        // glow, so one with alpha of at most 0.004 and a glow sum of at most 0.01 changes almost
        // nothing on screen. This also drops puffs whose alpha has gone to zero or below.
        if (a <= 0.004f && gr + gg + gb <= 0.01f) return;
        Puff p = next();
        p.x = x; p.y = y; p.z = z; p.size = size; p.cell = cell; p.roll = roll;
        p.r = r; p.g = g; p.b = b; p.a = a; p.gr = gr; p.gg = gg; p.gb = gb;
    }

    /**
     * Must run before any composer each frame. It empties the frame list, sets the camera that
     * lod() and draw() measure from, and reads the quality factor used by n().
     */
    public static void beginFrame(Vec3 camera) {
        FRAME.clear();
        cam = camera;
        quality = SorConfig.CLIENT.cloudQuality.get().puffs;
    }

    /** counts scale with cloudQuality; never below 3. */
    private static int n(float base) {
        // Example: base 30 at quality 0.5 gives 15; base 6 at quality 0.25 rounds 1.5 up to 2,
        // which is then raised to 3.
        return Math.max(3, Math.round(base * quality));
    }

    /** smoke cell 0..5 picked by hash. */
    private static int smokeCell(int seed, int j) {
        return (int) (VfxDraw.hash(seed, j) * 6);
    }

    // -- nuclear mushroom cloud ---------------------------------------------------

    static void mushroom(PlumeEntity e, float partial) {
        float age = e.ageTicks(partial);
        float t = age / 20f;                              // seconds
        // Full strength for 100 s, then a linear fade that reaches zero at 180 s. The 0.05 floor
        // keeps the cloud visible for as long as that fade lasts, even after the entity's strength
        // has dropped.
        float fade = t < 100f ? 1f : Math.max(0f, 1f - (t - 100f) / 80f);
        float life = fade * Math.max(0.05f, e.strength(partial));
        mushroom(e.m_20185_(), e.m_20186_(), e.m_20189_(), e.scale(), t, life, e.m_19879_(), e.wind());
    }

    public static void mushroom(double gx, double gy, double gz, float s, float t, float life,
                                int seed, float windAngle) {
        if (life <= 0.01f) return;
        double wx = -Math.sin(windAngle), wz = Math.cos(windAngle);
        // Distance is measured at the height of the rising cap, 80*s above the ground point.
        int step = lod(new Vec3(gx, gy + 80f * s, gz));   // far clouds thin their puffs
        float grow = (float) Math.sqrt(step);             // ...and fatten them to keep mass

        // -- rise + buoyant plateau (analytic in t) --
        float tc = t - 3.2f;                                                 // detonation -> cap visible
        // The fireball term stops growing after 6 s. The rise term stays zero until tc turns
        // positive and then approaches 110*s; at tc = 35 s it has covered 1 - e^-1, about 63 %, or
        // 69.5*s.
        double capY = gy + BlastMath.fireballRadius(Math.min(t, 6f), s) * 0.9
                + 110f * s * (1f - Math.exp(-Math.max(0f, tc) / 35f));       // rises, decelerates
        // Runs from 20*s toward 72*s; at tc = 40 s it is about 52.9*s.
        float capR = s * (20f + 52f * (float) (1f - Math.exp(-Math.max(0f, tc) / 40f)));  // grows and levels off
        float capH = capR * 0.5f;

        // -- the mushroom cap: a rolling torus of puffs --
        if (tc > 0f) {
            float vis = VfxDraw.smooth(0f, 2.5f, tc);             // fades in
            float litFade = (float) Math.exp(-tc / 22f);          // fireball light decays -> grey
            float hot = (float) Math.exp(-tc / 5f);               // early flash heat
            double buoy = Math.max(0f, t - 15f) * 0.10 * s;       // downwind drift after 15 s
            float curl = 0.9f * (float) Math.log(1f + tc / 3f);   // torus roll
            int nRing = n(30), nSph = n(9);
            // iy steps by the LOD stride but angles are still divided by nRing, so the remaining
            // puffs stay spread around the whole ring.
            for (int iy = 0; iy < nRing; iy += step) {
                for (int j = 0; j < nSph; j++) {
                    float lon = 6.2831855f * iy / nRing + VfxDraw.hash(seed + iy, j) * 0.2f;
                    // curl grows with the log of time and is subtracted from every latitude,
                    // turning each puff around the tube so the torus appears to roll.
                    float lat = 6.2831855f * j / nSph + VfxDraw.hash(seed + j * 7, iy) * 0.4f - curl;
                    float clc = Mth.m_14089_(lat), slc = Mth.m_14031_(lat);
                    // A torus with major radius capR and tube radius capH. Height uses only 0.8 of
                    // the tube radius, which flattens the cap.
                    double rho = capR + capH * clc;
                    double px = gx + rho * Mth.m_14089_(lon) + wx * buoy;
                    double pz = gz + rho * Mth.m_14031_(lon) + wz * buoy;
                    double py = capY + capH * slc * 0.8;
                    float lobe = Math.max(0f, slc);                       // silhouette bulges top
                    float under = Math.max(0f, -slc);
                    // fake lighting: brighter on top and on the outer rim; the underside
                    // glows while the fireball is still hot
                    float lr, lgn, lb;
                    float sun = 0.72f + 0.35f * lobe + 0.10f * Math.max(0f, clc);
                    lr = Mth.m_14179_(litFade, 0.45f, 0.62f) * sun;
                    lgn = Mth.m_14179_(litFade, 0.40f, 0.40f) * sun;
                    lb = Mth.m_14179_(litFade, 0.36f, 0.28f) * sun;
                    float puffSize = capH * (0.85f + 0.35f * VfxDraw.hash(iy * 13 + seed, j)) * vis * grow;
                    // underside glow plus the fading fireball heat
                    float core = litFade * under * 0.95f + hot * 0.5f;
                    puff(px, py, pz, puffSize, smokeCell(iy + seed, j), VfxDraw.hash(iy, j * 3) * 6f,
                            lr, lgn, lb, 0.92f * life * vis, core * 1.0f, core * 0.48f + hot * 0.35f,
                            core * 0.16f + hot * 0.20f);
                }
            }
            // crown: puffs scattered over the top of the cap
            int nTuft = n(14);
            for (int i = 0; i < nTuft; i += step) {
                float ang = 6.2831855f * VfxDraw.hash(seed + 91, i);
                float rr = (float) Math.sqrt(VfxDraw.hash(seed + 92, i)) * capR * 0.85f;
                double px = gx + Mth.m_14089_(ang) * rr + wx * buoy;
                double pz = gz + Mth.m_14031_(ang) * rr + wz * buoy;
                double py = capY + capH * (0.55 + 0.25 * VfxDraw.hash(i, 5));   // lobe coverage: upper bias
                puff(px, py, pz, capH * 1.05f * vis * grow, smokeCell(i, seed), VfxDraw.hash(i, 9) * 6f,
                        0.6f, 0.55f, 0.5f, 0.90f * life * vis, hot * 0.6f, hot * 0.4f, hot * 0.2f);
            }
            // pale ice ring above the cap (big yields only): fades in after 10 s and
            // out after 120 s
            if (s >= 1.8f && t > 10f) {
                // Fades in from 10 to 22 s; after 120 s it falls linearly to zero at 160 s.
                float mist = VfxDraw.smooth(10f, 22f, t) * life * (t > 120f ? Math.max(0f, 1f - (t - 120f) / 40f) : 1f);
                int nc = n(26);
                for (int i = 0; i < nc; i += step) {
                    // The time term turns the ring at 0.002 rad per second. Cells alternate
                    // between 10 and 11, and the ring drifts 1.3 times as far as the cap.
                    float ang = 6.2831855f * i / nc + 0.1f * t * 0.02f;
                    double rr = capR * (1.05 + 0.15 * VfxDraw.hash(i, 77));
                    puff(gx + Mth.m_14089_(ang) * rr + wx * buoy * 1.3, capY + capH * 1.45,
                            gz + Mth.m_14031_(ang) * rr + wz * buoy * 1.3, capH * 0.7f * grow, 10 + (i & 1),
                            VfxDraw.hash(i, 3) * 6f, 0.93f, 0.95f, 0.98f, 0.55f * mist, 0, 0, 0);
                }
            }
        }

        // -- the stem: a rolling column from the ground up to the underside of the cap --
        float ts = t - 1.5f;
        if (ts > 0f) {
            // Until the cap appears the stem reaches the fireball top. After that it stops 0.7
            // tube radii below the cap centre.
            double capBase = tc > 0f ? capY - capH * 0.7 : gy + BlastMath.fireballRadius(t, s);
            double stemY = gy + (capBase - gy) * VfxDraw.smooth(0f, 4f, ts);   // column grows with the lift
            float stemR = Math.max(3.0f, capR * 0.24f);
            float perLev = stemR * 1.1f;                                  // puff spread along the column
            // At least two levels, rounded up so the column reaches stemY.
            int nStem = Math.max(2, (int) Math.ceil((stemY - gy) / perLev));
            float litFade = (float) Math.exp(-Math.max(0f, tc) / 22f);
            int nsj = n(6);
            for (int k = 0; k < nStem; k += step) {
                // Each level climbs 0.35 levels per second and wraps from the top back to the
                // foot. The fade factors at both ends of fr hide that jump.
                float kk = (k + ts * 0.35f) % nStem;      // rolls upward -> churning
                float fr = kk / nStem;
                double py = gy + kk * perLev;
                // Example radii: 1.35*stemR at the foot, about 0.93*stemR halfway up and
                // 1.05*stemR at the top.
                float rr = stemR * (0.8f + 0.55f * (1 - fr) * (1 - fr) * (1 - fr) + 0.25f * fr * fr); // wide foot, narrow waist, flared top
                double drift = Math.max(0f, t - 15f) * 0.10 * s * fr;
                float fade = VfxDraw.smooth(0f, 0.12f, fr) * VfxDraw.smooth(1f, 0.85f, fr);
                for (int j = 0; j < nsj; j++) {
                    float ang = 6.2831855f * j / nsj + VfxDraw.hash(k, j + seed) + ts * 0.15f;
                    double px = gx + Mth.m_14089_(ang) * rr * 0.55 + wx * drift;
                    double pz = gz + Mth.m_14031_(ang) * rr * 0.55 + wz * drift;
                    // Glow scales with fr cubed, so only the top of the stem, under the cap, picks
                    // up fireball light.
                    puff(px, py, pz, rr * 0.95f * grow, smokeCell(k * 31 + seed, j), VfxDraw.hash(j, k) * 6f,
                            0.55f, 0.47f, 0.40f, 0.85f * life * fade, litFade * fr * fr * fr * 0.9f, litFade * fr * fr * fr * 0.42f, litFade * fr * fr * fr * 0.12f);
                }
            }
        }

        // -- base flood: a low ground blanket spreading outward from the blast --
        float tb = t - 1.2f;
        float floodR = s * (25f + 120f * (float) (1f - Math.exp(-tb / 20f)));
        float floodFade = (tb < 60f ? 1f : Math.max(0f, 1f - (tb - 60f) / 50f)) * life; // fades out between 60 and 110 s
        int nd = n(44);
        // Nothing is drawn before 1.2 s. Until then tb is negative and floodR would sit below
        // 25*s.
        for (int i = 0; i < nd && tb > 0f; i += step) {
            float ang = 6.2831855f * i / nd + VfxDraw.hash(seed, i) * 0.15f;
            double rr = floodR * (0.85 + 0.3 * VfxDraw.hash(i, seed + 3));
            puff(gx + Mth.m_14089_(ang) * rr, gy + 2.0 + 5f * s * VfxDraw.hash(i, 11), gz + Mth.m_14031_(ang) * rr,
                    s * (7f + 6f * VfxDraw.hash(i, 12)) * grow, smokeCell(i, seed + 5), VfxDraw.hash(i, 13) * 6f,
                    0.64f, 0.57f, 0.47f, 0.78f * floodFade, 0f, 0f, 0f);
        }

        // -- shock wave: a thin white expanding ring at mid height; only in the first seconds --
        if (t > 2.4f && t < 14f) {
            float f = VfxDraw.smooth(2.4f, 4f, t) * VfxDraw.smooth(14f, 8f, t);
            // Halfway up to the cap, assuming at least 30*s of column so the ring does not hug the
            // ground early on.
            double ringY = gy + (Math.max(capY, gy + 30f * s) - gy) * 0.48;
            // The radius grows linearly from 0.9 to 1.6 times its base between 2.4 and 14 s.
            float ringR = Math.max(12f * s, capR) * (0.9f + 0.7f * (t - 2.4f) / 11.6f);
            int nr = n(28);
            for (int i = 0; i < nr; i += step) {
                float ang = 6.2831855f * i / nr;
                puff(gx + Mth.m_14089_(ang) * ringR, ringY + (VfxDraw.hash(i, 21) - 0.5) * 3.0 * s,
                        gz + Mth.m_14031_(ang) * ringR, 6.5f * s * grow, 10 + (i & 1), VfxDraw.hash(i, 22) * 6f,
                        0.96f, 0.97f, 0.99f, 0.7f * f * life, 0f, 0f, 0f);   // white, unlit
            }
        }
    }

    // -- dark eruption column ---------------------------------------------------------

    static void eruption(PlumeEntity e, float partial) {
        float age = e.ageTicks(partial);
        float t = age / 20f;
        float s = e.scale();
        float life = Math.max(0f, e.strength(partial));
        if (life <= 0.01f) return;
        int seed = e.m_19879_();
        double gx = e.m_20185_(), gy = e.m_20186_(), gz = e.m_20189_();
        int step = lod(new Vec3(gx, gy + 80f * s, gz));
        float grow = (float) Math.sqrt(step);

        // dark ash column, widening with height and bending downwind, glowing near the vent
        double top = 160f * s * VfxDraw.smooth(0f, 30f, t);      // rises over the first 30 s
        float rBase = 9f * s;
        float perLev = rBase * 1.05f;
        // Rounded down with a minimum of two levels. Level spacing is slightly larger than the
        // base radius, and puffs of 0.9 times the local radius overlap along it.
        int nLev = Math.max(2, (int) (top / perLev));
        int nsj = n(7);
        double wx = -Math.sin(e.wind()), wz = Math.cos(e.wind());
        float incan = 0.85f + 0.15f * Mth.m_14031_(t * 9.1f) * Mth.m_14031_(t * 5.3f);   // vent flicker
        for (int k = 0; k < nLev; k += step) {
            // Climbs 0.6 levels per second; the fade factors on fr hide the wrap.
            float kk = (k + t * 0.6f) % nLev;                    // rolls upward
            float fr = kk / nLev;
            double py = gy + kk * perLev;
            float rr = rBase + 16f * s * fr;                      // wider toward the top
            // Drift grows with fr squared, so the upper column leans furthest, up to 30*s downwind
            // once 60 s have passed.
            double drift = fr * fr * 30f * s * VfxDraw.smooth(0f, 60f, t);
            float fade = VfxDraw.smooth(0f, 0.06f, fr) * VfxDraw.smooth(1f, 0.9f, fr);
            float glow = (float) Math.pow(1f - fr, 2.6) * 0.95f * incan;
            for (int j = 0; j < nsj; j++) {
                float ang = 6.2831855f * j / nsj + VfxDraw.hash(k + seed, j) * 0.8f + 0.3f * Mth.m_14031_(t * 0.4f + k);
                float rj = rr * (0.4f + 0.3f * VfxDraw.hash(j, k));
                puff(gx + Mth.m_14089_(ang) * rj + wx * drift, py, gz + Mth.m_14031_(ang) * rj + wz * drift,
                        rr * 0.9f * grow, smokeCell(k, j + seed), VfxDraw.hash(k, j) * 6f,
                        0.31f, 0.28f, 0.26f, 0.92f * life * fade, glow, glow * 0.42f, glow * 0.10f);
            }
        }

        // -- umbrella: three stacked rings of rolls above the column, spreading and
        //    drifting downwind --
        if (top > 40f * s) {
            // Grows from 40*s toward 125*s. Alpha ramps in while the column top climbs from 40*s
            // to 70*s, so the umbrella does not pop in when the height gate opens.
            float capR = s * (40f + 85f * (float) (1f - Math.exp(-t / 90f)));
            double capY = gy + top;
            double capDrift = 30f * s * VfxDraw.smooth(0f, 60f, t);
            int nCap = n(30);
            for (int i = 0; i < nCap; i += step) {
                for (int ring = 0; ring < 3; ring++) {           // three rolling domes, lower = wider
                    // Each ring is offset by half a slot so the three rings interleave.
                    float ang = 6.2831855f * (i + ring * 0.5f) / nCap + t * 0.01f;
                    float rr = capR * (0.35f + 0.30f * ring + 0.10f * VfxDraw.hash(i, ring));
                    puff(gx + Mth.m_14089_(ang) * rr + wx * capDrift, capY + 6f * s * (1.0 - ring * 0.35) + VfxDraw.hash(i, ring + 40) * 4f * s,
                            gz + Mth.m_14031_(ang) * rr + wz * capDrift, 13f * s * grow, smokeCell(i, ring + seed), VfxDraw.hash(i, ring) * 6f,
                            0.33f, 0.30f, 0.28f, 0.90f * life * VfxDraw.smooth(40f * s, 70f * s, (float) top), 0f, 0f, 0f);
                }
            }
        }
    }

    // -- dark impact plume ------------------------------------------------------------

    static void impact(PlumeEntity e, float partial) {
        float age = e.ageTicks(partial);
        float t = age / 20f;
        float s = e.scale();
        float life = Math.max(0f, e.strength(partial));
        // The age fade holds until 60 s and reaches zero at 110 s; life takes the lower of this
        // and strength.
        float fade = t < 60f ? 1f : Math.max(0f, 1f - (t - 60f) / 50f);
        life = Math.min(life, fade);
        if (life <= 0.01f) return;
        int seed = e.m_19879_();
        double gx = e.m_20185_(), gy = e.m_20186_(), gz = e.m_20189_();
        int step = lod(new Vec3(gx, gy + 60f * s, gz));
        float grow = (float) Math.sqrt(step);

        double top = 110f * s * (1f - Math.exp(-t / 9f));         // vertical column only
        float litFade = (float) Math.exp(-t / 10f);
        // One level every 10*s blocks, at least three. This column does not roll: each level keeps
        // a fixed fraction of the current top.
        int nLev = Math.max(3, (int) (top / (10f * s)));
        for (int k = 0; k < nLev; k += step) {
            float fr = (float) k / nLev;
            float rr = s * (14f + 12f * fr);                      // widens with height
            for (int j = 0; j < n(6); j++) {
                float ang = 6.2831855f * j / n(6) + VfxDraw.hash(k, j + seed) + t * 0.05f;
                puff(gx + Mth.m_14089_(ang) * rr * 0.5, gy + 4.0 + fr * top, gz + Mth.m_14031_(ang) * rr * 0.5,
                        rr * grow, smokeCell(k, j + seed), VfxDraw.hash(j, k) * 6f,
                        0.50f, 0.43f, 0.36f, 0.90f * life, litFade * (1f - fr), litFade * (1f - fr) * 0.45f, litFade * (1f - fr) * 0.12f);
            }
        }
        float capR = s * (28f + 30f * (float) (1f - Math.exp(-t / 25f)));
        int nCap = n(24);
        for (int i = 0; i < nCap; i += step) {
            for (int ring = 0; ring < 2; ring++) {
                float ang = 6.2831855f * (i + ring * 0.5f) / nCap;
                float rr = capR * (0.45f + 0.5f * ring);
                puff(gx + Mth.m_14089_(ang) * rr, gy + top + 8f * s * (1.0 - ring * 0.5), gz + Mth.m_14031_(ang) * rr,
                        16f * s * grow, smokeCell(i, ring), VfxDraw.hash(i, ring + 3) * 6f,
                        0.55f, 0.48f, 0.42f, 0.85f * life * VfxDraw.smooth(0f, 3f, t), litFade * 0.5f, litFade * 0.25f, 0);
            }
        }
    }

    // -- black abyss ---------------------------------------------------------------

    static void abyss(PlumeEntity e, float partial) {
        float age = e.ageTicks(partial);
        float t = age / 20f;
        float s = e.scale();
        float life = Math.max(0f, e.strength(partial));
        if (life <= 0.01f) return;
        int seed = e.m_19879_();
        double gx = e.m_20185_(), gy = e.m_20186_(), gz = e.m_20189_();
        // Distance is sampled a fixed 100 blocks above ground, whatever the scale.
        int step = lod(new Vec3(gx, gy + 100.0, gz));
        float grow = (float) Math.sqrt(step);

        double top = 200f * s * VfxDraw.smooth(0f, 25f, t);      // black column, rises over the first 25 s
        float rBase = 7f * s;
        int nLev = Math.max(2, (int) (top / (rBase * 1.1f)));
        int nsj = n(7);
        for (int k = 0; k < nLev; k += step) {
            float kk = (k + t * 0.5f) % nLev;
            float fr = kk / nLev;
            float rr = rBase + 26f * s * fr * fr;                // billows wider near the top
            float fade = VfxDraw.smooth(0f, 0.05f, fr) * VfxDraw.smooth(1f, 0.9f, fr);
            // At mid height, fr = 0.5 gives 0.05 of glow.
            float glow = (float) Math.pow(1f - fr, 4.0) * 0.8f;  // faint embers near the base
            for (int j = 0; j < nsj; j++) {
                float ang = 6.2831855f * j / nsj + VfxDraw.hash(k + seed, j) + 0.2f * Mth.m_14031_(t * 0.3f + k);
                float rj = rr * 0.45f;
                puff(gx + Mth.m_14089_(ang) * rj, gy + kk * rBase * 1.1, gz + Mth.m_14031_(ang) * rj,
                        rr * 0.95f * grow, smokeCell(k, j + seed), VfxDraw.hash(k, j) * 6f,
                        0.14f, 0.13f, 0.13f, 0.95f * life * fade, glow, glow * 0.35f, glow * 0.08f);
            }
        }
        // the cap: a compact near-black crown, only once the column has time to lift it
        if (top > 60.0) {
            // The cap gate and its alpha ramp from 60 to 110 use absolute heights that are not
            // scaled by s.
            float capR = s * (55f + 85f * (float) (1f - Math.exp(-t / 70f)));
            int nCap = n(28);
            for (int i = 0; i < nCap; i += step) {
                for (int ring = 0; ring < 3; ring++) {
                    float ang = 6.2831855f * (i + ring * 0.4f) / nCap;
                    float rr = capR * (0.30f + 0.33f * ring);
                    puff(gx + Mth.m_14089_(ang) * rr, gy + top + 5f * s * (2 - ring), gz + Mth.m_14031_(ang) * rr,
                            15f * s * grow, smokeCell(i, ring + 9), VfxDraw.hash(i, ring) * 6f,
                            0.15f, 0.14f, 0.14f, 0.9f * life * VfxDraw.smooth(60f, 110f, (float) top), 0, 0, 0);
                }
            }
        }
    }

    // -- pyroclastic flow -----------------------------------------------------------

    static void flow(PyroclasticFlowEntity e, float partial) {
        float life = e.strength(partial);
        if (life <= 0.02f) return;
        float w = e.width();
        Vec3 sp = e.m_20318_(partial);
        float age = (e.f_19797_ + partial) / 20f;
        double fx = -Math.sin(e.heading()), fz = Math.cos(e.heading());   // forward
        // Cross vector, perpendicular to forward in the horizontal plane.
        double rx = fz, rz = -fx;                                         // cross direction
        int seed = e.m_19879_();
        // Not thinned by lod; the wall always draws n(26) puffs.
        int n = n(26);
        // -- the advancing wall: a rolling bank of churning cells, hottest low at the front --
        for (int i = 0; i < n; i++) {
            float u = VfxDraw.hash(seed, i) - 0.5f;                  // cross-stream spread
            float v = VfxDraw.hash(i, seed + 1);                     // depth: toe .. crest
            float h = VfxDraw.hash(i, seed + 2);
            // One churn cycle about every 1.1 s. It lifts a puff by up to 0.25 of the width and
            // swells it from 0.8 to 1.2 times its size.
            float churn = (age * 0.9f + VfxDraw.hash(i, 4)) % 1f;    // internal roiling cycle
            double px = sp.f_82479_ + rx * u * w + fx * v * w * 0.45;
            double pz = sp.f_82481_ + rz * u * w + fz * v * w * 0.45;
            double py = sp.f_82480_ + h * w * 0.45 + churn * w * 0.25;
            // Hottest at the front (v near 1) and at the bottom (h near 0).
            float hot = (1f - h) * (0.5f + 0.5f * v) * 0.95f;
            puff(px, py, pz, w * (0.22f + 0.15f * VfxDraw.hash(i, 7)) * (0.8f + 0.4f * churn),
                    smokeCell(i, seed), churn * 3f, 0.45f, 0.40f, 0.35f, 0.92f * life,
                    hot, hot * 0.45f, hot * 0.12f);
        }
        // -- ground turbulence ribbon trailing behind --
        int k = 0;
        for (Vec3 p : e.wake) {
            // a is taken before k advances, so it equals wake index / 40. Alpha reaches zero at
            // index 40, and later points are dropped by the cull in puff().
            float a = k / 40f;
            if (k++ % 2 == 1) continue;    // thinned: every other wake point
            puff(p.f_82479_ + (VfxDraw.hash(k, seed) - 0.5) * w * 0.6,
                    p.f_82480_ + 3.0 + a * w * 0.9,
                    p.f_82481_ + (VfxDraw.hash(seed, k) - 0.5) * w * 0.6,
                    w * (0.35f + a * 0.5f), smokeCell(k, seed + 3), a * 2f,
                    0.50f, 0.46f, 0.42f, 0.75f * life * (1f - a), 0, 0, 0);
        }
    }

    // -- sky-body trails (meteor / mountain / wormwood star) ----------------------------

    static void skyBodyTrail(SkyBodyEntity e, float partial) {
        float u = e.progress(partial);
        if (u >= 1f) return;
        float size = e.size();
        int seed = e.m_19879_();
        boolean star = e instanceof WormwoodStarEntity;
        boolean mountain = e instanceof BurningMountainEntity;
        // a dense trail of puffs spread behind the body along its path: young ones hot at
        // the core, older ones spreading into wider smoke; never a single line
        int n = n(star ? 30 : 46);
        int step = lod(e.bodyPos(partial));
        // With 46 puffs the trail spans about 0.5 of path progress (45 * 0.011); the star's 30
        // span about 0.32.
        float span = 0.011f;                                // progress gap between puffs
        for (int k = 1; k < n; k += step) {
            float uk = u - k * span;
            // The trail never reaches back before the start of the path. The smooth factor on uk
            // fades the oldest puffs as they near it.
            if (uk < 0f) break;
            Vec3 p = e.pathAt(uk);
            // k starts at 1, so no puff sits on the body itself.
            float age = (float) k / n;                      // 0 = newest
            float spread = size * (0.5f + age * (star ? 1.4f : 2.2f));
            double ox = (VfxDraw.hash(seed + k, 1) - 0.5) * spread * 0.5;
            double oy = (VfxDraw.hash(seed + k, 2) - 0.5) * spread * 0.5;
            double oz = (VfxDraw.hash(seed + k, 3) - 0.5) * spread * 0.5;
            float hot = (float) Math.pow(1f - age, 3.0);    // only the newest trail glows
            float a = (1f - age) * (0.55f + 0.35f * u) * VfxDraw.smooth(0f, 0.03f, uk);
            // Star puffs have a black base colour and alpha 0.02, so they add glow with only faint
            // occlusion. They use the fixed cells 6 to 8.
            if (star) {
                // star: a nearly transparent, self-lit bluish-white glow, brightest near the body
                puff(p.f_82479_ + ox, p.f_82480_ + oy, p.f_82481_ + oz, spread * 0.6f,
                        6 + k % 3, age * 4f, 0, 0, 0, 0.02f,
                        hot * 0.55f + 0.10f * (1f - age),
                        hot * 0.75f + 0.15f * (1f - age),
                        hot + 0.25f * (1f - age));
            } else {
                // meteor / mountain: dark smoke (darker for the mountain), lighter with age,
                // glowing hot close to the body
                float dark = mountain ? 0.22f : 0.30f;
                puff(p.f_82479_ + ox, p.f_82480_ + oy, p.f_82481_ + oz, spread,
                        smokeCell(seed, k), age * 5f, dark + 0.2f * age, dark * 0.9f + 0.18f * age, dark * 0.85f + 0.16f * age, a * 0.85f,
                        hot * (0.9f + 0.4f * u), hot * 0.42f * (0.9f + 0.4f * u), hot * 0.10f);
            }
        }
    }

    // ==================================================================================
    // draw pass: sorts every composed puff back-to-front and renders it.
    // ==================================================================================

    public static void draw(Vector3f left, Vector3f up) {
        if (FRAME.isEmpty()) return;
        double far = Minecraft.m_91087_().f_91063_.m_172790_();   // far plane distance
        // Puff positions and sizes are edited in place here, so every composer of the frame must
        // already have run; only beginFrame empties the list.
        for (Puff p : FRAME) {
            double dx = p.x - cam.f_82479_, dy = p.y - cam.f_82480_, dz = p.z - cam.f_82481_;
            double d2 = dx * dx + dy * dy + dz * dz;
            double d = Math.sqrt(d2);
            // Position and size are scaled by the same k, which moves the puff along the view ray
            // while keeping its apparent size. d2 is scaled by k squared so the sort uses the
            // moved distance.
            double k = FarProxy.scale(d, far);                    // pull far puffs back inside the far plane
            if (k < 1.0) {
                p.x = cam.f_82479_ + dx * k;
                p.y = cam.f_82480_ + dy * k;
                p.z = cam.f_82481_ + dz * k;
                p.size *= (float) k;
                d2 *= k * k;
            }
            p.dist = d2;
        }
        // Farthest first, because alpha-blended billboards only layer correctly back to front.
        // Squared distances sort in the same order as distances.
        FRAME.sort((p1, p2) -> Double.compare(p2.dist, p1.dist));
        VfxDraw.begin();
        for (Puff p : FRAME) {
            // The cell indexes a 4x4 atlas of quarter tiles, with the column in the low two bits
            // and the row in the next two. Cell 10 gives u0 = v0 = 0.5. The 0.002 inset keeps
            // filtering from sampling the neighbouring tile.
            int cx = p.cell & 3, cy = (p.cell >> 2) & 3;
            float u0 = cx * 0.25f, v0 = cy * 0.25f;
            // Base colour is multiplied by alpha and the glow is added on top unscaled, so a puff
            // can emit light while nearly transparent.
            VfxDraw.billboard(p.x, p.y, p.z, p.size, p.roll, left, up,
                    p.r * p.a + p.gr, p.g * p.a + p.gg, p.b * p.a + p.gb, p.a,
                    u0 + 0.002f, v0 + 0.002f, u0 + 0.248f, v0 + 0.248f);
        }
        VfxDraw.end(VfxDraw.CLOUDS, VfxDraw.Blend.PREMULT);
    }

    /**
     * Returns the loop stride for a cloud anchored at the given point. Callers take every step-th
     * puff and widen puffs by sqrt(step) so the covered area stays roughly even. At 300 blocks the
     * step is 2 and puffs are 1.41 times wider, giving half as many puffs with twice the area
     * each.
     */
    private static int lod(Vec3 at) {
        double d = at.m_82554_(cam);
        return d > 480.0 ? 4 : (d > 200.0 ? 2 : 1);               // coarser steps with distance
    }

    /** true for colossal meteors and burning mountains. */
    static boolean isMeteorish(SkyBodyEntity e) {
        return e instanceof ColossalMeteorEntity || e instanceof BurningMountainEntity;
    }
}
