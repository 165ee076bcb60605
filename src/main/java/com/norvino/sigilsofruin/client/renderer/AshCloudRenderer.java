package com.norvino.sigilsofruin.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.norvino.sigilsofruin.client.animation.SorAnimations;
import com.norvino.sigilsofruin.client.model.ModLayers;
import com.norvino.sigilsofruin.client.model.SimpleAnimatedModel;
import com.norvino.sigilsofruin.entity.AshCloudEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * The churning cloud, scaled to its size and tinted by kind: brown-grey ash or blue-grey
 * storm. While a storm cloud flashes, the patch of cloud around the bolt lights up.
 */
public class AshCloudRenderer extends EntityRenderer<AshCloudEntity> {

    private static final ResourceLocation TEXTURE = Tex.of("ash_cloud/ash_cloud");

    /** Model width in blocks: the default cloud (40 across) at 1/16 scale. */
    private static final float MODEL_SIZE = 2.5f;

    private final SimpleAnimatedModel<AshCloudEntity> model;

    public AshCloudRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.model = new SimpleAnimatedModel<>(
                ctx.m_174023_(ModLayers.ASH_CLOUD), SorAnimations.CLOUD_CHURN, e -> e.animation);
        this.f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(AshCloudEntity e, float yaw, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light) {
        float strength = Math.min(1.0f, e.strength(partialTick));
        if (strength < 0.02f) return;
        boolean storm = e.kind() == AshCloudEntity.STORM;
        float r = storm ? 0.42f : 0.55f, g = storm ? 0.45f : 0.50f, b = storm ? 0.55f : 0.46f;
        float s = e.size() / MODEL_SIZE;
        model.m_6973_(e, 0, 0, e.f_19797_ + partialTick, 0, 0);

        pose.m_85836_();
        pose.m_85841_(s, s, s);
        pose.m_85841_(-1.0f, -1.0f, 1.0f);
        model.m_7695_(pose, buffers.m_6299_(RenderType.m_110473_(TEXTURE)),
                light, OverlayTexture.f_118083_, r, g, b, 0.9f * strength);
        pose.m_85849_();

        if (storm && e.flash > 0) {
            // The bolt's glow: a smaller copy of the cloud around the flash point, drawn emissive.
            float k = Math.min(1.0f, e.flash / 4.0f) * strength;
            pose.m_85836_();
            pose.m_85837_(e.flashX, -1.0, e.flashZ);
            pose.m_85841_(s * 0.35f, s * 0.35f, s * 0.35f);
            pose.m_85841_(-1.0f, -1.0f, 1.0f);
            model.m_7695_(pose, buffers.m_6299_(RenderType.m_110488_(TEXTURE)),
                    15728880, OverlayTexture.f_118083_, 0.75f * k, 0.82f * k, k, 1.0f);
            pose.m_85849_();
        }
    }

    @Override
    public ResourceLocation m_5478_(AshCloudEntity entity) { return TEXTURE; }
}
