/*
 * Renders a seismograph block entity in two passes inside one centred, block-facing transform. The
 * first pass draws the model with the drum and needle angles taken from the block entity's
 * previous and current values at partialTick. The second pass draws the entity's trace array as
 * line segments bent around the drum, each sample shifting its point sideways.
 */
package com.norvino.sigilsofruin.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.block.utility.SeismographBlock;
import com.norvino.sigilsofruin.blockentity.SeismographBlockEntity;
import com.norvino.sigilsofruin.client.model.GeoModel;
import com.norvino.sigilsofruin.client.model.ModLayers;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renders the seismograph model with its rotating drum and swinging needle,
 * then draws the block entity's recorded trace as line segments wrapped
 * around the drum.
 */
public class SeismographRenderer implements BlockEntityRenderer<SeismographBlockEntity> {

    private static final ResourceLocation TEXTURE =
            SigilsOfRuin.id("textures/entity/seismograph/seismograph.png");

    private final GeoModel<Entity> model;
    private final ModelPart drum;
    private final ModelPart needle;

    public SeismographRenderer(BlockEntityRendererProvider.Context ctx) {
        // The drum and needle parts are fetched once here and then re-posed every frame.
        this.model = new GeoModel<>(ctx.m_173582_(ModLayers.SEISMOGRAPH));
        this.drum = model.part("drum");
        this.needle = model.part("needle");
    }

    @Override
    public void m_6922_(SeismographBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        pose.m_85836_();
        pose.m_85837_(0.5, 0.0, 0.5);
        // A block state without FACING gives yaw 0, so the model is still drawn with the 180
        // degree turn.
        float yaw = be.m_58900_().m_61138_(SeismographBlock.FACING)
                ? be.m_58900_().m_61143_(SeismographBlock.FACING).m_122435_() : 0f;
        pose.m_252781_(Axis.f_252436_.m_252977_(-(yaw + 180f)));

        // Model pass with the drum and needle posed for this frame.
        pose.m_85836_();
        pose.m_85841_(-1.0f, -1.0f, 1.0f);
        // Runs before the two angle writes every frame.
        resetPose(model);
        // 0.017453292 is pi/180, so the drum value is taken as degrees and turned three times as
        // far in radians.
        drum.f_104203_ = Mth.m_14179_(partialTick, be.drumO, be.drum) * 0.017453292F * 3f;
        needle.f_104204_ = Mth.m_14179_(partialTick, be.needleO, be.needle) * 0.55f;
        model.m_7695_(pose, buffers.m_6299_(RenderType.m_110458_(TEXTURE)),
                light, OverlayTexture.f_118083_, 1, 1, 1, 1);
        pose.m_85849_();

        // The trace: one segment per pair of samples, following the drum's
        // circumference, offset sideways by the sample's amplitude.
        VertexConsumer lines = buffers.m_6299_(RenderType.m_110504_());
        // Read after the inner pop, so the segments use the centred, rotated space.
        Matrix4f mat = pose.m_85850_().m_252922_();
        Matrix3f nrm = pose.m_85850_().m_252943_();
        // With fewer than two samples the bound is at most 0 and no segment is drawn.
        for (int i = 0; i < be.trace.length - 1; i++) {
            // Sample i sits at angle i times 0.045, so i=10 gives 0.45 and its partner 0.495.
            float v0 = i * PAPER_SPAN;
            float v1 = (i + 1) * PAPER_SPAN;
            // A sample of 1 moves its point to x = -0.15, and -1 moves it to +0.15.
            float x0 = -be.trace[i] * AMP_HALF_WIDTH;
            float x1 = -be.trace[i + 1] * AMP_HALF_WIDTH;
            lines.m_252986_(mat, x0, PAPER_Y + DRUM_RADIUS * Mth.m_14089_(v0), -DRUM_RADIUS * Mth.m_14031_(v0)).m_6122_(40, 24, 70, 255).m_252939_(nrm, 0, 1, 0).m_5752_();
            lines.m_252986_(mat, x1, PAPER_Y + DRUM_RADIUS * Mth.m_14089_(v1), -DRUM_RADIUS * Mth.m_14031_(v1)).m_6122_(40, 24, 70, 255).m_252939_(nrm, 0, 1, 0).m_5752_();
        }
        pose.m_85849_();
    }

    /**
     * 0.171875 is 11/64 of a block.
     */
    private static final float DRUM_RADIUS = 0.171875f;
    private static final float PAPER_SPAN = 0.045f;
    private static final float AMP_HALF_WIDTH = 0.15f;
    private static final float PAPER_Y = 0.5f;

    private static void resetPose(GeoModel<Entity> m) {
        // Applies the reset to every part the model's root lists.
        m.m_142109_().m_171331_().forEach(ModelPart::m_233569_);
    }
}
