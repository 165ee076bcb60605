package com.norvino.sigilsofruin.titan;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Conversions between a titan's model space (pixels from the pivot) and world space, and yaw helpers.
 */
public final class TitanGeometry {

    private TitanGeometry() {
    }

    /** A model-space point carried to world space by the titan's feet, facing and scale. */
    public static Vec3 toWorld(Vec3 feet, float bodyYaw, float scale, Vec3 pixels) {
        double dx = -pixels.f_82479_ * scale / 16.0;
        double dy = pixels.f_82480_ * scale / 16.0;
        double dz = pixels.f_82481_ * scale / 16.0;
        double rad = Math.toRadians(180.0 - bodyYaw);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        return new Vec3(feet.f_82479_ + dx * cos + dz * sin, feet.f_82480_ + dy, feet.f_82481_ - dx * sin + dz * cos);
    }

    /** The horizontal unit vector a body with this yaw faces along. */
    public static Vec3 forward(float bodyYaw) {
        float r = bodyYaw * 0.017453292F;
        return new Vec3(-Mth.m_14031_(r), 0.0, Mth.m_14089_(r));
    }

    /** The yaw that faces from one position toward another. */
    public static float yawTo(Vec3 from, Vec3 to) {
        return (float) (Mth.m_14136_(to.f_82481_ - from.f_82481_, to.f_82479_ - from.f_82479_) * 57.2957763671875) - 90.0F;
    }
}
