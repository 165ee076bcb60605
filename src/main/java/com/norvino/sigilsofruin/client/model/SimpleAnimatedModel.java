/*
 * Plays a single animation clip on a model: the constructor takes the clip and a function that
 * picks the AnimationState from the entity. On each m_6973_ call every part goes through
 * m_233569_, then the picked state is applied with ageInTicks.
 */
package com.norvino.sigilsofruin.client.model;

import java.util.function.Function;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;

/** Poses one clip from an entity-owned animation state. */
public class SimpleAnimatedModel<T extends Entity> extends GeoModel<T> {

    private final AnimationDefinition animation;
    /**
     * Applied to the entity on every m_6973_ call, so it can return a different state object each
     * time.
     */
    private final Function<T, AnimationState> state;

    public SimpleAnimatedModel(ModelPart root, AnimationDefinition animation, Function<T, AnimationState> state) {
        super(root);
        this.animation = animation;
        this.state = state;
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        root.m_171331_().forEach(ModelPart::m_233569_);
        // Only ageInTicks drives the clip; the limb and look arguments are not used.
        m_233381_(state.apply(entity), animation, ageInTicks);
    }
}
