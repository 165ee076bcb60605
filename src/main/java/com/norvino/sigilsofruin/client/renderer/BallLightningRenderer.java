/*
 * Draws the ball by animating one model by age and rendering it twice inside a single pushed pose.
 * The first pass uses the base texture at alpha 0.9; the second is a glow pass whose colour
 * wobbles with two sine waves. A positive zapFlash scales the model up and brightens the glow. The
 * base renderer runs last, once the pose is popped.
 */
package com.norvino.sigilsofruin.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.norvino.sigilsofruin.client.animation.SorAnimations;
import com.norvino.sigilsofruin.client.model.ModLayers;
import com.norvino.sigilsofruin.client.model.SimpleAnimatedModel;
import com.norvino.sigilsofruin.entity.BallLightningEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Ball lightning: the orbiting-arc model drawn fullbright, then again as a flickering
 * glow that flares while the ball zaps.
 */
public class BallLightningRenderer extends EntityRenderer<BallLightningEntity> {

    private static final ResourceLocation TEXTURE = Tex.of("ball_lightning/ball_lightning");

    private final SimpleAnimatedModel<BallLightningEntity> model;

    public BallLightningRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.model = new SimpleAnimatedModel<>(
                ctx.m_174023_(ModLayers.BALL_LIGHTNING), SorAnimations.BALL_ORBIT, e -> e.animation);
        // No shadow.
        this.f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(BallLightningEntity e, float yaw, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light) {
        float age = e.f_19797_ + partialTick;
        // Any positive zapFlash counts fully, with no fade, so during a zap s is 1.35.
        float zap = e.zapFlash > 0 ? 1.0f : 0.0f;
        float s = 1.0f + 0.35f * zap;
        pose.m_85836_();
        // Lifted 0.4 blocks; the (-1, -1, 1) scale turns the model's downward-Y space upright.
        pose.m_85837_(0.0, 0.4, 0.0);
        pose.m_85841_(s, s, s);
        pose.m_85841_(-1.0f, -1.0f, 1.0f);
        model.m_6973_(e, 0, 0, age, 0, 0);
        // A fixed light value is passed in place of the world light, so the ball looks the same in
        // darkness.
        model.m_7695_(pose, buffers.m_6299_(RenderType.m_110473_(TEXTURE)),
                15728880, OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 0.9f);
        // The product of sines keeps flicker within 0.4 to 1.0. The entity id shifts the phase so
        // that separate balls do not pulse together.
        float flicker = 0.7f + 0.3f * Mth.m_14031_(age * 1.9f) * Mth.m_14031_(age * 0.7f + e.m_19879_());
        // While zapping, k = min(1, flicker + 0.5); for example, a flicker of 0.6 gives full
        // brightness.
        float k = Math.min(1.0f, flicker + zap * 0.5f);
        model.m_7695_(pose, buffers.m_6299_(RenderType.m_110488_(TEXTURE)),
                15728880, OverlayTexture.f_118083_, 0.75f * k, 0.9f * k, k, 1.0f);
        pose.m_85849_();
        super.m_7392_(e, yaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(BallLightningEntity entity) { return TEXTURE; }
}
