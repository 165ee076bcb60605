package com.norvino.sigilsofruin.client.vfx;

import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.BlastMath;
import com.norvino.sigilsofruin.entity.PlumeEntity;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * The blasts over the plume clouds: the mushroom cloud's expanding shock ring and its
 * fireball, and the lightning that plays through an eruption's ash column. Positions are in
 * world space; {@link VfxDraw#setup} has already taken the camera off.
 */
public final class BlastFx {

    private BlastFx() {
    }

    /** The shock front: a ground ring eased out to the thermal radius, fading as it goes. */
    static void shockwave(PlumeEntity e, float partial, Vec3 cam) {
        float t = e.ageTicks(partial) / 20f;
        float s = e.scale();
        float fadeTime = BlastMath.SHOCK_SECONDS + 2f;
        if (t <= 0.05f || t >= fadeTime) return;
        float front = BlastMath.shockRadius(t, s);
        float fade = (1f - t / fadeTime) * VfxDraw.smooth(0f, 0.3f, t);
        double gx = e.m_20185_(), gy = e.m_20186_() + 1.5, gz = e.m_20189_();
        // Fewer segments for a far ring.
        float quality = SorConfig.CLIENT.vfxQuality.get().puffs;
        int segs = Math.max(32, Math.round((cam.m_82531_(gx, gy, gz) > 400 * 400 ? 64 : 140) * quality));
        float width = Math.max(3f, front * 0.06f);
        float lift = width * 0.5f;
        VfxDraw.begin();
        for (int i = 0; i < segs; i++) {
            float a0 = 6.2831855f * i / segs, a1 = 6.2831855f * (i + 1) / segs;
            float c0 = Mth.m_14089_(a0), s0 = Mth.m_14031_(a0), c1 = Mth.m_14089_(a1), s1 = Mth.m_14031_(a1);
            float rIn = Math.max(0f, front - width), rOut = front + width;
            VfxDraw.v(gx + c0 * rIn, gy, gz + s0 * rIn, 1f, 0.96f, 0.9f, 0.8f * fade, 0, 0);
            VfxDraw.v(gx + c1 * rIn, gy, gz + s1 * rIn, 1f, 0.96f, 0.9f, 0.8f * fade, 1, 0);
            VfxDraw.v(gx + c1 * rOut, gy + lift, gz + s1 * rOut, 1f, 0.96f, 0.9f, 0.8f * fade, 1, 1);
            VfxDraw.v(gx + c0 * rOut, gy + lift, gz + s0 * rOut, 1f, 0.96f, 0.9f, 0.8f * fade, 0, 1);
            VfxDraw.addQuads(1);
        }
        VfxDraw.end(VfxDraw.SHOCK_RING, VfxDraw.Blend.ALPHA);
    }

    /** The fireball: a blinding flash, then a swelling plasma ball that rises and cools. */
    static void fireball(PlumeEntity e, float partial, Vec3 cam) {
        float t = e.ageTicks(partial) / 20f;
        float s = e.scale();
        if (t >= 24f) return;
        float life = Math.max(0.05f, e.strength(partial));
        Vector3f left = VfxRenderer.left(), up = VfxRenderer.up();
        float r = BlastMath.fireballRadius(Math.min(t, 6f), s);
        double x = e.m_20185_(), z = e.m_20189_();
        // It sits on the ground as it swells, then lifts toward the cap.
        double y = e.m_20186_() + r * 0.9 + Math.max(0f, t - 3f) * 2.2f * s;
        float heat = (float) Math.exp(-t / 5.0) * life;
        float core = (float) Math.exp(-t / 1.5) * life;

        VfxDraw.begin();
        if (t < 1.5f) {
            // The flash: a wide white glow over the first moments.
            float f = 1f - t / 1.5f;
            VfxDraw.billboard(x, y, z, BlastMath.thermal(s) * 0.6f, 0, left, up, f, f, f * 0.95f, 1, 0, 0, 1, 1);
        }
        VfxDraw.billboard(x, y, z, r * 2.2f, 0, left, up, heat * 0.7f, heat * 0.35f, heat * 0.12f, 1, 0, 0, 1, 1);
        VfxDraw.end(VfxDraw.GLOW, VfxDraw.Blend.ADD);

        if (r < 0.5f) return;
        VfxDraw.begin();
        // The body, the hotter core, counter-rolling.
        VfxDraw.billboard(x, y, z, r, t * 0.05f, left, up,
                heat + 0.25f * life, 0.75f * heat + 0.1f * life, 0.45f * heat, 1, 0, 0, 1, 1);
        VfxDraw.billboard(x, y, z, r * 0.6f, -t * 0.08f, left, up,
                core + heat * 0.4f, core + heat * 0.3f, core * 0.9f, 1, 0, 0, 1, 1);
        VfxDraw.end(VfxDraw.PLASMA, VfxDraw.Blend.ADD);
    }

    /**
     * Lightning in the eruption column: short-lived forked bolts at seeded moments, each a
     * jagged ribbon turned toward the camera, with a glow lighting the ash around it.
     */
    static void eruptionLightning(PlumeEntity e, float partial, Vec3 cam) {
        float age = e.ageTicks(partial);
        float t = age / 20f;
        float s = e.scale();
        float life = Math.max(0f, e.strength(partial));
        if (life <= 0.05f || t < 4f) return;
        // Mirrors the column of VolumetricClouds.eruption: its top, its width and its drift.
        double top = 160f * s * VfxDraw.smooth(0f, 30f, t);
        if (top < 20.0) return;
        double wx = -Math.sin(e.wind()), wz = Math.cos(e.wind());
        double drift = 30f * s * VfxDraw.smooth(0f, 60f, t);
        double gx = e.m_20185_(), gy = e.m_20186_(), gz = e.m_20189_();
        int seed = e.m_19879_();
        Vector3f left = VfxRenderer.left(), up = VfxRenderer.up();

        VfxDraw.begin();
        int window = (int) (age / 5f);          // one chance of a bolt per 5 ticks
        for (int w = window - 1; w <= window; w++) {
            if (VfxDraw.hash(seed, w) > 0.45f * life) continue;
            float k = 1f - (age - w * 5f) / 10f;  // each bolt lives 10 ticks
            if (k <= 0f || k > 1f) continue;
            float flick = k * (0.6f + 0.4f * VfxDraw.hash(w, (int) age));
            // From high in the column down and out through the ash.
            float h0 = 0.35f + 0.6f * VfxDraw.hash(w, seed + 1);
            float h1 = h0 - 0.15f - 0.25f * VfxDraw.hash(w, seed + 2);
            Vec3 a = columnPoint(gx, gy, gz, top, h0, s, wx, wz, drift, VfxDraw.hash(w, seed + 3) * 6.2831855f);
            Vec3 b = columnPoint(gx, gy, gz, top, Math.max(0.05f, h1), s, wx, wz, drift, VfxDraw.hash(w, seed + 4) * 6.2831855f);
            bolt(a, b, seed + w, 8, Math.max(0.4f, s * 0.9f), flick, cam);
            // A fork off the middle.
            Vec3 mid = a.m_82549_(b.m_82546_(a).m_82490_(0.5));
            Vec3 fork = mid.m_82520_((VfxDraw.hash(w, 7) - 0.5) * 30 * s, -12 * s, (VfxDraw.hash(w, 8) - 0.5) * 30 * s);
            bolt(mid, fork, seed + w * 3 + 1, 5, Math.max(0.3f, s * 0.6f), flick * 0.8f, cam);
            // The ash lit from inside.
            VfxDraw.billboard(mid.f_82479_, mid.f_82480_, mid.f_82481_, 22f * s, 0, left, up,
                    0.35f * flick, 0.4f * flick, 0.55f * flick, 1, 0, 0, 1, 1);
        }
        VfxDraw.end(VfxDraw.GLOW, VfxDraw.Blend.ADD);
    }

    /** A point inside the ash column at height fraction {@code h}, at angle {@code ang} around it. */
    private static Vec3 columnPoint(double gx, double gy, double gz, double top, float h, float s,
                                   double wx, double wz, double drift, float ang) {
        float rr = (9f * s + 16f * s * h) * 0.5f;
        double d = h * h * drift;
        return new Vec3(gx + Mth.m_14089_(ang) * rr + wx * d, gy + top * h, gz + Mth.m_14031_(ang) * rr + wz * d);
    }

    /** A jagged ribbon from {@code a} to {@code b}, {@code segs} kinks long, facing the camera. */
    private static void bolt(Vec3 a, Vec3 b, int seed, int segs, float width, float k, Vec3 cam) {
        Vec3 d = b.m_82546_(a);
        double len = d.m_82553_();
        Vec3 prev = a;
        for (int i = 1; i <= segs; i++) {
            float f = (float) i / segs;
            double jag = i == segs ? 0 : len * 0.08;
            Vec3 next = a.m_82549_(d.m_82490_(f)).m_82520_(
                    (VfxDraw.hash(seed, i) - 0.5) * 2 * jag,
                    (VfxDraw.hash(seed, i + 50) - 0.5) * jag,
                    (VfxDraw.hash(seed, i + 99) - 0.5) * 2 * jag);
            Vec3 seg = next.m_82546_(prev);
            Vec3 side = seg.m_82537_(prev.m_82546_(cam));
            if (side.m_82556_() < 1e-8) side = new Vec3(1, 0, 0);
            side = side.m_82541_().m_82490_(width * (1f - 0.5f * f));
            VfxDraw.quad(prev.m_82546_(side), next.m_82546_(side), next.m_82549_(side), prev.m_82549_(side),
                    0.8f * k, 0.88f * k, k, 1, 0.5f, 0, 0.5f, 1);
            prev = next;
        }
    }
}
