package com.norvino.sigilsofruin.client.titan;

import com.norvino.sigilsofruin.client.model.GeoModel;
import com.norvino.sigilsofruin.entity.TitanEntity;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.KeyframeAnimations;
import net.minecraft.client.model.geom.ModelPart;

import org.joml.Vector3f;

/**
 * Pose builder for both titans. Poses come from baked keyframe clips, and the
 * previous clip is cross-faded into the current one when the animation changes.
 */
public class TitanModel extends GeoModel<TitanEntity> {
    private static final Vector3f CACHE = new Vector3f();
    /** Ticks over which the previous clip cross-fades into the current one. */
    private static final float BLEND_TICKS = 7f;

    public TitanModel(ModelPart root) {
        super(root);
    }

    /** Resets every part, then applies the current clip, blended with the
     *  previous one while a transition is running. */
    public void pose(TitanEntity titan, float time) {
        root.m_171331_().forEach(ModelPart::m_233569_);
        TitanClientState st = TitanClientState.of(titan);
        st.track(titan, time);

        AnimationDefinition cur = TitanAnimLoader.clip(titan.kind(), titan.anim());
        float curT = Math.max(0f, time - titan.animStart()) * titan.animSpeed();
        float blend = st.prevAnim == null ? 1f : Math.min(1f, (time - st.blendStart) / BLEND_TICKS);
        if (blend < 1f) {
            AnimationDefinition prev = TitanAnimLoader.clip(titan.kind(), st.prevAnim);
            float prevT = Math.max(0f, time - st.prevStart) * st.prevSpeed;
            float w = blend * blend * (3f - 2f * blend); // smoothstep
            KeyframeAnimations.m_232319_(this, prev, (long) (prevT * 50), 1f - w, CACHE);
            KeyframeAnimations.m_232319_(this, cur, (long) (curT * 50), w, CACHE);
        } else {
            KeyframeAnimations.m_232319_(this, cur, (long) (curT * 50), 1f, CACHE);
        }
    }

    @Override
    public void m_6973_(TitanEntity titan, float limbSwing, float limbSwingAmount,
            float ageInTicks, float netHeadYaw, float headPitch) {
        // Only reset every part here; the actual posing happens in pose().
        root.m_171331_().forEach(ModelPart::m_233569_);
    }
}
