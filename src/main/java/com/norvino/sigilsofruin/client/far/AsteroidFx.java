package com.norvino.sigilsofruin.client.far;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.client.vfx.VfxDraw;
import com.norvino.sigilsofruin.client.vfx.VolumetricClouds;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.world.far.ExtinctionTimeline;
import com.norvino.sigilsofruin.world.far.FarEvent;
import com.norvino.sigilsofruin.world.far.FarProxy;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Rendering for an incoming asteroid event: the body drawn as a tumbling solid mesh, its dust and
 * hot tails, a glowing point with halo while it is small in the sky, an entry shroud as it heats,
 * the impact flash / shock ring / ejecta, and the rising plume cloud.
 *
 * <p>All positions are mapped through {@link FarProxy} onto a scaled shell around the camera,
 * keeping their true direction and view-relative size. Mesh detail follows the angular size of
 * the body.
 */
public final class AsteroidFx {

    private AsteroidFx() {
    }

    static final ResourceLocation SURFACE = tex("asteroid_surface");
    static final ResourceLocation COMA = tex("coma_dust");

    static final ResourceLocation TAIL = tex("coma_hot");
    static final ResourceLocation SHROUD = tex("entry_shroud");
    static final ResourceLocation STREAK = tex("ejecta_streak");

    private static ResourceLocation tex(String n) {
        return SigilsOfRuin.id("textures/fx/" + n + ".png");
    }

    /* ---------- meshes (cached per seed/LOD) ---------- */

    private static final Map<Long, AsteroidMesh[]> MESHES = new HashMap<>();

    private static AsteroidMesh mesh(long seed, int lod) {
        AsteroidMesh[] a = MESHES.computeIfAbsent(seed, s -> new AsteroidMesh[3]);
        if (a[lod] == null) {
            a[lod] = AsteroidMesh.build(seed, 5 - lod);
        }
        return a[lod];
    }

    static void clearCache() {
        MESHES.clear();
    }

    /* ---------- projection ---------- */

    /** Project a world-space point towards the camera by the {@link FarProxy} scale; returns the
     *  scale so callers can scale sizes proportionally. Coordinates are written into {@code into}
     *  (length 3). */
    static double proxy(Vec3 cam, Vec3 world, double maxDist, double[] into) {
        double dx = world.f_82479_ - cam.f_82479_;
        double dy = world.f_82480_ - cam.f_82480_;
        double dz = world.f_82481_ - cam.f_82481_;
        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double s = FarProxy.scale(d, maxDist);
        into[0] = cam.f_82479_ + dx * s;
        into[1] = cam.f_82480_ + dy * s;
        into[2] = cam.f_82481_ + dz * s;
        return s;
    }

    /* ---------- approach: asteroid + coma + tail + shroud ---------- */

    static void approach(FarEvent e, double gameTime, Vec3 cam, double maxDist,
                         Vector3f left, Vector3f up, Vec3 sunDir) {
        double since = ExtinctionTimeline.secondsSinceImpact(e, gameTime);
        if (since >= 0) {
            return;
        }
        double radius = ExtinctionTimeline.radius(e);
        Vec3 world = ExtinctionTimeline.centre(e, gameTime);
        Vec3 in = ExtinctionTimeline.incoming(e);
        float glow = ExtinctionTimeline.entryGlow(e, gameTime);

        double dist = world.m_82554_(cam);
        double ang = FarProxy.angularDiameter(radius, dist);
        double[] p = new double[3];
        double s = proxy(cam, world, maxDist, p);
        Vec3 c = new Vec3(p[0], p[1], p[2]);
        double pr = radius * s;
        float puffs = SorConfig.CLIENT.vfxQuality.get().puffs;

        tail(e, gameTime, cam, maxDist, in, radius, glow, puffs, left, up);

        if (ang < 0.6) {
            // Point-source regime: a glowing point; very far out nothing else is drawn.
            float k = (float) Mth.m_14008_(0.35 + ang * 1.4, 0.35, 1.0);
            float size = (float) Math.max(pr * 4.0, dist * s * 0.004);
            VfxDraw.begin();
            VfxDraw.billboard(c.f_82479_, c.f_82480_, c.f_82481_, size, 0, left, up,
                    k, k * 0.92f, k * 0.80f, 1, 0, 0, 1, 1);
            VfxDraw.end(VfxDraw.GLOW, VfxDraw.Blend.ADD);
            if (ang < 0.15) {
                return;
            }
        }

        int lod = ang > 6.0 ? 0 : (ang > 1.5 ? 1 : 2);
        if (puffs < 0.5f) {
            lod = Math.min(2, lod + 1);
        }
        rock(e, gameTime, c, pr, in, glow, sunDir, mesh(e.seed(), lod));

        // Incandescent coma — a soft additive envelope that brightens hard on entry.
        VfxDraw.begin();
        float g = 0.18f + 0.6f * glow;
        VfxDraw.billboard(c.f_82479_, c.f_82480_, c.f_82481_, (float) (pr * (1.8 + 1.4 * glow)), 0,
                left, up, g, g * 0.55f, g * 0.25f, 1, 0, 0, 1, 1);
        VfxDraw.end(VfxDraw.GLOW, VfxDraw.Blend.ADD);

        if (glow > 0.02f) {
            shroud(e, gameTime, c, pr, in, glow, puffs, left, up);
        }
    }

    /** The body itself: sun-lit and tumbling, with fracture veins that brighten with the entry glow
     *  and a heated leading face. */
    private static void rock(FarEvent e, double gameTime, Vec3 c, double pr, Vec3 in, float glow,
                             Vec3 sunDir, AsteroidMesh mesh) {
        // Tumble: a per-event axis spun at a slow rate.
        float ax = unitHash(e.seed(), 1) - 0.5f, ay = unitHash(e.seed(), 2) - 0.5f, az = unitHash(e.seed(), 3) - 0.5f;
        float al = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        ax /= al;
        ay /= al;
        az /= al;
        double ang = (gameTime - e.start()) * 0.00045 + unitHash(e.seed(), 4) * 6.28;
        float ca = (float) Math.cos(ang), sa = (float) Math.sin(ang), t1 = 1f - ca;
        float[] m = { // rotation matrix (row-major), axis-angle
            ca + ax * ax * t1, ax * ay * t1 - az * sa, ax * az * t1 + ay * sa,
            ay * ax * t1 + az * sa, ca + ay * ay * t1, ay * az * t1 - ax * sa,
            az * ax * t1 - ay * sa, az * ay * t1 + ax * sa, ca + az * az * t1
        };

        int n = mesh.vertexCount();
        double[] wx = new double[n], wy = new double[n], wz = new double[n];
        float[] cr = new float[n], cg = new float[n], cb = new float[n];
        // Heat the leading hemisphere, the side facing the direction of travel.
        Vec3 toward = in.m_82490_(-1);
        for (int i = 0; i < n; i++) {
            float lx = mesh.pos[i * 3], ly = mesh.pos[i * 3 + 1], lz = mesh.pos[i * 3 + 2];
            float rx = m[0] * lx + m[1] * ly + m[2] * lz;
            float ry = m[3] * lx + m[4] * ly + m[5] * lz;
            float rz = m[6] * lx + m[7] * ly + m[8] * lz;
            wx[i] = c.f_82479_ + rx * pr;
            wy[i] = c.f_82480_ + ry * pr;
            wz[i] = c.f_82481_ + rz * pr;
            float nx = mesh.normal[i * 3], ny = mesh.normal[i * 3 + 1], nz = mesh.normal[i * 3 + 2];
            float nx2 = m[0] * nx + m[1] * ny + m[2] * nz;
            float ny2 = m[3] * nx + m[4] * ny + m[5] * nz;
            float nz2 = m[6] * nx + m[7] * ny + m[8] * nz;
            float sun = (float) Math.max(0, nx2 * sunDir.f_82479_ + ny2 * sunDir.f_82480_ + nz2 * sunDir.f_82481_);
            float tone = mesh.tone[i];
            float rock = 0.13f + 0.13f * tone;
            float sunl = 0.07f + 0.95f * sun;
            float heat = (float) Math.max(0, nx2 * toward.f_82479_ + ny2 * toward.f_82480_ + nz2 * toward.f_82481_);
            heat = heat * heat * heat * glow;
            float vein = mesh.fracture[i] * (0.35f + 0.65f * glow);
            cr[i] = rock * sunl * 1.05f + vein * 1.0f + heat * 1.25f;
            cg[i] = rock * sunl * 0.98f + vein * 0.45f + heat * 0.70f;
            cb[i] = rock * sunl * 0.92f + vein * 0.12f + heat * 0.35f;
        }

        VfxDraw.begin();
        for (int t = 0; t < mesh.tris.length; t += 3) {
            int a = mesh.tris[t], b = mesh.tris[t + 1], d = mesh.tris[t + 2];
            // Seam fix: a triangle straddling the u=0/1 seam gets its low u's pushed over.
            float ua = mesh.u[a], ub = mesh.u[b], ud = mesh.u[d];
            float hi = Math.max(ua, Math.max(ub, ud));
            float lo = Math.min(ua, Math.min(ub, ud));
            if (hi - lo > 0.5f) {
                ua = ua < 0.5f ? ua + 1 : ua;
                ub = ub < 0.5f ? ub + 1 : ub;
                ud = ud < 0.5f ? ud + 1 : ud;
            }
            // Texture repeats twice around the surface.
            VfxDraw.v(wx[a], wy[a], wz[a], cr[a], cg[a], cb[a], 1, ua * 2, mesh.v[a]);
            VfxDraw.v(wx[b], wy[b], wz[b], cr[b], cg[b], cb[b], 1, ub * 2, mesh.v[b]);
            VfxDraw.v(wx[d], wy[d], wz[d], cr[d], cg[d], cb[d], 1, ud * 2, mesh.v[d]);
            // Degenerate quad so the shared quad-indexer consumes one triangle exactly.
            VfxDraw.v(wx[d], wy[d], wz[d], cr[d], cg[d], cb[d], 1, ud * 2, mesh.v[d]);
            VfxDraw.addQuads(1);
        }
        VfxDraw.endSolid(SURFACE);
    }

    /** Dust tail trailing behind the body, bent sideways by a per-event amount; its length grows
     *  with progress. A second, hotter pass is skipped only while the body is both cool and early. */
    private static void tail(FarEvent e, double gameTime, Vec3 cam, double maxDist, Vec3 in,
                             double radius, float glow, float puffs, Vector3f left, Vector3f up) {
        Vec3 head = ExtinctionTimeline.centre(e, gameTime);
        double progress = Math.max(0, ExtinctionTimeline.progress(e, gameTime));
        double length = radius * 2d * (3 + 7 * Math.min(1, progress * 1.2));
        int segs = Math.max(8, Math.round(24 * puffs));
        Vec3 side = in.m_82537_(new Vec3(0, 1, 0));
        if (side.m_82556_() < 1e-6) {
            side = new Vec3(1, 0, 0);
        }
        side = side.m_82541_();

        for (int tail = 0; tail < 2; tail++) {
            boolean hot = tail == 1;
            if (hot && glow < 0.02f && progress < 0.5) {
                continue; // no hot tail while the body is cool and still early
            }
            VfxDraw.begin();
            double[] p0 = new double[3], p1 = new double[3];
            for (int i = 0; i < segs; i++) {
                double t0 = i / (double) segs, t1 = (i + 1) / (double) segs;
                Vec3 a = head.m_82549_(in.m_82490_(radius * 0.6 + length * t0))
                        .m_82549_(side.m_82490_(radius * 1.5 * t0 * t0 * (unitHash(e.seed(), 9) - 0.5)));
                Vec3 b = head.m_82549_(in.m_82490_(radius * 0.6 + length * t1))
                        .m_82549_(side.m_82490_(radius * 1.5 * t1 * t1 * (unitHash(e.seed(), 9) - 0.5)));
                double sa = proxy(cam, a, maxDist, p0);
                double sb = proxy(cam, b, maxDist, p1);
                double wa = radius * (hot ? 0.55 : 1.5) * (1 - 0.6 * t0) * sa;
                double wb = radius * (hot ? 0.55 : 1.5) * (1 - 0.6 * t1) * sb;
                Vec3 pa = new Vec3(p0[0], p0[1], p0[2]), pb = new Vec3(p1[0], p1[1], p1[2]);
                // Camera-facing perpendicular for the ribbon.
                Vec3 seg = pb.m_82546_(pa);
                Vec3 toCam = cam.m_82546_(pa);
                Vec3 perp = seg.m_82537_(toCam);
                if (perp.m_82556_() < 1e-9) {
                    continue;
                }
                perp = perp.m_82541_();
                float fa = (float) ((1 - t0) * (1 - t0)), fb = (float) ((1 - t1) * (1 - t1));
                float al = hot ? 0.55f * Math.max(glow, 0.25f) : 0.30f + 0.25f * (float) progress;
                float cr = hot ? 1.0f : 0.62f, cg = hot ? 0.62f : 0.53f, cb = hot ? 0.30f : 0.45f;
                float scroll = (float) (t0 * 4 - gameTime * 0.002);
                float scroll1 = (float) (t1 * 4 - gameTime * 0.002);
                VfxDraw.v(pa.f_82479_ - perp.f_82479_ * wa, pa.f_82480_ - perp.f_82480_ * wa, pa.f_82481_ - perp.f_82481_ * wa,
                        cr, cg, cb, al * fa, 0, scroll);
                VfxDraw.v(pa.f_82479_ + perp.f_82479_ * wa, pa.f_82480_ + perp.f_82480_ * wa, pa.f_82481_ + perp.f_82481_ * wa,
                        cr, cg, cb, al * fa, 1, scroll);
                VfxDraw.v(pb.f_82479_ + perp.f_82479_ * wb, pb.f_82480_ + perp.f_82480_ * wb, pb.f_82481_ + perp.f_82481_ * wb,
                        cr, cg, cb, al * fb, 1, scroll1);
                VfxDraw.v(pb.f_82479_ - perp.f_82479_ * wb, pb.f_82480_ - perp.f_82480_ * wb, pb.f_82481_ - perp.f_82481_ * wb,
                        cr, cg, cb, al * fb, 0, scroll1);
                VfxDraw.addQuads(1);
            }
            VfxDraw.end(hot ? TAIL : COMA, VfxDraw.Blend.ADD);
        }
    }

    /** Ablated material around the leading face during entry: a flickering ring of hot sprites plus
     *  a bright leading core. */
    private static void shroud(FarEvent e, double gameTime, Vec3 c, double pr, Vec3 in, float glow,
                               float puffs, Vector3f left, Vector3f up) {
        Vec3 toward = in.m_82490_(-1);
        Vec3 u = toward.m_82537_(new Vec3(0, 1, 0));
        if (u.m_82556_() < 1e-6) {
            u = new Vec3(1, 0, 0);
        }
        u = u.m_82541_();
        Vec3 w = toward.m_82537_(u).m_82541_();
        int n = Math.max(10, Math.round(30 * puffs));
        VfxDraw.begin();
        for (int i = 0; i < n; i++) {
            double ang = Math.PI * 2 * i / n + unitHash(e.seed(), 100 + i) * 0.3;
            double r = 0.55 + 0.35 * unitHash(e.seed(), 200 + i);
            // Ring on the leading hemisphere; wider rings sit further back.
            Vec3 pos = c.m_82549_(toward.m_82490_(pr * (0.75 - 0.35 * r)))
                    .m_82549_(u.m_82490_(Math.cos(ang) * pr * r))
                    .m_82549_(w.m_82490_(Math.sin(ang) * pr * r));
            float flick = 0.8f + 0.2f * (float) Math.sin(gameTime * 0.9 + i * 1.7);
            float size = (float) (pr * (0.55 + 0.4 * unitHash(e.seed(), 300 + i)) * (0.5 + glow));
            float k = glow * flick;
            VfxDraw.billboard(pos.f_82479_, pos.f_82480_, pos.f_82481_, size,
                    (float) (gameTime * 0.05 + i), left, up, k, k * 0.62f, k * 0.25f, 0.9f, 0, 0, 1, 1);
        }
        // Bright leading core.
        Vec3 core = c.m_82549_(toward.m_82490_(pr * 0.9));
        VfxDraw.billboard(core.f_82479_, core.f_82480_, core.f_82481_, (float) (pr * 1.1 * glow + pr * 0.2), 0,
                left, up, glow, glow * 0.85f, glow * 0.6f, 1, 0, 0, 1, 1);
        VfxDraw.end(SHROUD, VfxDraw.Blend.ADD);
    }

    /* ---------- impact: fireball, shock ring, ejecta ---------- */

    /** Flash, expanding shock ring and ballistic ejecta streaks during the first ten minutes after
     *  impact. */
    static void impact(FarEvent e, double gameTime, Vec3 cam, double maxDist,
                       Vector3f left, Vector3f up) {
        double since = ExtinctionTimeline.secondsSinceImpact(e, gameTime);
        if (since < 0 || since > 600) {
            return;
        }
        Vec3 g = ExtinctionTimeline.impactPoint(e);
        double crater = e.params().m_128459_("Crater");
        double wave = Math.max(1, e.params().m_128459_("Wave"));
        float quality = SorConfig.CLIENT.vfxQuality.get().puffs;

        // Fireball flash: swells over the first 8 s, then rises slowly while its heat decays.
        double[] p = new double[3];
        if (since < 90) {
            float grow = (float) Math.min(1, since / 8.0);
            double fr = crater * (0.25 + 0.6 * Math.sqrt(grow));
            double fy = g.f_82480_ + fr * 0.4 + Math.max(0, since - 8) * crater * 0.01;
            float k = (float) Math.exp(-since / 20.0);
            double s = proxy(cam, new Vec3(g.f_82479_, fy, g.f_82481_), maxDist, p);
            VfxDraw.begin();
            VfxDraw.billboard(p[0], p[1], p[2], (float) (fr * s), (float) (since * 0.02), left, up,
                    k, k * 0.80f, k * 0.55f, 1, 0, 0, 1, 1);
            VfxDraw.billboard(p[0], p[1], p[2], (float) (fr * s * 1.7), 0, left, up,
                    k * 0.7f, k * 0.35f, k * 0.12f, 1, 0, 0, 1, 1);
            VfxDraw.end(VfxDraw.PLASMA, VfxDraw.Blend.ADD);
        }

        // Expanding shock ring on the ground plane; fades as it nears its reach.
        double front = wave * since;
        double reach = crater * 3.2;
        if (front < reach) {
            float fade = (float) (1 - front / reach);
            int segs = Math.max(48, Math.round(160 * quality));
            double width = Math.max(12, front * 0.03);
            VfxDraw.begin();
            double[] a0 = new double[3], a1 = new double[3], b0 = new double[3], b1 = new double[3];
            for (int i = 0; i < segs; i++) {
                double t0 = Math.PI * 2 * i / segs, t1 = Math.PI * 2 * (i + 1) / segs;
                double y = g.f_82480_ + 2;
                proxy(cam, new Vec3(g.f_82479_ + Math.cos(t0) * (front - width), y, g.f_82481_ + Math.sin(t0) * (front - width)), maxDist, a0);
                proxy(cam, new Vec3(g.f_82479_ + Math.cos(t1) * (front - width), y, g.f_82481_ + Math.sin(t1) * (front - width)), maxDist, a1);
                proxy(cam, new Vec3(g.f_82479_ + Math.cos(t1) * (front + width), y, g.f_82481_ + Math.sin(t1) * (front + width)), maxDist, b0);
                proxy(cam, new Vec3(g.f_82479_ + Math.cos(t0) * (front + width), y, g.f_82481_ + Math.sin(t0) * (front + width)), maxDist, b1);
                float c2 = fade * (front < crater ? 1f : 0.6f);
                VfxDraw.v(a0[0], a0[1], a0[2], c2, c2 * 0.7f, c2 * 0.4f, 0.9f, 0, 0);
                VfxDraw.v(a1[0], a1[1], a1[2], c2, c2 * 0.7f, c2 * 0.4f, 0.9f, 1, 0);
                VfxDraw.v(b0[0], b0[1], b0[2], c2, c2 * 0.7f, c2 * 0.4f, 0.9f, 1, 1);
                VfxDraw.v(b1[0], b1[1], b1[2], c2, c2 * 0.7f, c2 * 0.4f, 0.9f, 0, 1);
                VfxDraw.addQuads(1);
            }
            VfxDraw.end(VfxDraw.SHOCK_RING, VfxDraw.Blend.ADD);
        }

        // Ballistic ejecta streaks: fragments flung on parabolic arcs that fade with t/flight,
        // each drawn as a short ribbon along its path.
        if (since < 60) {
            int n = Math.max(16, Math.round(70 * quality));
            VfxDraw.begin();
            for (int i = 0; i < n; i++) {
                double az = unitHash(e.seed(), 500 + i) * Math.PI * 2;
                double range = crater * (1.2 + 2.2 * unitHash(e.seed(), 600 + i));
                double flight = 25 + 30 * unitHash(e.seed(), 700 + i);
                double tt = since / flight;
                if (tt > 1) {
                    continue;
                }
                double apex = range * 0.45;
                // A short trailing chain of samples along the arc = the streak; brightness decays.
                for (int s = 0; s < 3; s++) {
                    double ts0 = Math.max(0, tt - 0.05 * (s + 1)), ts1 = Math.max(0, tt - 0.05 * s);
                    Vec3 q0 = new Vec3(g.f_82479_ + Math.cos(az) * range * ts0, g.f_82480_ + apex * 4 * ts0 * (1 - ts0), g.f_82481_ + Math.sin(az) * range * ts0);
                    Vec3 q1 = new Vec3(g.f_82479_ + Math.cos(az) * range * ts1, g.f_82480_ + apex * 4 * ts1 * (1 - ts1), g.f_82481_ + Math.sin(az) * range * ts1);
                    double sa = proxy(cam, q0, maxDist, p);
                    Vec3 pa = new Vec3(p[0], p[1], p[2]);
                    double sb = proxy(cam, q1, maxDist, p);
                    Vec3 pb = new Vec3(p[0], p[1], p[2]);
                    Vec3 perp = pb.m_82546_(pa).m_82537_(cam.m_82546_(pa));
                    if (perp.m_82556_() < 1e-9) {
                        continue;
                    }
                    perp = perp.m_82541_();
                    double wa = crater * 0.012 * sa, wb = crater * 0.020 * sb;
                    float br = (float) (1 - tt) * (1 - 0.3f * s);
                    VfxDraw.v(pa.f_82479_ - perp.f_82479_ * wa, pa.f_82480_ - perp.f_82480_ * wa, pa.f_82481_ - perp.f_82481_ * wa, br, br * 0.55f, br * 0.2f, 1, 0, 0);
                    VfxDraw.v(pa.f_82479_ + perp.f_82479_ * wa, pa.f_82480_ + perp.f_82480_ * wa, pa.f_82481_ + perp.f_82481_ * wa, br, br * 0.55f, br * 0.2f, 1, 1, 0);
                    VfxDraw.v(pb.f_82479_ + perp.f_82479_ * wb, pb.f_82480_ + perp.f_82480_ * wb, pb.f_82481_ + perp.f_82481_ * wb, br, br * 0.55f, br * 0.2f, 1, 1, 1);
                    VfxDraw.v(pb.f_82479_ - perp.f_82479_ * wb, pb.f_82480_ - perp.f_82480_ * wb, pb.f_82481_ - perp.f_82481_ * wb, br, br * 0.55f, br * 0.2f, 1, 0, 1);
                    VfxDraw.addQuads(1);
                }
            }
            VfxDraw.end(STREAK, VfxDraw.Blend.ADD);
        }
    }

    /** Rising mushroom plume, rendered by the shared volumetric clouds: full strength for the first
     *  five minutes, then fading out over the next five. */
    static void plume(FarEvent e, double gameTime) {
        double since = ExtinctionTimeline.secondsSinceImpact(e, gameTime);
        if (since < 0) {
            return;
        }
        double crater = e.params().m_128459_("Crater");
        float life = (float) (since < 300 ? 1.0 : Math.max(0, 1 - (since - 300) / 300.0));
        Vec3 g = ExtinctionTimeline.impactPoint(e);
        VolumetricClouds.mushroom(g.f_82479_, g.f_82480_, g.f_82481_,
                (float) (crater / 55.0), (float) since, life, (int) e.seed(), unitHash(e.seed(), 11) * 6.28f);
    }

    private static float unitHash(long seed, int i) {
        return VfxDraw.hash((int) seed ^ (int) (seed >>> 32), i);
    }
}
