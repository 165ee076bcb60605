// Stand-in for Minecraft 1.20.1's EntityRendererProvider: makes an entity renderer from the client context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context); // create

    class Context {
        private final EntityRenderDispatcher dispatcher;
        private final BlockRenderDispatcher blocks;
        private final ResourceManager resources;
        private final EntityModelSet models;

        /**
         * Takes four parts only; Minecraft's Context is also built with the item renderer, the
         * item-in-hand renderer and the font, and hands them out.
         */
        public Context(EntityRenderDispatcher dispatcher, BlockRenderDispatcher blocks, ResourceManager resources, EntityModelSet models) {
            this.dispatcher = dispatcher;
            this.blocks = blocks;
            this.resources = resources;
            this.models = models;
        }

        public EntityRenderDispatcher m_174022_() { return dispatcher; } // getEntityRenderDispatcher
        public BlockRenderDispatcher m_234597_() { return blocks; } // getBlockRenderDispatcher
        public BlockRenderDispatcher getBlockRenderDispatcher() { return blocks; }
        public ResourceManager m_174025_() { return resources; } // getResourceManager
        public EntityModelSet m_174027_() { return models; } // getModelSet
        public ModelPart m_174023_(ModelLayerLocation layer) { return models.m_171103_(layer); } // bakeLayer
    }
}
