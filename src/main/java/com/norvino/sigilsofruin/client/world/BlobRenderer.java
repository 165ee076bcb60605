/*
 * Draws the blob entity as a sphere built from 12 latitude bands by 20 longitude slices, which
 * makes 240 quads and 960 vertices per frame. Each vertex is pushed outward by a time-varying
 * wobble factor, so the surface ripples. The lava or water flag picks the texture, render type,
 * alpha and light level together, and `m_5478_` reports the same texture choice. The pose is
 * lifted by the entity's size before drawing and restored before the superclass call.
 */
package com.norvino.sigilsofruin.client.world;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.entity.BlobEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renders a blob entity as a wobbling sphere of water or lava; the lava one is
 * drawn at full brightness.
 */
public class BlobRenderer extends EntityRenderer<BlobEntity> {

    private static final ResourceLocation WATER = SigilsOfRuin.id("textures/fx/water_blob.png");
    private static final ResourceLocation LAVA = SigilsOfRuin.id("textures/fx/lava_blob.png");

    public BlobRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        f_114477_ = 0.5F;
    }

    @Override
    public void m_7392_(BlobEntity e, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        boolean lava = e.isLava();
        // Animation time in ticks, including the fraction since the last tick, so the wobble and
        // texture scroll move smoothly between ticks.
        float t = e.f_19797_ + partial;
        float r = e.size();

        pose.m_85836_();
        // Lift the centre by the radius so the sphere rests on the entity's origin.
        pose.m_252880_(0.0F, r, 0.0F);

        VertexConsumer buf = buffers.m_6299_(lava ? RenderType.m_234338_(LAVA) : RenderType.m_110473_(WATER));
        Matrix4f m = pose.m_85850_().m_252922_();
        Matrix3f n = pose.m_85850_().m_252943_();
        // Lava renders at full brightness; water takes the world light.
        int lit = lava ? 0xF000F0 : light;
        // Polar angle runs from 0 to π across the stacks (pole to pole) and azimuth from 0 to 2π
        // across the slices, so the bands close into a full sphere.
        int stacks = 12;
        int slices = 20;
        for (int i = 0; i < stacks; i++) {
            float t0 = (float) Math.PI * i / stacks;
            float t1 = (float) Math.PI * (i + 1) / stacks;
            for (int j = 0; j < slices; j++) {
                float p0 = (float) (Math.PI * 2.0) * j / slices;
                float p1 = (float) (Math.PI * 2.0) * (j + 1) / slices;
                // The four corners go around each patch in a consistent order, so every group of
                // four vertices forms one quad.
                float[][] q = { {t0, p0}, {t1, p0}, {t1, p1}, {t0, p1} };
                for (float[] k : q) {
                    // Unit direction on the sphere; it is scaled for the position and reused
                    // unscaled as the normal.
                    float sx = Mth.m_14031_(k[0]) * Mth.m_14089_(k[1]);
                    float sy = Mth.m_14089_(k[0]);
                    float sz = Mth.m_14031_(k[0]) * Mth.m_14031_(k[1]);
                    // Deterministic surface noise: three incommensurate drifts.
                    float wob = 1.0F
                            + 0.09F * Mth.m_14031_(t * 0.13F + k[1] * 3.0F + k[0] * 2.0F)
                            + 0.06F * Mth.m_14031_(t * 0.21F - k[0] * 4.0F)
                            + 0.05F * Mth.m_14031_(t * 0.08F + k[1] * 5.0F);
                    // Each sine term lies in [-1, 1], so wob stays within 1 ± 0.20 and the radius
                    // varies between 0.8r and 1.2r.
                    float rr = r * wob;
                    // The texture scrolls slowly around the sphere over time.
                    buf.m_252986_(m, sx * rr, sy * rr, sz * rr)
                            .m_85950_(1.0F, 1.0F, 1.0F, lava ? 0.95F : 0.7F)
                            .m_7421_(k[1] / (float) (Math.PI * 2.0) * 2.0F + t * 0.003F, k[0] / (float) Math.PI)
                            .m_86008_(OverlayTexture.f_118083_)
                            .m_85969_(lit)
                            .m_252939_(n, sx, sy, sz)
                            .m_5752_();
                }
            }
        }
        pose.m_85849_();
        super.m_7392_(e, yaw, partial, pose, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(BlobEntity e) {
        // Matches the texture chosen for the vertex buffer in the render method.
        return e.isLava() ? LAVA : WATER;
    }
}
