// Stand-in for Minecraft 1.20.1's HierarchicalModel: a model tree under one root part, posed by keyframe animations.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.Optional;
import java.util.function.Function;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.KeyframeAnimations;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import org.joml.Vector3f;

public abstract class HierarchicalModel<E extends Entity> extends EntityModel<E> {
    private static final Vector3f ANIMATION_VECTOR_CACHE = new Vector3f();

    public HierarchicalModel() {
        this(RenderType::m_110458_);
    }

    public HierarchicalModel(Function<ResourceLocation, RenderType> renderType) {
        super(renderType);
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) { // renderToBuffer
        m_142109_().m_104306_(pose, consumer, light, overlay, r, g, b, a);
    }

    public abstract ModelPart m_142109_(); // root

    /** The first part anywhere under the root that has a child of this name. */
    public Optional<ModelPart> m_233393_(String name) { // getAnyDescendantWithName
        // A name of root finds nothing here unless some part has a child by that name, while the
        // game's model returns the root part itself for it.
        return m_142109_().m_171331_().filter(p -> p.m_233562_(name)).findFirst().map(p -> p.m_171324_(name));
    }

    protected void m_233381_(AnimationState state, AnimationDefinition animation, float ageInTicks) { // animate
        m_233385_(state, animation, ageInTicks, 1.0F);
    }

    protected void m_233385_(AnimationState state, AnimationDefinition animation, float ageInTicks, float speed) { // animate
        state.m_216974_(ageInTicks, speed);
        state.m_216979_(s -> KeyframeAnimations.m_232319_(this, animation, s.m_216981_(), 1.0F, ANIMATION_VECTOR_CACHE));
    }

    protected void m_267799_(AnimationDefinition animation, float limbSwing, float limbSwingAmount, float maxSpeed, float scaleFactor) { // animateWalk
        long millis = (long) (limbSwing * 50.0F * maxSpeed);
        float scale = Math.min(limbSwingAmount * scaleFactor, 1.0F);
        KeyframeAnimations.m_232319_(this, animation, millis, scale, ANIMATION_VECTOR_CACHE);
    }
}
