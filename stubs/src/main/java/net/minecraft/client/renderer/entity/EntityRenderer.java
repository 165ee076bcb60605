// Stand-in for Minecraft 1.20.1's EntityRenderer: base of the mod's entity renderers (culling is real, shadows and names draw nothing).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * Culls by distance, then by the no-culling flag or the frustum, without Minecraft's half-block
 * widening of the culling box or its leash check; render draws no name tag, and the texture
 * defaults to TextureAtlas.f_118259_ where Minecraft's getter is abstract.
 */
public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_; // entityRenderDispatcher
    protected float f_114477_; // shadowRadius
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.m_174022_();
    }

    /** The shadow radius the subclass set, under either name. */
    public float shadowRadius() { return shadowRadius != 0 ? shadowRadius : f_114477_; }

    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) { // shouldRender
        if (!entity.m_6000_(camX, camY, camZ)) return false;
        return entity.f_19811_ || frustum.m_113029_(entity.m_6921_());
    }

    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) { // render
        render(entity, yaw, partialTick, pose, buffers, light);
    }

    public void render(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) { }

    public ResourceLocation m_5478_(T entity) { return getTextureLocation(entity); } // getTextureLocation

    public ResourceLocation getTextureLocation(T entity) { return TextureAtlas.f_118259_; }

    public EntityRenderDispatcher entityRenderDispatcher() { return f_114476_; }
}
