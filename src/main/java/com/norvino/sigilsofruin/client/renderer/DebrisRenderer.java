/*
 * Draws a debris entity as the block model of its own block state, tumbling about its centre. The
 * render method reads the entity's state and spin values, builds a rotation from them and hands
 * the block to the game's block renderer. Then it calls the base renderer with the unchanged
 * arguments.
 */
package com.norvino.sigilsofruin.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.norvino.sigilsofruin.entity.DebrisEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

/** Tumbling chunk of debris, rendered as the real block model. */
public class DebrisRenderer extends EntityRenderer<DebrisEntity> {

    public DebrisRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.4f;
    }

    @Override
    public void m_7392_(DebrisEntity e, float yaw, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light) {
        BlockState state = e.blockState();
        // States whose shape is not MODEL are skipped entirely, so nothing is drawn for them and
        // the base renderer is not called either.
        if (state.m_60799_() != RenderShape.MODEL) return;
        // Blends the previous and current spin by the partial tick so the rotation moves smoothly
        // between game ticks.
        float spin = Mth.m_14179_(partialTick, e.spinO, e.spin);
        pose.m_85836_();
        // Lifting by half a block before rotating and shifting back by half a block afterwards
        // makes the unit block cube turn about its own centre instead of a corner.
        pose.m_85837_(0.0, 0.5, 0.0);
        // The two axes turn at different rates (1.3 and 0.7 times spin), and the m_19879_ term
        // shifts the first angle per entity. For example, a value of 2 adds 74, so pieces thrown
        // together do not tumble in step.
        pose.m_252781_(Axis.f_252529_.m_252977_(spin * 1.3f + e.m_19879_() * 37));
        pose.m_252781_(Axis.f_252403_.m_252977_(spin * 0.7f));
        pose.m_85837_(-0.5, -0.5, -0.5);
        Minecraft.m_91087_().m_91289_().renderSingleBlock(
                state, pose, buffers, light, OverlayTexture.f_118083_,
                ModelData.EMPTY, null);
        pose.m_85849_();
        super.m_7392_(e, yaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(DebrisEntity entity) {
        // Returns the atlas location because the block is drawn from the block atlas rather than
        // from a texture of its own.
        return TextureAtlas.f_118259_;
    }
}
