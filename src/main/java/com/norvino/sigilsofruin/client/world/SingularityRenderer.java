/*
 * Draws a black-hole effect from four layers sharing one pose stack: a solid black sphere of the
 * entity's horizon radius, a square ring texture turned to face the camera, a two-sided disk spun
 * and tilted in the entity's plane, and, when the jet length exceeds 0.5, two beams along that
 * plane's axis. The ring colour, disk brightness and jet width all scale up with the entity's
 * flare value. Every vertex goes through the helper `v`, which fixes alpha at 1, full brightness
 * and an upward normal. Each nested push is popped in reverse order before the superclass call.
 */
package com.norvino.sigilsofruin.client.world;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.entity.SingularityEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Event-horizon sphere + camera-facing photon ring + accretion disk in the hole's
 * tilted plane + optional twin jets. The ring, disk and jets brighten or widen
 * with the flare.
 */
public class SingularityRenderer extends EntityRenderer<SingularityEntity> {

    private static final ResourceLocation BLACK = SigilsOfRuin.id("textures/fx/event_horizon.png");
    private static final ResourceLocation DISK = SigilsOfRuin.id("textures/fx/accretion_disk.png");
    private static final ResourceLocation RING = SigilsOfRuin.id("textures/fx/photon_ring.png");
    private static final ResourceLocation JET = SigilsOfRuin.id("textures/fx/jet_beam.png");

    public SingularityRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(SingularityEntity e, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        // The horizon radius sets the scale of every layer: ring size, disk inner edge and minimum
        // outer edge, jet start and minimum jet width.
        float h = e.horizon();
        float t = e.f_19797_ + partial;
        float flare = e.flare();

        pose.m_85836_();

        // Event horizon: pure black.
        sphere(pose, buffers.m_6299_(RenderType.m_110446_(BLACK)), h, 16, 32, 0.0F, 0.0F, 0.0F);

        // Photon ring, billboarded toward the camera; brightens with the flare.
        pose.m_85836_();
        // Applies the camera's orientation so the flat quad in the XY plane faces the viewer.
        pose.m_252781_(f_114476_.m_253208_());
        // With flare 0 the ring colour is (1, 0.95, 0.85); with flare 1 it doubles to (2, 1.9,
        // 1.7), giving a warm tint that grows brighter.
        float pr = 1.0F + flare;
        // The half-size is 2.9h, so the square is 5.8 times the horizon radius across.
        flat(pose, buffers.m_6299_(RenderType.m_110488_(RING)), h * 2.9F, pr, pr * 0.95F, pr * 0.85F);
        pose.m_85849_();

        // Accretion disk + jets, slowly spinning in the hole's tilted plane.
        pose.m_85836_();
        // A spin of 0.0025 radians per tick completes one turn in about 2513 ticks.
        pose.m_252781_(Axis.f_252436_.m_252961_(t * 0.0025F));
        pose.m_252781_(Axis.f_252529_.m_252961_(e.tilt()));
        // The inner edge sits at 1.3h, and the outer edge is the entity's disk size but never less
        // than 1.5h. For example, h = 2 and disk() = 1 give an outer edge of 3, so the band always
        // has some width.
        disk(pose, buffers.m_6299_(RenderType.m_110488_(DISK)), h * 1.3F, Math.max(h * 1.5F, e.disk()), 64, t, 1.0F + flare * 2.0F);
        float jet = e.jets();
        // The jet value is also each beam's length, so a value of 0.5 or less draws no jets.
        if (jet > 0.5F) {
            // Twin jets fire in opposite directions (up + down) and share one
            // flicker so both brighten and fade together.
            float flick = 0.75F + 0.25F * Mth.m_14031_(t * 0.9F) * Mth.m_14031_(t * 0.37F);
            // Base half-width is at least 0.6 and scales with the flare; for example, h = 4 and
            // flare 0.5 give 1.4 × 1.5 = 2.1.
            float w = Math.max(0.6F, h * 0.35F) * (1.0F + flare);
            beam(pose, buffers.m_6299_(RenderType.m_110488_(JET)), h, jet, w, flick, t);
            // A half turn about X maps +Y to -Y, so the same beam call now points the opposite way
            // along the disk's axis.
            pose.m_252781_(Axis.f_252529_.m_252977_(180.0F));
            beam(pose, buffers.m_6299_(RenderType.m_110488_(JET)), h, jet, w, flick, t);
        }

        // First pop undoes the disk and jet rotations, including the 180° flip; the second pop
        // matches the push made before the horizon sphere.
        pose.m_85849_();
        pose.m_85849_();
        super.m_7392_(e, yaw, partial, pose, buffers, light);
    }

    /**
     * Writes one vertex with full brightness, alpha 1 and a fixed upward normal. Every layer is
     * therefore lit the same, and colour alone controls brightness.
     */
    private static void v(VertexConsumer c, Matrix4f m, Matrix3f n, float x, float y, float z, float r, float g, float b, float u, float vv) {
        c.m_252986_(m, x, y, z)
                .m_85950_(r, g, b, 1.0F)
                .m_7421_(u, vv)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(0xF000F0)
                .m_252939_(n, 0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    /**
     * All vertices use UV (0.5, 0.5), so the whole sphere samples one texture point; the colour
     * arguments decide its shade.
     */
    private static void sphere(PoseStack pose, VertexConsumer c, float radius, int stacks, int slices, float r, float g, float b) {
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
                    v(c, m, n, Mth.m_14031_(k[0]) * Mth.m_14089_(k[1]) * radius, Mth.m_14089_(k[0]) * radius,
                            Mth.m_14031_(k[0]) * Mth.m_14031_(k[1]) * radius, r, g, b, 0.5F, 0.5F);
                }
            }
        }
    }

    /** Flat square photon ring in the XY plane (billboarded toward the camera). */
    private static void flat(PoseStack pose, VertexConsumer c, float half, float r, float g, float b) {
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        v(c, m, n, -half, -half, 0, r, g, b, 0, 1);
        v(c, m, n, half, -half, 0, r, g, b, 1, 1);
        v(c, m, n, half, half, 0, r, g, b, 1, 0);
        v(c, m, n, -half, half, 0, r, g, b, 0, 0);
    }

    /** A two-sided ring in the XZ plane with slow UV rotation and brightness varying around it. */
    private static void disk(PoseStack pose, VertexConsumer c, float inner, float outer, int slices, float t, float bright) {
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        float turn = t * 0.004F;
        for (int side = 0; side < 2; side++) {
            for (int j = 0; j < slices; j++) {
                float a0 = (float) (Math.PI * 2.0) * j / slices;
                float a1 = (float) (Math.PI * 2.0) * (j + 1) / slices;
                // Brightness follows the cosine of the angle, from 1.0 at angle 0 down to 0.35 at
                // π, so one side of the disk glows brighter.
                float d0 = 0.35F + 0.65F * (0.5F + 0.5F * Mth.m_14089_(a0));
                float d1 = 0.35F + 0.65F * (0.5F + 0.5F * Mth.m_14089_(a1));
                // Adding turn to u shifts the texture around the ring over time; v runs from 0 at
                // the inner edge to 1 at the outer edge.
                float u0 = (float) j / slices + turn;
                float u1 = (float) (j + 1) / slices + turn;
                float k0 = d0 * bright;
                float k1 = d1 * bright;
                // The second side sits slightly below the first and lists its corners in reverse
                // order, so each side of the disk faces its own way.
                float y = side == 0 ? 0.01F : -0.01F;
                if (side == 0) {
                    v(c, m, n, Mth.m_14089_(a0) * inner, y, Mth.m_14031_(a0) * inner, k0, k0 * 0.85F, k0 * 0.7F, u0, 0.0F);
                    v(c, m, n, Mth.m_14089_(a0) * outer, y, Mth.m_14031_(a0) * outer, k0, k0 * 0.85F, k0 * 0.7F, u0, 1.0F);
                    v(c, m, n, Mth.m_14089_(a1) * outer, y, Mth.m_14031_(a1) * outer, k1, k1 * 0.85F, k1 * 0.7F, u1, 1.0F);
                    v(c, m, n, Mth.m_14089_(a1) * inner, y, Mth.m_14031_(a1) * inner, k1, k1 * 0.85F, k1 * 0.7F, u1, 0.0F);
                } else {
                    v(c, m, n, Mth.m_14089_(a1) * inner, y, Mth.m_14031_(a1) * inner, k1, k1 * 0.85F, k1 * 0.7F, u1, 0.0F);
                    v(c, m, n, Mth.m_14089_(a1) * outer, y, Mth.m_14031_(a1) * outer, k1, k1 * 0.85F, k1 * 0.7F, u1, 1.0F);
                    v(c, m, n, Mth.m_14089_(a0) * outer, y, Mth.m_14031_(a0) * outer, k0, k0 * 0.85F, k0 * 0.7F, u0, 1.0F);
                    v(c, m, n, Mth.m_14089_(a0) * inner, y, Mth.m_14031_(a0) * inner, k0, k0 * 0.85F, k0 * 0.7F, u0, 0.0F);
                }
            }
        }
    }

    /** Two crossed, tapering quads along +Y with scrolling UVs. */
    private static void beam(PoseStack pose, VertexConsumer c, float from, float length, float width, float k, float t) {
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        // Negative scroll moves the texture along the beam as time advances.
        float scroll = -t * 0.02F;
        for (int q = 0; q < 2; q++) {
            float cx = q == 0 ? 1.0F : 0.0F;
            float cz = q == 0 ? 0.0F : 1.0F;
            // wide, brighter base -> narrow, fainter tip
            v(c, m, n, -cx * width, from, -cz * width, k * 0.7F, k * 0.8F, k, 0.0F, scroll + 4.0F);
            v(c, m, n, cx * width, from, cz * width, k * 0.7F, k * 0.8F, k, 1.0F, scroll + 4.0F);
            v(c, m, n, cx * width * 0.25F, from + length, cz * width * 0.25F, k * 0.2F, k * 0.25F, k * 0.4F, 1.0F, scroll);
            v(c, m, n, -cx * width * 0.25F, from + length, -cz * width * 0.25F, k * 0.2F, k * 0.25F, k * 0.4F, 0.0F, scroll);
        }
    }

    @Override
    public boolean m_5523_(SingularityEntity e, Frustum frustum, double x, double y, double z) {
        // Returns true for every frustum, so the culling check never skips this entity.
        return true;
    }

    @Override
    public ResourceLocation m_5478_(SingularityEntity e) {
        // Reports the horizon texture as the entity's texture, although the other layers draw with
        // their own textures.
        return BLACK;
    }
}
