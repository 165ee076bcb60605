package com.norvino.sigilsofruin.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.norvino.sigilsofruin.blockentity.BoundChainBlockEntity;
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
import net.minecraft.world.phys.Vec3;

/**
 * The Chains of Binding over their lifetime: the chain climbs out of the block to its full
 * height until {@link BoundChainBlockEntity#RISE}, strains and glows gold until
 * {@link BoundChainBlockEntity#SNAP}, then breaks where the gold light bursts: the upper
 * length is flung up, the lower length sinks, and both fade out by
 * {@link BoundChainBlockEntity#GONE}.
 */
public class BoundChainRenderer implements BlockEntityRenderer<BoundChainBlockEntity> {

    private static final ResourceLocation TEXTURE = Tex.of("bound_chain/bound_chain");

    /** Length of one link of the model, in blocks. */
    private static final float LINK = 1.0f;
    /** Where the chain breaks, as a fraction of its height (the snap burst's height). */
    private static final float BREAK = 0.6f;

    private final GeoModel<Entity> model;

    public BoundChainRenderer(BlockEntityRendererProvider.Context ctx) {
        this.model = new GeoModel<>(ctx.m_173582_(ModLayers.BOUND_CHAIN));
    }

    @Override
    public void m_6922_(BoundChainBlockEntity be, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay) {
        float t = be.clientAge + partialTick;
        if (t >= BoundChainBlockEntity.GONE) return;
        float height = BoundChainBlockEntity.HEIGHT;
        float rise = Mth.m_14036_(t / BoundChainBlockEntity.RISE, 0f, 1f);
        float shown = height * (1f - (1f - rise) * (1f - rise));
        // Strain between the rise and the snap: a growing tremble and a gold glow.
        float strain = t < BoundChainBlockEntity.RISE || t >= BoundChainBlockEntity.SNAP ? 0f
                : (t - BoundChainBlockEntity.RISE) / (BoundChainBlockEntity.SNAP - BoundChainBlockEntity.RISE);
        float after = t < BoundChainBlockEntity.SNAP ? 0f
                : (t - BoundChainBlockEntity.SNAP) / (BoundChainBlockEntity.GONE - BoundChainBlockEntity.SNAP);
        float alpha = 1f - after;
        float breakAt = height * BREAK;

        model.m_142109_().m_171331_().forEach(ModelPart::m_233569_);
        int links = (int) Math.ceil(height / LINK);
        for (int i = 0; i < links; i++) {
            float y = i * LINK;
            if (y >= shown) break;
            boolean upper = y >= breakAt;
            float dy = 0f;
            if (after > 0f) {
                // The upper length is flung up; the lower one drops back in.
                dy = upper ? after * 6f : -after * after * breakAt;
            }
            float shake = strain * strain * 0.06f * Mth.m_14031_(t * 2.7f + i * 1.3f);
            pose.m_85836_();
            pose.m_85837_(0.5 + shake, dy, 0.5 - shake);
            if (upper && after > 0f) {
                // ...and topples from the break.
                pose.m_85837_(0.0, breakAt, 0.0);
                pose.m_252781_(Axis.f_252529_.m_252977_(after * 40f));
                pose.m_85837_(0.0, y - breakAt, 0.0);
            } else {
                pose.m_85837_(0.0, y, 0.0);
            }
            pose.m_252781_(Axis.f_252436_.m_252977_(i % 2 == 0 ? 0f : 90f)); // links alternate
            pose.m_85841_(-1.0f, -1.0f, 1.0f);
            model.m_7695_(pose, buffers.m_6299_(RenderType.m_110473_(TEXTURE)),
                    light, OverlayTexture.f_118083_, 1f, 1f, 1f, alpha);
            float gold = Math.max(strain, after > 0f ? 1f - after : 0f);
            if (gold > 0.01f) {
                float k = gold * (0.7f + 0.3f * Mth.m_14031_(t * 0.5f + i * 0.4f));
                model.m_7695_(pose, buffers.m_6299_(RenderType.m_110488_(TEXTURE)),
                        15728880, OverlayTexture.f_118083_, k, k * 0.8f, k * 0.35f, 1f);
            }
            pose.m_85849_();
        }
    }

    @Override
    public boolean m_5932_(BoundChainBlockEntity be) {
        return true; // far taller than its block
    }

    public int m_142163_() {
        return 128;
    }

    @Override
    public boolean m_142756_(BoundChainBlockEntity be, Vec3 camera) {
        return Vec3.m_82512_(be.m_58899_()).m_82509_(camera, m_142163_());
    }
}
