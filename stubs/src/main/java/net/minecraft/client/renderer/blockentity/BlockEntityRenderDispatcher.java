// Stand-in for Minecraft 1.20.1's BlockEntityRenderDispatcher: finds the renderer of a block entity and calls it.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Builds renderers on reload and draws a block entity by shifting the pose to the block's offset
 * from the camera; the camera position is passed in as an argument, whereas Minecraft's dispatcher
 * uses the camera given to its prepare call.
 */
public class BlockEntityRenderDispatcher implements ResourceManagerReloadListener {
    private final BlockRenderDispatcher blocks;
    private final EntityModelSet models;
    private Map<net.minecraft.world.level.block.entity.BlockEntityType<?>, BlockEntityRenderer<?>> renderers = Map.of();

    public BlockEntityRenderDispatcher() {
        this(new BlockRenderDispatcher(), new EntityModelSet());
    }

    public BlockEntityRenderDispatcher(BlockRenderDispatcher blocks, EntityModelSet models) {
        this.blocks = blocks;
        this.models = models;
    }

    /** Builds the renderers from the registered providers (the host calls it once the layers are registered). */
    @Override
    public void m_6213_(ResourceManager manager) { // onResourceManagerReload
        renderers = BlockEntityRenderers.m_173598_(new BlockEntityRendererProvider.Context(this, blocks, models));
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <E extends BlockEntity> BlockEntityRenderer<E> m_112265_(E be) { // getRenderer
        return (BlockEntityRenderer<E>) renderers.get(be.m_58903_());
    }

    /** Renders the block entity relative to the camera if its renderer wants to. */
    public <E extends BlockEntity> void m_112267_(E be, float partialTick, PoseStack pose, MultiBufferSource buffers, Vec3 camera) { // render
        BlockEntityRenderer<E> r = m_112265_(be);
        if (r == null || be.m_58904_() == null || !r.m_142756_(be, camera)) return;
        pose.m_85836_();
        pose.m_85837_(be.m_58899_().m_123341_() - camera.f_82479_, be.m_58899_().m_123342_() - camera.f_82480_, be.m_58899_().m_123343_() - camera.f_82481_);
        r.m_6922_(be, partialTick, pose, buffers, LevelRenderer.m_109541_(be.m_58904_(), be.m_58899_()), OverlayTexture.f_118083_);
        pose.m_85849_();
    }
}
