package com.norvino.sigilsofruin.client.model;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.KeyframeAnimations;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;

import org.joml.Vector3f;

/**
 * The keyframe model base: a mesh built by {@link GeoLoader} plus helpers to
 * look up parts and pose keyframe animations.
 */
public class GeoModel<T extends Entity> extends HierarchicalModel<T> {

    private static final Vector3f CACHE = new Vector3f();

    protected final ModelPart root;

    public GeoModel(ModelPart root) {
        super(RenderType::m_110473_);
        this.root = root;
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    /** The named part; throws if the mesh is missing it. */
    public ModelPart part(String name) {
        return m_233393_(name).orElseThrow(() -> new IllegalStateException("model has no part " + name));
    }

    public boolean hasPart(String name) {
        return m_233393_(name).isPresent();
    }

    /** Resets every part to its rest pose, then poses the animation at "time". */
    public void pose(AnimationDefinition animation, float ageInTicks) {
        root.m_171331_().forEach(ModelPart::m_233569_);
        KeyframeAnimations.m_232319_(this, animation, (long) (ageInTicks * 50.0F), 1.0F, CACHE);
    }

    /** Adds another animation layer on top of the current pose. */
    public void layer(AnimationDefinition animation, float ageInTicks, float scale) {
        KeyframeAnimations.m_232319_(this, animation, (long) (ageInTicks * 50.0F), scale, CACHE);
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        root.m_171331_().forEach(ModelPart::m_233569_);
    }
}
