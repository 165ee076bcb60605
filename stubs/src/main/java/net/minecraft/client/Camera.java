// Stand-in for Minecraft 1.20.1's Camera: the view's position and orientation, set up from the camera entity.
package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Level level;
    private Entity entity;
    private Vec3 position = Vec3.f_82478_;
    private float xRot, yRot;
    private boolean initialized;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0, 0, 1), up = new Vector3f(0, 1, 0), left = new Vector3f(1, 0, 0);

    /** Places the camera at the entity's eyes (interpolated by partialTick) looking along its rotation. */
    public void m_90575_(Level level, Entity entity, boolean detached, boolean mirror, float partialTick) { // setup
        this.level = level;
        this.entity = entity;
        this.initialized = true;
        m_90572_(entity.f_19859_ + (entity.m_146908_() - entity.f_19859_) * partialTick,
                entity.f_19860_ + (entity.m_146909_() - entity.f_19860_) * partialTick);
        Vec3 eye = entity.m_20299_(partialTick);
        m_90584_(eye.f_82479_, eye.f_82480_, eye.f_82481_);
    }

    public void setup(Level level, Entity entity, float partialTick) { m_90575_(level, entity, false, false, partialTick); }

    protected void m_90572_(float yRot, float xRot) { // setRotation
        this.xRot = xRot;
        this.yRot = yRot;
        // yaw 0 looks south (+Z), yaw 90 west (-X); positive pitch looks down
        rotation.rotationYXZ(-yRot * ((float) Math.PI / 180F), xRot * ((float) Math.PI / 180F), 0.0F);
        forwards.set(0, 0, 1).rotate(rotation);
        up.set(0, 1, 0).rotate(rotation);
        left.set(1, 0, 0).rotate(rotation);
    }

    protected void m_90584_(double x, double y, double z) { // setPosition
        this.position = new Vec3(x, y, z);
    }

    public Vec3 m_90583_() { return position; } // getPosition

    public BlockPos m_90588_() { return BlockPos.m_274561_(position.f_82479_, position.f_82480_, position.f_82481_); } // getBlockPosition

    public float m_90589_() { return xRot; } // getXRot

    public float m_90590_() { return yRot; } // getYRot

    public Quaternionf m_253121_() { return rotation; } // rotation

    public Vector3f m_253058_() { return forwards; } // getLookVector

    public Vector3f m_253028_() { return up; } // getUpVector

    public Vector3f m_252775_() { return left; } // getLeftVector

    public Entity m_90592_() { return entity; } // getEntity

    public boolean m_90593_() { return initialized; } // isInitialized

    /** The fluid (fog) the camera's eye is inside. */
    public FogType m_167685_() { // getFluidInCamera
        if (level == null) return FogType.NONE;
        BlockPos pos = m_90588_();
        FluidState fluid = level.m_6425_(pos);
        if (fluid.m_76178_() || position.f_82480_ >= pos.m_123342_() + fluid.getHeight()) return FogType.NONE;
        if (fluid.m_205070_(FluidTags.f_13131_)) return FogType.WATER;
        if (fluid.m_205070_(FluidTags.f_13132_)) return FogType.LAVA;
        return FogType.NONE;
    }
}
