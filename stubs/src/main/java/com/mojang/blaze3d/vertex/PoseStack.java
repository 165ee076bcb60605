// Stand-in for Minecraft 1.20.1's PoseStack: a stack of pose and normal matrices with real matrix maths.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); } // translate

    public void m_252880_(float x, float y, float z) { // translate
        stack.getLast().pose.translate(x, y, z);
    }

    public void translate(float x, float y, float z) { m_252880_(x, y, z); }

    public void m_85841_(float x, float y, float z) { // scale
        Pose p = stack.getLast();
        p.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0) p.normal.scale(-1);
            return;
        }
        float ix = 1 / x, iy = 1 / y, iz = 1 / z;
        float cbrt = (float) Math.cbrt(ix * iy * iz);
        p.normal.scale(cbrt * ix, cbrt * iy, cbrt * iz);
    }

    public void scale(float x, float y, float z) { m_85841_(x, y, z); }

    public void m_252781_(Quaternionf q) { // mulPose
        Pose p = stack.getLast();
        p.pose.rotate(q);
        p.normal.rotate(q);
    }

    public void mulPose(Quaternionf q) { m_252781_(q); }

    public void m_85836_() { // pushPose
        Pose p = stack.getLast();
        stack.addLast(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal)));
    }

    public void pushPose() { m_85836_(); }

    public void m_85849_() { // popPose
        // Popping the base pose throws here, whereas the real popPose just removes the last pose
        // with no check.
        if (stack.size() == 1) throw new IllegalStateException("Pose stack underflow");
        stack.removeLast();
    }

    public void popPose() { m_85849_(); }

    public Pose m_85850_() { return stack.getLast(); } // last

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f m_252922_() { return pose; } // pose
        public Matrix3f m_252943_() { return normal; } // normal
        public Matrix4f pose() { return pose; }
        public Matrix3f normal() { return normal; }
    }
}
