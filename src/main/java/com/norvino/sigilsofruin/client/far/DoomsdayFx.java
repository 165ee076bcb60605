package com.norvino.sigilsofruin.client.far;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.client.vfx.VfxDraw;
import com.norvino.sigilsofruin.client.vfx.VolumetricClouds;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.world.far.DoomsdayTimeline;
import com.norvino.sigilsofruin.world.far.FarEvent;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class DoomsdayFx {
    static final ResourceLocation WARHEAD = SigilsOfRuin.id("textures/fx/warhead.png");
    static final ResourceLocation CONTRAIL = SigilsOfRuin.id("textures/fx/contrail_puff.png");
    static final ResourceLocation FALLOUT = SigilsOfRuin.id("textures/fx/fallout_smear.png");

    // Hull length in blocks; the body is scaled by the same depth-aware proxy
    // factor as everything else.
    static final double LENGTH = 9.0;

    private DoomsdayFx() {}

    /** Re-entry body, its additive glow and contrail, drawn until detonation. */
    static void warhead(FarEvent e, double time, Vec3 cam, double far,
                        Vector3f left, Vector3f up, boolean nearEntity) {
        double since = DoomsdayTimeline.secondsSinceDetonation(e, time);
        if (since >= 0.0) {
            return;
        }
        Vec3 pos = DoomsdayTimeline.warhead(e, time);
        Vec3 dir = DoomsdayTimeline.fallDirection(e);
        double[] p = new double[3];
        double fall = DoomsdayTimeline.fall(e, time);

        // Contrail: cloud puffs trailing up and behind. The trail is laid in
        // world space and billboarded per puff, as smoke should be.
        int puffs = Math.max(10, Math.round(40f * SorConfig.CLIENT.vfxQuality.get().puffs));
        VfxDraw.begin();
        for (int i = 1; i <= puffs; i++) {
            double back = i * 18.0;
            Vec3 q = pos.m_82546_(dir.m_82490_(back));
            double k = AsteroidFx.proxy(cam, q, far, p);
            float age = (float) ((double) i / puffs);          // newest .. 1 oldest
            float size = (float) ((3.0 + back * 0.08) * k);   // older puffs spread & grow
            // Fades in as the fall progresses.
            float a = (1f - age) * 0.55f * (float) Math.min(1.0, fall * 4 + 0.2);
            VfxDraw.billboard(p[0], p[1], p[2], size, i * 0.7f, left, up,
                    0.95f, 0.95f, 0.97f, a, 0, 0, 1, 1);
        }
        VfxDraw.end(CONTRAIL, VfxDraw.Blend.ALPHA);

        // Re-entry glow: an additive point at the nose that brightens with the fall.
        double k = AsteroidFx.proxy(cam, pos, far, p);
        Vec3 c = new Vec3(p[0], p[1], p[2]);
        VfxDraw.begin();
        float glow = (float) (0.35 + 0.65 * fall);
        Vec3 nose = c.m_82549_(dir.m_82490_(LENGTH * 0.5 * k));
        VfxDraw.billboard(nose.f_82479_, nose.f_82480_, nose.f_82481_, (float) (LENGTH * 0.9 * k * (0.6 + glow)),
                0, left, up, glow, glow * 0.25f, glow * 0.12f, 1f, 0, 0, 1, 1);
        VfxDraw.end(VfxDraw.GLOW, VfxDraw.Blend.ADD);

        // The hull is skipped when nearEntity is set.
        if (!nearEntity) {
            body(c, dir, k, glow);
        }
    }

    /**
     * The reentry vehicle itself: a cylindrical body up to the shoulder, a cone
     * to the tip, plus four tail fins. Every face is a flat-shaded quad
     * (per-quad light baked as vertex tint, so no normals).
     */
    static void body(Vec3 c, Vec3 dir, double k, float glow) {
        Vec3 axis = dir.m_82541_();
        Vec3 u = axis.m_82537_(new Vec3(0, 1, 0));
        if (u.m_82556_() < 1e-6) {
            u = new Vec3(1, 0, 0);
        }
        u = u.m_82541_();
        Vec3 w = axis.m_82537_(u).m_82541_();

        double len = LENGTH * k;            // forward, along fall direction
        double radius = LENGTH * 0.09 * k;  // slim body
        Vec3 tail = c.m_82546_(axis.m_82490_(len * 0.5));
        Vec3 shoulder = c.m_82549_(axis.m_82490_(len * 0.22));
        Vec3 tip = c.m_82549_(axis.m_82490_(len * 0.5));

        final int sides = 12;
        VfxDraw.begin();
        for (int i = 0; i < sides; i++) {
            double a0 = 2 * Math.PI * i / sides;
            double a1 = 2 * Math.PI * (i + 1) / sides;
            Vec3 r0 = u.m_82490_(Math.cos(a0)).m_82549_(w.m_82490_(Math.sin(a0)));
            Vec3 r1 = u.m_82490_(Math.cos(a1)).m_82549_(w.m_82490_(Math.sin(a1)));
            // Sides facing along u are lit brighter so the silhouette stays readable.
            float light = 0.55f + 0.45f * (float) Math.max(0.0, (Math.cos(a0) + Math.cos(a1)) * 0.5);
            float u0 = (float) i / sides, u1 = (float) (i + 1) / sides;
            // Cylindrical body from the tail to the shoulder.
            quad(tail.m_82549_(r0.m_82490_(radius)), tail.m_82549_(r1.m_82490_(radius)),
                    shoulder.m_82549_(r1.m_82490_(radius)), shoulder.m_82549_(r0.m_82490_(radius)),
                    light, u0, u1, 0.75f, 0.0f);
            // Nose cone from the shoulder to the tip, heated by the glow.
            float hot = light + glow * 0.6f;
            quad(shoulder.m_82549_(r0.m_82490_(radius)), shoulder.m_82549_(r1.m_82490_(radius)),
                    tip, tip, hot, u0, u1, 1f, 0.75f);
        }
        // Four fins flaring off the tail, drawn from both sides.
        for (int f = 0; f < 4; f++) {
            double a = Math.PI / 2 * f + Math.PI / 4;
            Vec3 out = u.m_82490_(Math.cos(a)).m_82549_(w.m_82490_(Math.sin(a)));
            Vec3 root0 = tail.m_82549_(out.m_82490_(radius));
            Vec3 root1 = tail.m_82549_(axis.m_82490_(len * 0.18)).m_82549_(out.m_82490_(radius));
            Vec3 edge0 = tail.m_82546_(axis.m_82490_(len * 0.03)).m_82549_(out.m_82490_(radius * 3.2));
            Vec3 edge1 = tail.m_82549_(axis.m_82490_(len * 0.08)).m_82549_(out.m_82490_(radius * 3.2));
            quad(root0, edge0, edge1, root1, 0.7f, 0.9f, 1f, 0.7f, 0.6f);
            quad(root1, edge1, edge0, root0, 0.55f, 0.9f, 1f, 0.6f, 0.7f);
        }
        VfxDraw.endSolid(WARHEAD);
    }

    /** Emits one shaded quad into the current batch. */
    private static void quad(Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                             float light, float u0, float u1, float v0, float v1) {
        VfxDraw.v(a.f_82479_, a.f_82480_, a.f_82481_, light, light, light, 1, u0, v0);
        VfxDraw.v(b.f_82479_, b.f_82480_, b.f_82481_, light, light, light, 1, u1, v0);
        VfxDraw.v(c.f_82479_, c.f_82480_, c.f_82481_, light, light, light, 1, u1, v1);
        VfxDraw.v(d.f_82479_, d.f_82480_, d.f_82481_, light, light, light, 1, u0, v1);
        VfxDraw.addQuads(1);
    }

    /** Queues the mushroom cloud from detonation until it has dissipated. */
    static void cloud(FarEvent e, double time) {
        double since = DoomsdayTimeline.secondsSinceDetonation(e, time);
        if (since < 0 || since > DoomsdayTimeline.cloudSeconds(e) + 60) {
            return;
        }
        Vec3 gz = DoomsdayTimeline.groundZero(e);
        double cloud = e.params().m_128459_("Cloud");
        // Persists, then dissipates.
        float life = (float) (since < DoomsdayTimeline.cloudSeconds(e) - 60
                ? 1
                : Math.max(0, (DoomsdayTimeline.cloudSeconds(e) + 60 - since) / 120));
        double base = DoomsdayTimeline.airBurst(e) ? e.params().m_128459_("Altitude") * 0.4 : 0.0;
        VolumetricClouds.mushroom(gz.f_82479_, gz.f_82480_ + base, gz.f_82481_, (float) (cloud / 110.0),
                (float) since, life, (int) e.seed(), (float) e.params().m_128459_("Wind"));
    }

    /** The detonation: fireball, shock ring and dome, and windblown fallout. */
    static void detonation(FarEvent e, double time, Vec3 cam, double far,
                           Vector3f left, Vector3f up) {
        double since = DoomsdayTimeline.secondsSinceDetonation(e, time);
        if (since < 0) {
            return;
        }
        double[] p = new double[3];

        if (since < 120) {
            double r = DoomsdayTimeline.fireballRadius(e, since);
            Vec3 at = DoomsdayTimeline.fireballCentre(e, since);
            double k = AsteroidFx.proxy(cam, at, far, p);
            float heat = (float) Math.exp(-since / 14.0);
            float core = (float) Math.exp(-since / 4.0);
            VfxDraw.begin();
            // The fireball body.
            VfxDraw.billboard(p[0], p[1], p[2], (float) (r * k), (float) (since * 0.05),
                    left, up, 1f * heat + 0.3f, 0.85f * heat + 0.12f, 0.55f * heat, 1, 0, 0, 1, 1);
            // The hot core, brighter and tighter.
            VfxDraw.billboard(p[0], p[1], p[2], (float) (r * k * 0.6), (float) (-since * 0.08),
                    left, up, core + heat * 0.4f, core + heat * 0.3f, core * 0.9f, 1, 0, 0, 1, 1);
            // A wide orange haze around it.
            VfxDraw.billboard(p[0], p[1], p[2], (float) (r * k * 1.8), 0,
                    left, up, heat * 0.6f, heat * 0.3f, heat * 0.1f, 1, 0, 0, 1, 1);
            VfxDraw.end(VfxDraw.PLASMA, VfxDraw.Blend.ADD);
        }

        // The expanding shock front as a ring of dust over the ground.
        double front = since * e.params().m_128459_("Wave");
        double reach = e.params().m_128459_("Moderate") * 1.3;
        if (front < reach) {
            Vec3 gz = DoomsdayTimeline.groundZero(e);
            float fade = (float) (1 - front / reach);
            // A ground-hugging ring, broken into segments so each corner is
            // projected on its own.
            int segs = Math.max(48, Math.round(140f * SorConfig.CLIENT.vfxQuality.get().puffs));
            double width = Math.max(8.0, front * 0.04);
            VfxDraw.begin();
            double[] a = new double[3], b = new double[3], c = new double[3], d = new double[3];
            for (int i = 0; i < segs; i++) {
                double t0 = 2 * Math.PI * i / segs, t1 = 2 * Math.PI * (i + 1) / segs;
                double y = gz.f_82480_ + 1.5;
                AsteroidFx.proxy(cam, new Vec3(gz.f_82479_ + Math.cos(t0) * (front - width), y,
                        gz.f_82481_ + Math.sin(t0) * (front - width)), far, a);
                AsteroidFx.proxy(cam, new Vec3(gz.f_82479_ + Math.cos(t1) * (front - width), y,
                        gz.f_82481_ + Math.sin(t1) * (front - width)), far, b);
                AsteroidFx.proxy(cam, new Vec3(gz.f_82479_ + Math.cos(t1) * (front + width), y + width * 0.6,
                        gz.f_82481_ + Math.sin(t1) * (front + width)), far, c);
                AsteroidFx.proxy(cam, new Vec3(gz.f_82479_ + Math.cos(t0) * (front + width), y + width * 0.6,
                        gz.f_82481_ + Math.sin(t0) * (front + width)), far, d);
                VfxDraw.v(a[0], a[1], a[2], 0.78f, 0.7f, 0.6f, 0.75f * fade, 0, 0);
                VfxDraw.v(b[0], b[1], b[2], 0.78f, 0.7f, 0.6f, 0.75f * fade, 1, 0);
                VfxDraw.v(c[0], c[1], c[2], 0.78f, 0.7f, 0.6f, 0.75f * fade, 1, 1);
                VfxDraw.v(d[0], d[1], d[2], 0.78f, 0.7f, 0.6f, 0.75f * fade, 0, 1);
                VfxDraw.addQuads(1);
            }
            VfxDraw.end(VfxDraw.SHOCK_RING, VfxDraw.Blend.ALPHA);

            // A brief dome of compressed air over ground zero.
            if (since < 12) {
                Vec3 centre = gz.m_82520_(0, front * 0.35, 0);
                double k = AsteroidFx.proxy(cam, centre, far, p);
                float dome = (float) (Math.min(1.0, since / 1.5) * (1 - since / 12));
                VfxDraw.begin();
                VfxDraw.billboard(p[0], p[1], p[2], (float) (front * 1.05 * k), 0,
                        left, up, 0.95f, 0.96f, 0.98f, 0.35f * dome, 0, 0, 1, 1);
                VfxDraw.end(VfxDraw.DOME, VfxDraw.Blend.ALPHA);
            }
        }

        // Fallout: a dark smear lofted and carried downwind, ground bursts only.
        if (since > 20 && !DoomsdayTimeline.airBurst(e)) {
            Vec3 gz = DoomsdayTimeline.groundZero(e);
            double wind = e.params().m_128459_("Wind");
            double cloud = e.params().m_128459_("Cloud");
            double drift = Math.min(1.0, (since - 20) / 180.0);
            float life = (float) Math.min(1.0, Math.max(0, (DoomsdayTimeline.cloudSeconds(e) + 240 - since) / 120));
            VfxDraw.begin();
            int n = 14;
            for (int i = 0; i < n; i++) {
                // Puffs further downwind sit lower and grow wider.
                double along = (i + 0.5) / n * 3000.0 * drift * (e.params().m_128459_("Fireball") / 400.0);
                Vec3 q = gz.m_82520_(Math.cos(wind) * along,
                        cloud * (0.55 - 0.25 * i / n),
                        Math.sin(wind) * along);
                double k = AsteroidFx.proxy(cam, q, far, p);
                float size = (float) ((cloud * 0.25 + along * 0.12) * k);
                VfxDraw.billboard(p[0], p[1], p[2], size, i * 1.3f,
                        left, up, 0.22f, 0.2f, 0.18f, 0.5f * life * (1f - 0.6f * i / n), 0, 0, 1, 1);
            }
            VfxDraw.end(FALLOUT, VfxDraw.Blend.ALPHA);
        }
    }
}
