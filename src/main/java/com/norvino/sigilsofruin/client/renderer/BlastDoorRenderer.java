package com.norvino.sigilsofruin.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.norvino.sigilsofruin.block.utility.BlastDoorBlock;
import com.norvino.sigilsofruin.blockentity.BlastDoorBlockEntity;
import com.norvino.sigilsofruin.client.model.GeoModel;
import com.norvino.sigilsofruin.client.model.ModLayers;

import javax.annotation.Nullable;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws the whole two-by-three blast door from its part-0 block entity: the frame stays,
 * the panel slides up with the smoothed openness (the block model is particle-only).
 */
public class BlastDoorRenderer implements BlockEntityRenderer<BlastDoorBlockEntity> {

    private static final ResourceLocation TEXTURE = Tex.of("blast_door/blast_door");

    /** How far the panel rises when fully open, in model pixels (just under its 3-block height). */
    private static final float RISE = 44.0f;

    private final GeoModel<Entity> model;
    /** The sliding panel; without one, the whole model slides. */
    @Nullable private final ModelPart panel;

    public BlastDoorRenderer(BlockEntityRendererProvider.Context ctx) {
        this.model = new GeoModel<>(ctx.m_173582_(ModLayers.BLAST_DOOR));
        this.panel = model.hasPart("panel") ? model.part("panel") : null;
    }

    @Override
    public void m_6922_(BlastDoorBlockEntity be, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay) {
        BlockState state = be.m_58900_();
        if (!state.m_61138_(BlastDoorBlock.FACING)) return;
        Direction facing = state.m_61143_(BlastDoorBlock.FACING);
        Direction across = BlastDoorBlock.across(facing);
        float open = Mth.m_14179_(partialTick, be.opennessO, be.openness);
        open = open * open * (3.0f - 2.0f * open); // eased start and stop

        pose.m_85836_();
        // Centre of the doorway's bottom edge: part 0 plus half a block across.
        pose.m_85837_(0.5 + across.m_122429_() * 0.5, 0.0, 0.5 + across.m_122431_() * 0.5);
        pose.m_252781_(Axis.f_252436_.m_252977_(-(facing.m_122435_() + 180f)));
        pose.m_85841_(-1.0f, -1.0f, 1.0f);
        model.m_142109_().m_171331_().forEach(ModelPart::m_233569_);
        if (panel != null) {
            panel.f_104201_ -= open * RISE; // model Y points down
        } else {
            pose.m_85837_(0.0, -open * RISE / 16.0, 0.0);
        }
        model.m_7695_(pose, buffers.m_6299_(RenderType.m_110458_(TEXTURE)),
                light, OverlayTexture.f_118083_, 1, 1, 1, 1);
        pose.m_85849_();
    }
}
