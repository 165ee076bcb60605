// Stand-in for Minecraft 1.20.1's com.mojang.math.Axis: rotation axes that build JOML quaternions.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@FunctionalInterface
public interface Axis {
    Axis f_252495_ = a -> new Quaternionf().rotationAxis(a, -1f, 0f, 0f); // XN
    Axis f_252403_ = a -> new Quaternionf().rotationX(a); // XP
    Axis f_252393_ = a -> new Quaternionf().rotationAxis(a, 0f, -1f, 0f); // YN
    Axis f_252436_ = a -> new Quaternionf().rotationY(a); // YP
    Axis f_252392_ = a -> new Quaternionf().rotationAxis(a, 0f, 0f, -1f); // ZN
    Axis f_252529_ = a -> new Quaternionf().rotationZ(a); // ZP
    Axis XN = f_252495_, XP = f_252403_, YN = f_252393_, YP = f_252436_, ZN = f_252392_, ZP = f_252529_;

    static Axis of(Vector3f axis) {
        return a -> new Quaternionf().rotationAxis(a, axis);
    }

    Quaternionf m_252961_(float radians); // rotation

    default Quaternionf rotation(float radians) {
        return m_252961_(radians);
    }

    /**
     * Math.toRadians converts in double; Minecraft multiplies by a float factor, so the last bits
     * can differ.
     */
    default Quaternionf m_252977_(float degrees) { // rotationDegrees
        return m_252961_((float) Math.toRadians(degrees));
    }

    default Quaternionf rotationDegrees(float degrees) {
        return m_252977_(degrees);
    }
}
