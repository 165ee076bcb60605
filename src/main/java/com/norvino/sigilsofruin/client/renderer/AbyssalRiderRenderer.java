package com.norvino.sigilsofruin.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.norvino.sigilsofruin.client.model.AbyssalRiderModel;
import com.norvino.sigilsofruin.client.model.ModLayers;
import com.norvino.sigilsofruin.entity.AbyssalRiderEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * The Abyssal Rider. While it rears, the whole body pitches back on its hind legs over
 * the one-second rear clip, rising and settling again.
 */
public class AbyssalRiderRenderer extends MobRenderer<AbyssalRiderEntity, AbyssalRiderModel> {

    private static final ResourceLocation TEXTURE = Tex.of("abyssal_rider/abyssal_rider");

    /** Distance in blocks from the centre to the hind feet, the rear's pivot. */
    private static final float HIND_PIVOT = 0.7f;

    public AbyssalRiderRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new AbyssalRiderModel(ctx.m_174023_(ModLayers.ABYSSAL_RIDER)), 0.9f);
    }

    @Override
    protected void m_7523_(AbyssalRiderEntity e, PoseStack pose, float ageInTicks, float bodyYaw,
            float partialTick) {
        super.m_7523_(e, pose, ageInTicks, bodyYaw, partialTick);
        if (e.isRearing()) {
            // Rises over the clip's first half and settles over the second.
            float t = Mth.m_14036_(e.rearAnimation.m_216981_() / 1000.0f, 0.0f, 1.0f);
            float lift = Mth.m_14031_(t * 3.1415927f) * 35.0f;
            // The front faces -Z here; pivot on the hind feet at +Z and lift the front.
            pose.m_85837_(0.0, 0.0, HIND_PIVOT);
            pose.m_252781_(Axis.f_252529_.m_252977_(lift));
            pose.m_85837_(0.0, 0.0, -HIND_PIVOT);
        }
    }

    @Override
    public ResourceLocation m_5478_(AbyssalRiderEntity entity) { return TEXTURE; }
}
