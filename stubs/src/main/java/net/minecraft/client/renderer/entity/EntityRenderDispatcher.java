// Stand-in for Minecraft 1.20.1's EntityRenderDispatcher: finds an entity's renderer, culls and calls it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.joml.Quaternionf;

public class EntityRenderDispatcher implements ResourceManagerReloadListener {
    private final BlockRenderDispatcher blocks;
    private final EntityModelSet models;
    private final Quaternionf cameraOrientation = new Quaternionf();
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();

    public EntityRenderDispatcher(BlockRenderDispatcher blocks, EntityModelSet models) {
        this.blocks = blocks;
        this.models = models;
    }

    /** Builds the renderers from the registered providers (the host calls it once the layers are registered). */
    @Override
    public void m_6213_(ResourceManager manager) { // onResourceManagerReload
        renderers = EntityRenderers.m_174049_(new EntityRendererProvider.Context(this, blocks, manager, models));
    }

    /** Camera rotation for billboards: yaw and pitch in degrees, as the camera has them. */
    public void setCameraRotation(float yRot, float xRot) {
        cameraOrientation.rotationYXZ((float) Math.PI - yRot * ((float) Math.PI / 180F), -xRot * ((float) Math.PI / 180F), 0.0F);
    }

    public Quaternionf m_253208_() { return cameraOrientation; } // cameraOrientation

    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) { // getRenderer
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    public <E extends Entity> boolean m_114397_(E entity, Frustum frustum, double camX, double camY, double camZ) { // shouldRender
        EntityRenderer<? super E> r = m_114382_(entity);
        return r != null && r.m_5523_(entity, frustum, camX, camY, camZ);
    }

    /** Renders the entity at (x, y, z) relative to the camera. */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
            PoseStack pose, MultiBufferSource buffers, int light) { // render
        EntityRenderer<? super E> r = m_114382_(entity);
        if (r == null) return;
        pose.m_85836_();
        pose.m_85837_(x, y, z);
        r.m_7392_(entity, yaw, partialTick, pose, buffers, light);
        pose.m_85849_();
    }
}
