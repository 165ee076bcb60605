/*
 * Renders a funnel entity. isWedge() picks one of two models and textures, the model is scaled
 * non-uniformly from the funnel height and base radius, and the result fades with strength, with
 * satellites drawn fainter. Below a strength of 0.02 nothing is drawn.
 */
package com.norvino.sigilsofruin.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.norvino.sigilsofruin.client.model.ModLayers;
import com.norvino.sigilsofruin.client.model.TornadoModel;
import com.norvino.sigilsofruin.entity.TornadoEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * The funnel: the ring model (or the wedge model for wedge funnels) stretched to the
 * entity's funnel height and base radius, fading with the storm's strength.
 */
public class TornadoRenderer extends EntityRenderer<TornadoEntity> {

    private static final ResourceLocation TEXTURE = Tex.of("tornado/tornado");
    private static final ResourceLocation WEDGE_TEXTURE = Tex.of("wedge_tornado/wedge_tornado");

    /** Model size in blocks: the default funnel (48 tall, radius 4) at 1/16 scale. */
    private static final float MODEL_HEIGHT = 3.0f;
    /**
     * For example, the default funnel's radius of 4 at 1/16 scale gives 0.25.
     */
    private static final float MODEL_RADIUS = 0.25f;

    private final TornadoModel model;
    private final TornadoModel wedge;

    public TornadoRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.model = new TornadoModel(ctx.m_174023_(ModLayers.TORNADO));
        this.wedge = new TornadoModel(ctx.m_174023_(ModLayers.WEDGE_TORNADO));
        // No shadow.
        this.f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(TornadoEntity e, float yaw, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light) {
        float strength = e.strength(partialTick);
        // Strength may exceed 1, since it is capped only when alpha is computed below; this check
        // drops only near-zero values.
        if (strength < 0.02f) return;
        boolean isWedge = e.isWedge();
        TornadoModel m = isWedge ? wedge : model;
        // A funnel 48 tall with radius 4 gets sy = 16 and sxz = 16. At 96 tall with the same
        // radius, sy is 32 and sxz stays 16, so the funnel grows taller without growing wider.
        float sy = e.funnelHeight() / MODEL_HEIGHT;
        float sxz = e.baseRadius() / MODEL_RADIUS;
        // Satellite vortices are thinner, fainter ropes beside the main funnel.
        float alpha = Math.min(1.0f, strength) * (e.isSatellite() ? 0.55f : 0.85f);
        pose.m_85836_();
        pose.m_85841_(sxz, sy, sxz);
        pose.m_85841_(-1.0f, -1.0f, 1.0f);
        // Animation time is the tick age plus the partial tick.
        m.m_6973_(e, 0, 0, e.f_19797_ + partialTick, 0, 0);
        m.m_7695_(pose, buffers.m_6299_(RenderType.m_110473_(isWedge ? WEDGE_TEXTURE : TEXTURE)),
                light, OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, alpha);
        pose.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(TornadoEntity entity) {
        // Matches the texture that the render method uses for the same wedge choice.
        return entity.isWedge() ? WEDGE_TEXTURE : TEXTURE;
    }
}
