// Stand-in for Minecraft 1.20.1's EntityDimensions: an entity's width and height.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntityDimensions {
    public final float f_20377_; // width
    public final float f_20378_; // height
    public final boolean f_20379_; // fixed

    public EntityDimensions(float width, float height, boolean fixed) {
        this.f_20377_ = width;
        this.f_20378_ = height;
        this.f_20379_ = fixed;
    }

    public static EntityDimensions m_20395_(float width, float height) { return new EntityDimensions(width, height, false); } // scalable
    public static EntityDimensions m_20398_(float width, float height) { return new EntityDimensions(width, height, true); } // fixed

    public AABB m_20384_(Vec3 pos) { return m_20393_(pos.f_82479_, pos.f_82480_, pos.f_82481_); } // makeBoundingBox

    public AABB m_20393_(double x, double y, double z) { // makeBoundingBox
        double r = f_20377_ / 2.0;
        return new AABB(x - r, y, z - r, x + r, y + f_20378_, z + r);
    }

    public EntityDimensions m_20388_(float f) { return m_20390_(f, f); } // scale
    public EntityDimensions m_20390_(float w, float h) { return f_20379_ || w == 1 && h == 1 ? this : m_20395_(f_20377_ * w, f_20378_ * h); } // scale
    @Override public String toString() { return "EntityDimensions w=" + f_20377_ + ", h=" + f_20378_ + ", fixed=" + f_20379_; }
}
