/*
 * Renders a burning hailstone at a scale chosen by its size tier. A spin model is animated by age
 * and drawn twice in one pushed pose: the base texture at full alpha with a fixed light value,
 * then the separate glow texture tinted by a flicker. The base renderer runs afterwards, with the
 * pose already popped.
 */
package com.norvino.sigilsofruin.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.norvino.sigilsofruin.client.animation.SorAnimations;
import com.norvino.sigilsofruin.client.model.ModLayers;
import com.norvino.sigilsofruin.client.model.SimpleAnimatedModel;
import com.norvino.sigilsofruin.entity.BurningHailEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/** Spinning burning hailstone: drawn fullbright, with a flickering glow skin over it. */
public class BurningHailRenderer extends EntityRenderer<BurningHailEntity> {

    private static final ResourceLocation TEXTURE = Tex.of("burning_hail/burning_hail");
    private static final ResourceLocation GLOW = Tex.of("burning_hail/burning_hail_glow");

    private final SimpleAnimatedModel<BurningHailEntity> model;

    public BurningHailRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.model = new SimpleAnimatedModel<>(
                ctx.m_174023_(ModLayers.BURNING_HAIL), SorAnimations.HAIL_SPIN, e -> e.animation);
        // A small shadow of 0.1.
        this.f_114477_ = 0.1f;
    }

    @Override
    public void m_7392_(BurningHailEntity e, float yaw, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light) {
        // Tier 0 or anything below it gives 0.8, tier 1 gives 1.4, and tier 2 or above gives 2.6.
        int tier = e.size();
        // Model scale per size tier, as for plain hail.
        float s = tier >= 2 ? 2.6f : tier == 1 ? 1.4f : 0.8f;
        float age = e.f_19797_ + partialTick;
        pose.m_85836_();
        // Raised 0.15 blocks before the (-1, -1, 1) flip that stands the model upright.
        pose.m_85837_(0.0, 0.15, 0.0);
        pose.m_85841_(s, s, s);
        pose.m_85841_(-1.0f, -1.0f, 1.0f);
        model.m_6973_(e, 0, 0, age, 0, 0);
        // Fixed light instead of the world light passed in, so the stone stays bright in darkness.
        model.m_7695_(pose, buffers.m_6299_(RenderType.m_110458_(TEXTURE)),
                15728880, OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 1.0f);
        // Flicker stays between 0.6 and 1.0. The colour (f, 0.7f, 0.5f) keeps a warm tint, and the
        // entity id offsets the phase per stone.
        float flicker = 0.8f + 0.2f * Mth.m_14031_(age * 0.9f + e.m_19879_());
        model.m_7695_(pose, buffers.m_6299_(RenderType.m_110488_(GLOW)),
                15728880, OverlayTexture.f_118083_, flicker, flicker * 0.7f, flicker * 0.5f, 1.0f);
        pose.m_85849_();
        super.m_7392_(e, yaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(BurningHailEntity entity) { return TEXTURE; }
}
