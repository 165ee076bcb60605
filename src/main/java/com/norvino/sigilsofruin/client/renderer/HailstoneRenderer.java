/*
 * Renders hailstones as a spinning animated model whose scale is picked from the entity's size
 * tier. Each frame it lifts the model slightly, scales and flips it, and advances the spin
 * animation by tick time. It draws the model with the world light and a slightly translucent
 * alpha, then calls the base renderer.
 */
package com.norvino.sigilsofruin.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.norvino.sigilsofruin.client.animation.SorAnimations;
import com.norvino.sigilsofruin.client.model.ModLayers;
import com.norvino.sigilsofruin.client.model.SimpleAnimatedModel;
import com.norvino.sigilsofruin.entity.HailstoneEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/** Spinning hailstone, scaled by the stone's size tier. */
public class HailstoneRenderer extends EntityRenderer<HailstoneEntity> {

    private static final ResourceLocation TEXTURE = Tex.of("hailstone/hailstone");

    private final SimpleAnimatedModel<HailstoneEntity> model;

    public HailstoneRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.model = new SimpleAnimatedModel<>(
                ctx.m_174023_(ModLayers.HAILSTONE), SorAnimations.HAIL_SPIN, e -> e.animation);
        // A small radius to suit a small projectile, set on a field of the base renderer.
        this.f_114477_ = 0.1f;
    }

    @Override
    public void m_7392_(HailstoneEntity e, float yaw, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light) {
        int tier = e.size();
        // Model scale per size tier: small, medium, large.
        float s = tier >= 2 ? 2.6f : tier == 1 ? 1.4f : 0.8f;
        pose.m_85836_();
        // The lift comes before the scale, so it stays 0.15 blocks at every tier.
        pose.m_85837_(0.0, 0.15, 0.0);
        pose.m_85841_(s, s, s);
        // Flips X and Y so the model faces the right way up in the world.
        pose.m_85841_(-1.0f, -1.0f, 1.0f);
        model.m_6973_(e, 0, 0, e.f_19797_ + partialTick, 0, 0);
        // Unlike the glowing rocks, this pass uses the real light value, with alpha 0.92 so the
        // stone is slightly see-through.
        model.m_7695_(pose, buffers.m_6299_(RenderType.m_110473_(TEXTURE)),
                light, OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 0.92f);
        pose.m_85849_();
        // Runs after the model's transforms are closed, so the base renderer receives the pose as
        // it was passed in.
        super.m_7392_(e, yaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(HailstoneEntity entity) { return TEXTURE; }
}
