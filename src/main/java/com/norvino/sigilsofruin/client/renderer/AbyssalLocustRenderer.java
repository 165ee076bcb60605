/*
 * Draws the locust in two passes by setting flags on its single model. The main render hides the
 * wings and draws the body. The Wings layer, added in the constructor and run from inside the base
 * render, then draws only the wings in a translucent pass whose alpha depends on the dive state.
 * The flags are state shared on that one model, so each pass sets them before drawing and puts
 * them back afterwards.
 */
package com.norvino.sigilsofruin.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.norvino.sigilsofruin.client.model.AbyssalLocustModel;
import com.norvino.sigilsofruin.client.model.ModLayers;
import com.norvino.sigilsofruin.entity.AbyssalLocustEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * The Abyssal Locust in two passes: the body without its wings, then the wings alone in a
 * translucent layer, faint while they beat and firmer while they are swept back in a dive.
 */
public class AbyssalLocustRenderer extends MobRenderer<AbyssalLocustEntity, AbyssalLocustModel> {

    private static final ResourceLocation TEXTURE = Tex.of("abyssal_locust/abyssal_locust");

    public AbyssalLocustRenderer(EntityRendererProvider.Context ctx) {
        // 0.6 is the shadow radius.
        super(ctx, new AbyssalLocustModel(ctx.m_174023_(ModLayers.ABYSSAL_LOCUST)), 0.6f);
        this.m_115326_(new Wings(this));
    }

    @Override
    public void m_7392_(AbyssalLocustEntity e, float yaw, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light) {
        // Body pass: the wings are left to the translucent layer.
        this.f_115290_.onlyWings(false);
        this.f_115290_.wingsVisible(false);
        super.m_7392_(e, yaw, partialTick, pose, buffers, light);
        // Wing visibility is switched back on after the body pass, so the model is not left with
        // its wings hidden.
        this.f_115290_.wingsVisible(true);
    }

    @Override
    public ResourceLocation m_5478_(AbyssalLocustEntity entity) { return TEXTURE; }

    /** The wings alone, translucent over the body. */
    private static final class Wings extends RenderLayer<AbyssalLocustEntity, AbyssalLocustModel> {

        Wings(RenderLayerParent<AbyssalLocustEntity, AbyssalLocustModel> parent) {
            super(parent);
        }

        @Override
        public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, AbyssalLocustEntity e,
                float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                float netHeadYaw, float headPitch) {
            // An invisible locust gets no wings drawn.
            if (e.m_20145_()) return;
            AbyssalLocustModel model = this.m_117386_();
            model.wingsVisible(true);
            model.onlyWings(true);
            // Alpha is 0.85 while diving and 0.55 otherwise, so swept-back wings read more solid.
            float alpha = e.isDiving() ? 0.85f : 0.55f;
            // The overlay comes from the entity itself, so the wings take the same hurt tint as
            // the body.
            model.m_7695_(pose, buffers.m_6299_(RenderType.m_110473_(TEXTURE)), light,
                    LivingEntityRenderer.m_115338_(e, 0.0f), 1.0f, 1.0f, 1.0f, alpha);
            // onlyWings is cleared again so the model's next use draws the whole model.
            model.onlyWings(false);
        }
    }
}
