// Stand-in for Minecraft 1.20.1's KeyframeAnimations: samples a clip at a time and adds the values onto the model's parts.
package net.minecraft.client.animation;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import org.joml.Vector3f;

public class KeyframeAnimations {

    /** Poses the clip at elapsedMillis (wrapped when looping, held at the end otherwise), weighted by scale. */
    public static void m_232319_(HierarchicalModel<?> model, AnimationDefinition animation, long elapsedMillis, float scale, Vector3f cache) { // animate
        float seconds = elapsedMillis / 1000.0F;
        if (animation.looping() && animation.lengthInSeconds() > 0) seconds %= animation.lengthInSeconds();
        for (Map.Entry<String, List<AnimationChannel>> bone : animation.boneAnimations().entrySet()) {
            Optional<ModelPart> part = model.m_233393_(bone.getKey());
            if (part.isEmpty()) continue;
            for (AnimationChannel channel : bone.getValue()) {
                Keyframe[] k = channel.keyframes();
                if (k.length == 0) continue;
                int current = 0;
                while (current + 1 < k.length && k[current + 1].timestamp() <= seconds) current++;
                int target = Math.min(k.length - 1, current + 1);
                float span = k[target].timestamp() - k[current].timestamp();
                float alpha = span > 0 ? Math.max(0.0F, Math.min(1.0F, (seconds - k[current].timestamp()) / span)) : 0.0F;
                k[target].interpolation().apply(cache, alpha, k, current, target, scale);
                channel.target().apply(part.get(), cache);
            }
        }
    }

    /** Position in model pixels; the model's y axis points down. */
    public static Vector3f m_253126_(float x, float y, float z) { return new Vector3f(x, -y, z); } // posVec

    /** Rotation given in degrees, as radians. */
    public static Vector3f m_253186_(float x, float y, float z) { // degreeVec
        return new Vector3f(x * ((float) Math.PI / 180F), y * ((float) Math.PI / 180F), z * ((float) Math.PI / 180F));
    }

    /** Scale factor (1 = unchanged), stored as the offset from 1 so that weighted clips add up. */
    public static Vector3f m_253004_(double x, double y, double z) { return new Vector3f((float) (x - 1.0), (float) (y - 1.0), (float) (z - 1.0)); } // scaleVec

    public static Vector3f posVec(float x, float y, float z) { return m_253126_(x, y, z); }
    public static Vector3f degreeVec(float x, float y, float z) { return m_253186_(x, y, z); }
    public static Vector3f scaleVec(double x, double y, double z) { return m_253004_(x, y, z); }
}
