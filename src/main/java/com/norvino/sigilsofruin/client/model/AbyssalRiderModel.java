/*
 * Poses the Abyssal Rider each frame: each part is first passed to m_233569_, then limb swing
 * drives the gallop clip, five entity-held animation states play against ageInTicks, and last the
 * look angles are added to the neck and head.
 */
package com.norvino.sigilsofruin.client.model;

import com.norvino.sigilsofruin.client.animation.SorAnimations;
import com.norvino.sigilsofruin.entity.AbyssalRiderEntity;

import net.minecraft.client.model.geom.ModelPart;

/**
 * Abyssal Rider: the neck follows the look yaw, while the head takes the look pitch.
 */
public class AbyssalRiderModel extends GeoModel<AbyssalRiderEntity> {

    /**
     * Field initializers run after the superclass constructor has returned, so each part is looked
     * up by name once per model instance.
     */
    private final ModelPart head = part("head");
    private final ModelPart neck = part("neck");

    public AbyssalRiderModel(ModelPart root) {
        super(root);
    }

    @Override
    public void m_6973_(AbyssalRiderEntity entity, float limbSwing, float limbSwingAmount,
                      float ageInTicks, float netHeadYaw, float headPitch) {
        root.m_171331_().forEach(ModelPart::m_233569_);

        m_267799_(SorAnimations.RIDER_GALLOP, limbSwing, limbSwingAmount, 1.6F, 2.5F);
        m_233381_(entity.idleAnimationState(), SorAnimations.RIDER_IDLE, ageInTicks);
        m_233381_(entity.rearAnimation, SorAnimations.RIDER_REAR, ageInTicks);
        m_233381_(entity.breathAnimation, SorAnimations.RIDER_BREATH, ageInTicks);
        m_233381_(entity.whipAnimation, SorAnimations.RIDER_WHIP, ageInTicks);
        m_233381_(entity.deathAnimation, SorAnimations.RIDER_DEATH, ageInTicks);

        // Degrees become radians and are scaled, then added on top of what the clips set: a 30°
        // yaw gives 30 × 0.017453292 × 0.4 ≈ 0.209 rad on the neck, and a 20° pitch gives 20 ×
        // 0.017453292 × 0.5 ≈ 0.175 rad on the head.
        neck.f_104204_ += netHeadYaw * 0.017453292F * 0.4F;
        head.f_104203_ += headPitch * 0.017453292F * 0.5F;
    }
}
