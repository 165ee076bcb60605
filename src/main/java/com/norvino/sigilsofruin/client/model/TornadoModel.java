package com.norvino.sigilsofruin.client.model;

import com.norvino.sigilsofruin.client.animation.SorAnimations;
import com.norvino.sigilsofruin.entity.TornadoEntity;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * The tornado: twelve rings, each swayed on its own so the column wobbles.
 */
public class TornadoModel extends GeoModel<TornadoEntity> {

    private final ModelPart[] rings = new ModelPart[12];

    public TornadoModel(ModelPart root) {
        super(root);
        for (int i = 0; i < rings.length; i++) rings[i] = part("ring_" + i);
    }

    @Override
    public void m_6973_(TornadoEntity entity, float limbSwing, float limbSwingAmount,
                      float ageInTicks, float netHeadYaw, float headPitch) {
        root.m_171331_().forEach(ModelPart::m_233569_);
        m_233381_(entity.animation, SorAnimations.TORNADO_SPIN, ageInTicks);

        // per-ring sway on top of the clip, growing with the ring index;
        // the entity id offsets the phase so tornadoes don't move in sync
        float phase = entity.m_19879_() * 0.7F;
        for (int i = 0; i < rings.length; i++) {
            float ringFactor = i / (float) (rings.length - 1);
            rings[i].f_104200_ += Mth.m_14031_(ageInTicks * 0.045F + phase + i * 0.32F) * ringFactor * ringFactor * 9.0F;
            rings[i].f_104202_ += Mth.m_14089_(ageInTicks * 0.037F + phase + i * 0.27F) * ringFactor * ringFactor * 7.0F;
        }
    }
}
