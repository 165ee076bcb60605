/*
 * Draws the moonfall's moon for one frame, from the event's timeline. It stops once the event
 * passes impact and twelve seconds of the impact phase have elapsed. AsteroidFx.proxy moves the
 * moon's centre to a drawable position and returns a scale. That scale sizes a latitude/longitude
 * sphere, shaded per vertex against a fixed light and warmed at the limb by the timeline's
 * redness. A second VfxDraw begin/end pass adds an additive halo once redness is high enough.
 */
package com.norvino.sigilsofruin.client.far;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.client.vfx.VfxDraw;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.world.far.FarEvent;
import com.norvino.sigilsofruin.world.far.MoonfallTimeline;
import com.norvino.sigilsofruin.world.far.SigilTimeline;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** The falling moon: a light-side shaded UV sphere drawn at proxy
 *  distance, with a limb heat glow that grows with redness, plus an
 *  additive halo once it reddens. Position and timing come from
 *  {@link MoonfallTimeline}. */
final class MoonFx {

    static final ResourceLocation SURFACE = tex("moon_surface");
    static final ResourceLocation RIM = tex("moon_glow");

    /**
     * Fixed light direction, independent of where the vanilla sun is; its dot product with each
     * vertex normal gives the diffuse term.
     */
    private static final Vec3 LIGHT = new Vec3(0.6, 0.25, -0.75).m_82541_();

    private MoonFx() {
    }

    private static ResourceLocation tex(String name) {
        return SigilsOfRuin.id("textures/fx/" + name + ".png");
    }

    static void draw(FarEvent e, double time, Vec3 cam, double far, Vector3f left, Vector3f up) {
        int phase = SigilTimeline.phase(e, time);
        if (phase > MoonfallTimeline.IMPACT) return;
        // During IMPACT the moon lingers for 12 seconds (240 ticks at 20 per second) after
        // impactTime, then vanishes.
        if (phase == MoonfallTimeline.IMPACT && (time - MoonfallTimeline.impactTime(e)) / 20.0 > 12.0) return;
        double rm = e.params().m_128459_("MoonRadius");
        Vec3 c = MoonfallTimeline.centre(e, time);
        double[] screen = new double[3];
        // proxy writes the drawn centre into screen and returns k; the moon radius is multiplied
        // by the same k so size and position are scaled together.
        double k = AsteroidFx.proxy(cam, c, far, screen);
        double r = rm * k;
        Vec3 pc = new Vec3(screen[0], screen[1], screen[2]);
        Vec3 toCam = cam.m_82546_(pc).m_82541_();
        float red = MoonfallTimeline.redness(e, time);
        // Tessellation follows the quality preset: puffs 0.25 gives 8, clamped up to 12 stacks and
        // 24 slices; puffs 1 gives 32 stacks, 64 slices, 2048 quads.
        int stacks = Math.max(12,
                Math.round(32f * SorConfig.CLIENT.vfxQuality.get().puffs));
        int slices = stacks * 2;

        // Base tint shifts with redness: red 0 gives (0.86, 0.86, 0.90), red 1 gives (0.98, 0.46,
        // 0.35).
        float br = 0.86f + 0.12f * red;
        float bg = 0.86f - 0.40f * red;
        float bb = 0.90f - 0.55f * red;
        VfxDraw.begin();
        for (int i = 0; i < stacks; i++) {
            // t0/t1 are polar angles from the +y pole (0 to π); lon0/lon1 run 0 to 2π around it.
            double t0 = Math.PI * i / stacks;
            double t1 = Math.PI * (i + 1) / stacks;
            for (int j = 0; j < slices; j++) {
                double lon0 = 2 * Math.PI * j / slices;
                double lon1 = 2 * Math.PI * (j + 1) / slices;
                double[][] corners = {{t0, lon0}, {t1, lon0}, {t1, lon1}, {t0, lon1}};
                for (double[] corner : corners) {
                    double nx = Math.sin(corner[0]) * Math.cos(corner[1]);
                    double ny = Math.cos(corner[0]);
                    double nz = Math.sin(corner[0]) * Math.sin(corner[1]);
                    double lit = Math.max(0, nx * LIGHT.f_82479_ + ny * LIGHT.f_82480_ + nz * LIGHT.f_82481_);
                    // limb is 0 where the surface faces the camera and 1 at the silhouette; e.g.
                    // limb 0.5, red 1 in FINAL gives heat 0.125 × 1.2 = 0.15.
                    double limb = 1.0 - Math.abs(nx * toCam.f_82479_ + ny * toCam.f_82480_ + nz * toCam.f_82481_);
                    double heat = Math.pow(limb, 3) * red * (phase >= MoonfallTimeline.FINAL ? 1.2 : 0.4);
                    // The 0.10 floor keeps the unlit side faintly visible instead of black.
                    float shade = (float) (0.10 + 0.90 * lit);
                    VfxDraw.v(pc.f_82479_ + nx * r, pc.f_82480_ + ny * r, pc.f_82481_ + nz * r,
                            br * shade + (float) heat, bg * shade + (float) heat * 0.45f,
                            bb * shade + (float) heat * 0.25f, 1f,
                            (float) (corner[1] / (2 * Math.PI)), (float) (corner[0] / Math.PI));
                }
                VfxDraw.addQuads(1);
            }
        }
        VfxDraw.endSolid(SURFACE);

        // Before phase 2 the halo is damped to 35% of redness; at red 0.05 that is 0.0175, below
        // the 0.02 cutoff, so no halo pass is issued.
        float halo = red * (phase >= 2 ? 1.0f : 0.35f);
        if (halo > 0.02f) {
            VfxDraw.begin();
            VfxDraw.billboard(pc.f_82479_, pc.f_82480_, pc.f_82481_, (float) (r * 1.35), 0f,
                    left, up, halo, halo * 0.42f, halo * 0.22f, 1f, 0, 0, 1, 1);
            VfxDraw.end(RIM, VfxDraw.Blend.ADD);
        }
    }
}
