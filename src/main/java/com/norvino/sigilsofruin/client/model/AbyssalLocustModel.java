package com.norvino.sigilsofruin.client.model;

import com.norvino.sigilsofruin.client.animation.SorAnimations;
import com.norvino.sigilsofruin.entity.AbyssalLocustEntity;

import net.minecraft.client.model.geom.ModelPart;

/**
 * Abyssal Locust: plays the fly, dive, sting and death clips and turns the head
 * by half the look angles.
 */
public class AbyssalLocustModel extends GeoModel<AbyssalLocustEntity> {

    private final ModelPart head = part("head");

    public final ModelPart[] wings = {
            part("wing_l"), part("wing_r"),
            part("wing_l2"), part("wing_r2")
    };

    public AbyssalLocustModel(ModelPart root) {
        super(root);
    }

    @Override
    public void m_6973_(AbyssalLocustEntity entity, float limbSwing, float limbSwingAmount,
                      float ageInTicks, float netHeadYaw, float headPitch) {
        root.m_171331_().forEach(ModelPart::m_233569_);

        m_233381_(entity.flyAnimation, SorAnimations.LOCUST_FLY, ageInTicks);
        m_233381_(entity.diveAnimation, SorAnimations.LOCUST_DIVE, ageInTicks);
        m_233381_(entity.stingAnimation, SorAnimations.LOCUST_STING, ageInTicks);
        m_233381_(entity.deathAnimation, SorAnimations.LOCUST_DEATH, ageInTicks);

        head.f_104204_ += netHeadYaw * 0.017453292F * 0.5F;
        head.f_104203_ += headPitch * 0.017453292F * 0.5F;
    }

    /** Shows or hides the wings. */
    public void wingsVisible(boolean visible) {
        for (ModelPart wing : wings) wing.f_104207_ = visible;
    }

    /** When set, every part except the wings is skipped while drawing. */
    public void onlyWings(boolean only) {
        root.m_171331_().forEach(modelPart -> modelPart.f_233556_ = only);
        for (ModelPart wing : wings) {
            wing.f_233556_ = false;
        }
    }
}
