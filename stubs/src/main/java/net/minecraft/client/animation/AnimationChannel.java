// Stand-in for Minecraft 1.20.1's AnimationChannel: the keyframes of one property (position, rotation, scale) of a bone.
package net.minecraft.client.animation;

import net.minecraft.client.model.geom.ModelPart;
import org.joml.Vector3f;

public record AnimationChannel(AnimationChannel.Target target, Keyframe... keyframes) {

    @FunctionalInterface
    public interface Target {
        void apply(ModelPart part, Vector3f value);
    }

    @FunctionalInterface
    public interface Interpolation {
        /** Sets dest to the value between keyframes[current] and keyframes[target] at alpha (0..1), times scale. */
        Vector3f apply(Vector3f dest, float alpha, Keyframe[] keyframes, int current, int target, float scale);
    }

    public static class Targets {
        public static final Target f_232250_ = ModelPart::offsetPos; // POSITION
        public static final Target f_232251_ = ModelPart::offsetRotation; // ROTATION
        public static final Target f_232252_ = ModelPart::offsetScale; // SCALE
        public static final Target POSITION = f_232250_;
        public static final Target ROTATION = f_232251_;
        public static final Target SCALE = f_232252_;
    }

    public static class Interpolations {
        public static final Interpolation f_232229_ = (dest, alpha, k, current, target, scale) -> { // LINEAR
            Vector3f a = k[current].target(), b = k[target].target();
            return dest.set(a.x() + (b.x() - a.x()) * alpha, a.y() + (b.y() - a.y()) * alpha, a.z() + (b.z() - a.z()) * alpha).mul(scale);
        };

        public static final Interpolation f_232230_ = (dest, alpha, k, current, target, scale) -> { // CATMULLROM
            Vector3f p0 = k[Math.max(0, current - 1)].target();
            Vector3f p1 = k[current].target();
            Vector3f p2 = k[target].target();
            Vector3f p3 = k[Math.min(k.length - 1, target + 1)].target();
            return dest.set(catmullRom(alpha, p0.x(), p1.x(), p2.x(), p3.x()),
                    catmullRom(alpha, p0.y(), p1.y(), p2.y(), p3.y()),
                    catmullRom(alpha, p0.z(), p1.z(), p2.z(), p3.z())).mul(scale);
        };

        public static final Interpolation LINEAR = f_232229_;
        public static final Interpolation CATMULLROM = f_232230_;

        private static float catmullRom(float t, float p0, float p1, float p2, float p3) {
            return 0.5F * (2.0F * p1 + (p2 - p0) * t + (2.0F * p0 - 5.0F * p1 + 4.0F * p2 - p3) * t * t
                    + (3.0F * p1 - p0 - 3.0F * p2 + p3) * t * t * t);
        }
    }
}
