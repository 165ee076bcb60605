/*
 * Draws five world Sigil cores straight into vertex buffers, with no model. The render method
 * chooses a recipe by key, and each recipe builds its shape from three helpers: a UV sphere, a
 * two-sided ring and a textured box. Every helper writes its vertices through v with the pose
 * matrices taken when it is called, so each rotation or translation must be pushed before that
 * helper runs. Inputs are age (drives wobble), spin in degrees (turns orbiting parts), bright
 * (glow tint) and progress (growth and tightening).
 */
package com.norvino.sigilsofruin.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.norvino.sigilsofruin.SigilsOfRuin;

import java.util.Set;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * The cores of the world Sigils, built from spheres, discs and blocks instead of a model:
 * a cratered moon with its falling fragments, a black hole in its accretion disc, two
 * continental plates parting over a glowing rift, a shell of shards crushed toward a dense
 * heart, and a small sun under its corona. Each grows and quickens with the countdown; the
 * ring spin turns the orbiting parts. Sizes are in blocks, around the pose origin.
 */
final class WorldSigilCores {

    /**
     * The keys that render draws; handles reports membership here.
     */
    private static final Set<String> KEYS =
            Set.of("moonfall", "black_hole", "continental_rift", "gravity_collapse", "solar_detonation");
    private static final int FULL_BRIGHT = 15728880;

    private WorldSigilCores() {
    }

    /**
     * The switch in render sends any key it does not match to the sun, so this check is the only
     * way to tell whether a key belongs here.
     */
    static boolean handles(String key) {
        return KEYS.contains(key);
    }

    private static ResourceLocation tex(String path) {
        return SigilsOfRuin.id("textures/entity/sigil/" + path + ".png");
    }

    /**
     * The whole core is scaled with progress, for example from 1 at progress 0 to 1.35 at progress
     * 1. Every recipe is wrapped in one outer push/pop, so the scale never leaks to the caller.
     */
    static void render(PoseStack pose, MultiBufferSource buffers, int light, String key,
            float age, float spin, float bright, float progress) {
        ResourceLocation body = tex("core_" + key);
        ResourceLocation glow = tex("core_" + key + "_glow");
        float s = 1F + progress * 0.35F;
        // Converts spin from degrees to radians for the rotation calls.
        float turn = spin * 0.017453292F;
        pose.m_85836_();
        pose.m_85841_(s, s, s);
        switch (key) {
            case "moonfall" -> {
                // The moon, slowly turning, and three fragments spiralling in as the count runs down.
                pose.m_85836_();
                pose.m_252781_(Axis.f_252436_.m_252961_(age * 0.01F));
                sphere(pose, buffers.m_6299_(RenderType.m_110446_(body)), 0.22F, 10, 16, 1F, 1F, 1F, 1F, light);
                sphere(pose, buffers.m_6299_(RenderType.m_110488_(glow)), 0.225F, 10, 16, bright * 0.4F, bright * 0.45F, bright * 0.55F, 1F, FULL_BRIGHT);
                pose.m_85849_();
                // Three fragments spaced a third of a turn apart, orbiting at 1.5 times the ring
                // spin, each with a small vertical bob.
                for (int i = 0; i < 3; i++) {
                    float a = turn * 1.5F + i * 2.0943952F;
                    // The orbit radius shrinks from 0.42 at progress 0 to 0.28 at progress 1.
                    float r = 0.42F - progress * 0.14F;
                    pose.m_85836_();
                    pose.m_252880_(Mth.m_14089_(a) * r, Mth.m_14031_(age * 0.05F + i) * 0.05F, Mth.m_14031_(a) * r);
                    pose.m_252781_(Axis.f_252529_.m_252961_(age * 0.07F + i));
                    box(pose, buffers.m_6299_(RenderType.m_110446_(body)), 0.04F, 0.035F, 0.045F, 0.8F, 0.8F, 0.8F, 1F, light);
                    pose.m_85849_();
                }
            }
            case "black_hole" -> {
                // Lightless horizon; the disc is tilted and wheels with the ring.
                sphere(pose, buffers.m_6299_(RenderType.m_110446_(body)), 0.14F, 10, 16, 0F, 0F, 0F, 1F, FULL_BRIGHT);
                pose.m_85836_();
                pose.m_252781_(Axis.f_252529_.m_252961_(0.45F + 0.1F * Mth.m_14031_(age * 0.03F)));
                pose.m_252781_(Axis.f_252436_.m_252961_(turn * 2F));
                disc(pose, buffers.m_6299_(RenderType.m_110488_(glow)), 0.18F, 0.42F + progress * 0.1F, 32,
                        bright, bright * 0.75F, bright * 0.45F);
                pose.m_85849_();
            }
            case "continental_rift" -> {
                // Two plates drawing apart over the magma seam; they rock as the count runs down.
                float gap = 0.03F + progress * 0.12F;
                float rock = progress * 0.12F * Mth.m_14031_(age * 0.4F);
                // side takes only -1 and 1, so one loop mirrors the two plates and their tilts.
                for (int side = -1; side <= 1; side += 2) {
                    pose.m_85836_();
                    pose.m_252880_(side * (0.13F + gap * 0.5F), 0F, 0F);
                    pose.m_252781_(Axis.f_252403_.m_252961_(side * (0.08F + rock)));
                    box(pose, buffers.m_6299_(RenderType.m_110446_(body)), 0.12F, 0.05F, 0.2F, 1F, 1F, 1F, 1F, light);
                    pose.m_85849_();
                }
                float pulse = bright * (0.8F + 0.2F * Mth.m_14031_(age * 0.3F));
                box(pose, buffers.m_6299_(RenderType.m_110488_(glow)), gap * 0.5F + 0.01F, 0.04F, 0.19F,
                        pulse, pulse * 0.45F, pulse * 0.1F, 1F, FULL_BRIGHT);
            }
            case "gravity_collapse" -> {
                // A dense heart and twelve shards orbiting it, crushed inward by the countdown.
                float heart = bright * (0.75F + 0.25F * Mth.m_14031_(age * 0.5F));
                sphere(pose, buffers.m_6299_(RenderType.m_110488_(glow)), 0.09F, 8, 12, heart * 0.7F, heart * 0.55F, heart, 1F, FULL_BRIGHT);
                // Twelve shards spaced a twelfth of a turn apart. i % 3 gives three orbit speeds,
                // 1, 1.4 and 1.8 times the spin, and a tilt about X of i * 0.9 spreads their
                // planes.
                for (int i = 0; i < 12; i++) {
                    float a = turn * (1F + i % 3 * 0.4F) + i * 0.5235988F;
                    // The base radius closes from 0.36 to 0.16 with progress and breathes between
                    // 85% and 100%.
                    float r = (0.36F - progress * 0.2F) * (0.85F + 0.15F * Mth.m_14031_(age * 0.2F + i));
                    pose.m_85836_();
                    pose.m_252781_(Axis.f_252529_.m_252961_(i * 0.9F));
                    pose.m_252880_(Mth.m_14089_(a) * r, 0F, Mth.m_14031_(a) * r);
                    // Turns the shard by -a after moving it out, so its long Z side keeps the same
                    // bearing to its path as it orbits.
                    pose.m_252781_(Axis.f_252436_.m_252961_(-a));
                    box(pose, buffers.m_6299_(RenderType.m_110446_(body)), 0.025F, 0.025F, 0.06F, 1F, 1F, 1F, 1F, light);
                    pose.m_85849_();
                }
            }
            default -> {
                // solar_detonation: the sun, swelling and brightening, under its turning corona.
                float swell = 1F + 0.06F * Mth.m_14031_(age * (0.2F + progress * 0.6F));
                sphere(pose, buffers.m_6299_(RenderType.m_110488_(body)), 0.2F * swell, 10, 16, 1F, 0.85F, 0.5F, 1F, FULL_BRIGHT);
                pose.m_85836_();
                pose.m_252781_(Axis.f_252436_.m_252961_(turn));
                for (int i = 0; i < 3; i++) {
                    // Each pass adds another 60 degrees about X to the pose, so the three discs
                    // are tilted 60, 120 and 180 degrees inside one push/pop.
                    pose.m_252781_(Axis.f_252529_.m_252961_(1.0471976F));
                    disc(pose, buffers.m_6299_(RenderType.m_110488_(glow)), 0.2F, 0.38F + progress * 0.12F, 24,
                            bright, bright * 0.7F, bright * 0.3F);
                }
                pose.m_85849_();
            }
        }
        pose.m_85849_();
    }

    /**
     * Writes one vertex with position, colour, UV, overlay, light and normal, in the chained order
     * the consumer takes them.
     */
    private static void v(VertexConsumer c, Matrix4f m, Matrix3f n, float x, float y, float z,
            float r, float g, float b, float a, float u, float vv, int light, float nx, float ny, float nz) {
        c.m_252986_(m, x, y, z)
                .m_85950_(r, g, b, a)
                .m_7421_(u, vv)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(n, nx, ny, nz)
                .m_5752_();
    }

    /**
     * Cells run from the +Y pole (theta 0) to the -Y pole (theta pi) and once around in phi. Each
     * cell emits its four corners as one quad. The unit direction doubles as the normal, and the
     * UV is phi/2pi by theta/pi.
     */
    private static void sphere(PoseStack pose, VertexConsumer c, float radius, int stacks, int slices,
            float r, float g, float b, float a, int light) {
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        for (int i = 0; i < stacks; i++) {
            float t0 = (float) Math.PI * i / stacks;
            float t1 = (float) Math.PI * (i + 1) / stacks;
            for (int j = 0; j < slices; j++) {
                float p0 = (float) (Math.PI * 2.0) * j / slices;
                float p1 = (float) (Math.PI * 2.0) * (j + 1) / slices;
                float[][] q = {{t0, p0}, {t1, p0}, {t1, p1}, {t0, p1}};
                for (float[] k : q) {
                    float sx = Mth.m_14031_(k[0]) * Mth.m_14089_(k[1]);
                    float sy = Mth.m_14089_(k[0]);
                    float sz = Mth.m_14031_(k[0]) * Mth.m_14031_(k[1]);
                    v(c, m, n, sx * radius, sy * radius, sz * radius, r, g, b, a,
                            k[1] / (float) (Math.PI * 2.0), k[0] / (float) Math.PI, light, sx, sy, sz);
                }
            }
        }
    }

    /** A two-sided flat ring in the XZ plane, brighter on one side. */
    private static void disc(PoseStack pose, VertexConsumer c, float inner, float outer, int slices,
            float r, float g, float b) {
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        for (int j = 0; j < slices; j++) {
            float a0 = (float) (Math.PI * 2.0) * j / slices;
            float a1 = (float) (Math.PI * 2.0) * (j + 1) / slices;
            // The shading runs from 1.0 at angle 0 (+X) down to 0.4 at angle pi, which is why one
            // side of the ring looks brighter.
            float k0 = 0.4F + 0.6F * (0.5F + 0.5F * Mth.m_14089_(a0));
            float k1 = 0.4F + 0.6F * (0.5F + 0.5F * Mth.m_14089_(a1));
            float u0 = (float) j / slices, u1 = (float) (j + 1) / slices;
            float[][] q = {{a0, inner, k0, u0, 0F}, {a0, outer, k0, u0, 1F}, {a1, outer, k1, u1, 1F}, {a1, inner, k1, u1, 0F}};
            // The second pass emits the same four corners in reverse order with a -Y normal, so
            // the ring has a face that shows from below.
            for (int side = 0; side < 2; side++) {
                for (int i = 0; i < 4; i++) {
                    float[] p = q[side == 0 ? i : 3 - i];
                    v(c, m, n, Mth.m_14089_(p[0]) * p[1], 0F, Mth.m_14031_(p[0]) * p[1], r * p[2], g * p[2], b * p[2], 1F,
                            p[3], p[4], FULL_BRIGHT, 0F, side == 0 ? 1F : -1F, 0F);
                }
            }
        }
    }

    /** An axis-aligned box of half-sizes hx, hy, hz with the whole texture on each face. */
    private static void box(PoseStack pose, VertexConsumer c, float hx, float hy, float hz,
            float r, float g, float b, float a, int light) {
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        float[][] faces = {
                {1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}
        };
        for (float[] f : faces) {
            // Two axes spanning the face, chosen so the corners wind outward.
            float[] u = f[0] != 0 ? new float[] {0, 0, -f[0]} : f[1] != 0 ? new float[] {1, 0, 0} : new float[] {f[2], 0, 0};
            float[] w = f[1] != 0 ? new float[] {0, 0, -f[1]} : new float[] {0, 1, 0};
            float[][] corners = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
            for (float[] k : corners) {
                float x = (f[0] + u[0] * k[0] + w[0] * k[1]) * hx;
                float y = (f[1] + u[1] * k[0] + w[1] * k[1]) * hy;
                float z = (f[2] + u[2] * k[0] + w[2] * k[1]) * hz;
                // Corner signs map to UV 0..1, with v flipped so the +w edge is at the top of the
                // texture.
                v(c, m, n, x, y, z, r, g, b, a, (k[0] + 1) * 0.5F, (1 - k[1]) * 0.5F, light, f[0], f[1], f[2]);
            }
        }
    }
}
