// Stand-in for Minecraft 1.20.1's BlockEntityRendererProvider: makes a block entity renderer from the client context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> m_173570_(Context context); // create

    /**
     * Unlike Minecraft's context, this stub gives out only the model set and baked layers, not its
     * dispatchers, item renderer or font.
     */
    class Context {
        private final BlockEntityRenderDispatcher dispatcher;
        private final BlockRenderDispatcher blocks;
        private final EntityModelSet models;

        public Context(BlockEntityRenderDispatcher dispatcher, BlockRenderDispatcher blocks, EntityModelSet models) {
            this.dispatcher = dispatcher;
            this.blocks = blocks;
            this.models = models;
        }

        public EntityModelSet m_173585_() { return models; } // getModelSet
        public ModelPart m_173582_(ModelLayerLocation layer) { return models.m_171103_(layer); } // bakeLayer
    }
}
