package com.norvino.sigilsofruin.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.norvino.sigilsofruin.client.animation.SorAnimations;
import com.norvino.sigilsofruin.client.model.ModLayers;
import com.norvino.sigilsofruin.client.model.SimpleAnimatedModel;
import com.norvino.sigilsofruin.entity.TsunamiWaveEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * The wave front: the surging wave model turned to the wave's heading, stretched to its
 * width and raised to its height as the wave gathers strength.
 */
public class TsunamiWaveRenderer extends EntityRenderer<TsunamiWaveEntity> {

    private static final ResourceLocation TEXTURE = Tex.of("tsunami_wave/tsunami_wave");

    /** Model size in blocks: the default wave (60 wide, 16 tall) at 1/16 scale. */
    private static final float MODEL_WIDTH = 3.75f;
    private static final float MODEL_HEIGHT = 1.0f;

    private final SimpleAnimatedModel<TsunamiWaveEntity> model;

    public TsunamiWaveRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.model = new SimpleAnimatedModel<>(
                ctx.m_174023_(ModLayers.TSUNAMI_WAVE), SorAnimations.WAVE_SURGE, e -> e.animation);
        this.f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(TsunamiWaveEntity e, float yaw, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light) {
        float strength = Math.min(1.0f, e.strength(partialTick));
        if (strength < 0.02f) return;
        float sx = e.waveWidth() / MODEL_WIDTH;
        float depth = e.waveHeight() / MODEL_HEIGHT;
        float sy = depth * strength;
        pose.m_85836_();
        // The model's front faces the heading, as an entity's body faces its yaw.
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0f - e.heading() * 57.29578f));
        pose.m_85841_(sx, sy, depth);
        pose.m_85841_(-1.0f, -1.0f, 1.0f);
        model.m_6973_(e, 0, 0, e.f_19797_ + partialTick, 0, 0);
        model.m_7695_(pose, buffers.m_6299_(RenderType.m_110473_(TEXTURE)),
                light, OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 0.85f * strength);
        pose.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(TsunamiWaveEntity entity) { return TEXTURE; }
}
