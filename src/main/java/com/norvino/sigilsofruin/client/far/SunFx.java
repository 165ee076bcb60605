/*
 * Draws the solar event's sun for one frame as camera-following additive quads, until the event
 * leaves its COOLDOWN phase. The centre sits at 80% of the far distance along the event direction,
 * and the disc radius comes from the timeline's angular size. All disc layers share one
 * perpendicular basis (a, b) and one whiteness-driven colour. Each texture gets its own VfxDraw
 * begin/end submit. A plasma wall comes last; it is built in world space and projected per vertex
 * through AsteroidFx.proxy.
 */
package com.norvino.sigilsofruin.client.far;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.client.vfx.VfxDraw;
import com.norvino.sigilsofruin.world.far.FarEvent;
import com.norvino.sigilsofruin.world.far.SigilTimeline;
import com.norvino.sigilsofruin.world.far.SolarTimeline;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/** The solar event's sun: additive quads facing along the event direction
 *  for the glow, surface, corona, rim prominences, ejection flares and
 *  nova shell, sized from the sun's angular size, plus the plasma wall
 *  that sweeps across the area after an ejection. */
final class SunFx {

    static final ResourceLocation SURFACE = tex("sun_surface");
    static final ResourceLocation CORONA = tex("corona_rays");
    static final ResourceLocation FLARE = tex("flare_star");
    static final ResourceLocation NOVA = tex("nova_shell");
    static final ResourceLocation WALL = tex("plasma_wall");
    /**
     * Seven prominences cycle through these four textures by index modulo 4, so indices 4 to 6
     * reuse the first three.
     */
    private static final ResourceLocation[] PROMINENCE = {
            tex("prominence_0"), tex("prominence_1"), tex("prominence_2"), tex("prominence_3")
    };

    private SunFx() {
    }

    private static ResourceLocation tex(String name) {
        return SigilsOfRuin.id("textures/fx/" + name + ".png");
    }

    static void draw(FarEvent e, double time, Vec3 cam, double far) {
        int phase = SigilTimeline.phase(e, time);
        if (phase > SolarTimeline.COOLDOWN) return;
        Vec3 dir = SolarTimeline.direction(e);
        double dist = far * 0.8;
        // The centre is offset from the camera itself, so the sun keeps a fixed direction and
        // distance as the viewer moves.
        Vec3 c = cam.m_82549_(dir.m_82490_(dist));
        // The 150 degree cap keeps the half-angle tangent finite; e.g. 60 degrees gives r =
        // tan(30°) × dist ≈ 0.577 × dist.
        double deg = Math.min(150.0, SolarTimeline.degrees(e, time));
        double r = Math.tan(Math.toRadians(deg / 2.0)) * dist;
        Vec3 a = dir.m_82537_(new Vec3(0, 1, 0));
        // When dir is vertical the cross product with up has no length, so the x axis stands in to
        // keep the basis defined.
        if (a.m_82556_() < 1e-6) a = new Vec3(1, 0, 0);
        a = a.m_82541_();
        Vec3 b = a.m_82537_(dir).m_82541_();
        float white = SolarTimeline.whiteness(e, time);
        boolean cool = phase == SolarTimeline.COOLDOWN;
        // Red stays at 1; whiteness raises green and blue, and the cooling
        // phase holds them lower.
        float cr = 1.0f;
        // Examples: white 0 gives (1, 0.82, 0.45), white 1 gives (1, 1, 0.95); while cooling,
        // white 0 gives (1, 0.6, 0.3).
        float cg = cool ? 0.6f + 0.3f * white : 0.82f + 0.18f * white;
        float cb = cool ? 0.3f + 0.4f * white : 0.45f + 0.5f * white;
        double since = SolarTimeline.sinceNova(e, time);

        // Aureole glow around the disc.
        VfxDraw.begin();
        facing(c, a, b, r * 2.4, 0, cr * 0.6f, cg * 0.5f, cb * 0.35f, 1f);
        VfxDraw.end(VfxDraw.GLOW, VfxDraw.Blend.ADD);
        // Photosphere (two layers, counter-rolling).
        VfxDraw.begin();
        // The two layers roll in opposite directions at different rates, offset by 1.3 rad, with
        // the second slightly smaller, so the surface appears to churn.
        facing(c, a, b, r, time * 0.0004, cr, cg, cb, 1f);
        facing(c, a, b, r * 0.995, -time * 0.0007 + 1.3, cr * 0.5f, cg * 0.45f, cb * 0.3f, 1f);
        VfxDraw.end(SURFACE, VfxDraw.Blend.ADD);
        // Corona (two counter-rolling layers in one submit).
        VfxDraw.begin();
        facing(c, a, b, r * 1.9, time * 0.00025, cr * 0.55f, cg * 0.45f, cb * 0.3f, 1f);
        facing(c, a, b, r * 1.6, -time * 0.0004 + 0.7, cr * 0.4f, cg * 0.3f, cb * 0.2f, 1f);
        VfxDraw.end(CORONA, VfxDraw.Blend.ADD);

        // Seeded prominences around the rim, each pulsing on its own.
        int n = 7;
        for (int i = 0; i < n; i++) {
            // Even spacing of 2π/7 plus a seeded jitter: three seed bits per prominence (0 to 7)
            // times 0.3 rad, up to 2.1 rad, plus a slow drift with time.
            double ang = i * (2 * Math.PI / n) + ((e.seed() >>> (i * 3)) & 7L) * 0.3 + time * 0.00015;
            Vec3 at = c.m_82549_(a.m_82490_(Math.cos(ang) * r * 1.02))
                    .m_82549_(b.m_82490_(Math.sin(ang) * r * 1.02));
            // Pulse stays in 0.1 to 1.0, with each prominence's phase offset by 1.7 rad.
            float pulse = (float) (0.55 + 0.45 * Math.sin(time * 0.01 + i * 1.7));
            VfxDraw.begin();
            // Rolling by ang − π/2 turns the quad's y axis radial, so the texture's top edge (v =
            // 0) points away from the disc.
            facing(at, a, b, r * 0.32, ang - Math.PI / 2, cr * pulse, cg * 0.6f * pulse, cb * 0.3f * pulse, 1f);
            VfxDraw.end(PROMINENCE[i % PROMINENCE.length], VfxDraw.Blend.ADD);
        }

        // Flare burst from the latest ejection, fading over 4 s.
        long eject = SolarTimeline.lastEjection(e, time);
        // Long.MIN_VALUE marks that no ejection has happened yet.
        if (eject != Long.MIN_VALUE) {
            double t = (time - eject) / 20.0;
            if (t < 4) {
                float f = (float) (1.0 - t / 4.0);
                // The burst angle comes from the ejection tick modulo 360 degrees; e.g. tick 12345
                // gives 105°.
                double ang = (eject % 360) * Math.PI / 180.0;
                // The flare drifts outward and grows over its 4 seconds: at t = 2 it is centred
                // 1.6r out, with half-size 1.4r and brightness 0.5.
                Vec3 at = c.m_82549_(a.m_82490_(Math.cos(ang) * r * (1 + t * 0.3)))
                        .m_82549_(b.m_82490_(Math.sin(ang) * r * (1 + t * 0.3)));
                VfxDraw.begin();
                facing(at, a, b, r * (0.6 + t * 0.4), t * 0.2, f, f * 0.85f, f * 0.6f, 1f);
                VfxDraw.end(FLARE, VfxDraw.Blend.ADD);
            }
        }
        // Nova shell: grows and fades over 10 s.
        if (since >= 0 && since < 10) {
            // The shell grows by 1.6 radii per second, so at 5 seconds it is 9r at half
            // brightness; its size is capped at six times dist.
            double grow = r * (1 + since * 1.6);
            float f = (float) Math.max(0, 1.0 - since / 10.0);
            VfxDraw.begin();
            facing(c, a, b, Math.min(grow, dist * 6), since * 0.05, f, f * 0.95f, f * 0.85f, 1f);
            VfxDraw.end(NOVA, VfxDraw.Blend.ADD);
        }

        plasmaWall(e, time, cam, far, dir);
    }

    /** A square of half-size half centred at c in the plane of a and b,
     *  rolled by roll, with the given vertex color. */
    private static void facing(Vec3 c, Vec3 a, Vec3 b, double half, double roll,
                               float r, float g, float bl, float al) {
        // x and y are the a and b axes rotated by roll and scaled to half-size. The four corners c
        // ± x ± y go in winding order, with v = 0 on the +y side.
        double cs = Math.cos(roll), sn = Math.sin(roll);
        Vec3 x = a.m_82490_(cs).m_82549_(b.m_82490_(sn)).m_82490_(half);
        Vec3 y = b.m_82490_(cs).m_82546_(a.m_82490_(sn)).m_82490_(half);
        VfxDraw.v(c.f_82479_ - x.f_82479_ - y.f_82479_, c.f_82480_ - x.f_82480_ - y.f_82480_, c.f_82481_ - x.f_82481_ - y.f_82481_, r, g, bl, al, 0, 1);
        VfxDraw.v(c.f_82479_ + x.f_82479_ - y.f_82479_, c.f_82480_ + x.f_82480_ - y.f_82480_, c.f_82481_ + x.f_82481_ - y.f_82481_, r, g, bl, al, 1, 1);
        VfxDraw.v(c.f_82479_ + x.f_82479_ + y.f_82479_, c.f_82480_ + x.f_82480_ + y.f_82480_, c.f_82481_ + x.f_82481_ + y.f_82481_, r, g, bl, al, 1, 0);
        VfxDraw.v(c.f_82479_ - x.f_82479_ + y.f_82479_, c.f_82480_ - x.f_82480_ + y.f_82480_, c.f_82481_ - x.f_82481_ + y.f_82481_, r, g, bl, al, 0, 0);
        VfxDraw.addQuads(1);
    }

    /** The plasma wall: a vertical additive curtain swept across the
     *  area from minus-radius to plus-radius at 90 blocks per second
     *  after the latest ejection. */
    private static void plasmaWall(FarEvent e, double time, Vec3 cam, double far, Vec3 dir) {
        long eject = SolarTimeline.lastEjection(e, time);
        if (eject == Long.MIN_VALUE) return;
        double radius = e.params().m_128459_("Radius");
        double since = (time - eject) / 20.0;
        // The front starts at −radius and advances 90 blocks per second; with radius 180 it
        // crosses to +180 after 4 seconds, and then nothing is drawn.
        double front = -radius + since * 90.0;
        if (front > radius) return;
        // The wall travels horizontally away from the sun's direction. A vertical dir falls back
        // to the x axis, as in draw.
        Vec3 flat = new Vec3(-dir.f_82479_, 0, -dir.f_82481_);
        flat = flat.m_82556_() < 1e-6 ? new Vec3(1, 0, 0) : flat.m_82541_();
        Vec3 perp = new Vec3(-flat.f_82481_, 0, flat.f_82479_);
        Vec3 o = SolarTimeline.origin(e);
        Vec3 mid = o.m_82549_(flat.m_82490_(front));
        double[] screen0 = new double[3], screen1 = new double[3], screen2 = new double[3], screen3 = new double[3];
        // The curtain spans 2 × radius in 12 segments and stands 70 blocks tall. Each corner is
        // projected separately through proxy into arrays reused every iteration.
        int seg = 12;
        double h = 70;
        VfxDraw.begin();
        for (int i = 0; i < seg; i++) {
            double s0 = -radius + 2 * radius * i / seg;
            double s1 = -radius + 2 * radius * (i + 1) / seg;
            Vec3 a0 = mid.m_82549_(perp.m_82490_(s0));
            Vec3 a1 = mid.m_82549_(perp.m_82490_(s1));
            AsteroidFx.proxy(cam, a0, far, screen0);
            AsteroidFx.proxy(cam, a1, far, screen1);
            AsteroidFx.proxy(cam, a1.m_82520_(0, h, 0), far, screen2);
            AsteroidFx.proxy(cam, a0.m_82520_(0, h, 0), far, screen3);
            // The edge factor fades the curtain toward both ends: the middle segments are near 1,
            // while the outermost segment's midpoint at 11/12 radius gives 1/12.
            float edge = (float) (1.0 - Math.abs((s0 + s1) / 2) / radius);
            float k = 0.8f * edge;
            VfxDraw.v(screen0[0], screen0[1], screen0[2], k, k * 0.55f, k * 0.2f, 1f, 0, 1);
            VfxDraw.v(screen1[0], screen1[1], screen1[2], k, k * 0.55f, k * 0.2f, 1f, 1, 1);
            VfxDraw.v(screen2[0], screen2[1], screen2[2], k, k * 0.55f, k * 0.2f, 1f, 1, 0);
            VfxDraw.v(screen3[0], screen3[1], screen3[2], k, k * 0.55f, k * 0.2f, 1f, 0, 0);
            VfxDraw.addQuads(1);
        }
        VfxDraw.end(WALL, VfxDraw.Blend.ADD);
    }
}
