// Stand-in for Minecraft 1.20.1's LookControl: turns a mob's head toward a point.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl implements Control {
    protected final Mob f_24937_; // mob
    protected float f_24938_, f_24939_; // yMaxRotSpeed, xMaxRotAngle
    protected int f_186068_; // lookAtCooldown
    protected double f_24941_, f_24942_, f_24943_; // wantedX, wantedY, wantedZ

    public LookControl(Mob mob) {
        this.f_24937_ = mob;
    }

    public void m_24964_(Vec3 v) { m_24946_(v.f_82479_, v.f_82480_, v.f_82481_); } // setLookAt
    public void m_148051_(Entity e) { m_24946_(e.m_20185_(), e.m_20188_(), e.m_20189_()); } // setLookAt
    /**
     * Uses fixed speeds of 10 and 40, where Minecraft reads the mob's head rotation speed and max
     * head pitch, so overrides of those have no effect.
     */
    public void m_24946_(double x, double y, double z) { m_24950_(x, y, z, 10.0F, 40.0F); } // setLookAt

    public void m_24960_(Entity e, float yMax, float xMax) { // setLookAt
        m_24950_(e.m_20185_(), e instanceof LivingEntity ? e.m_20188_() : (e.m_20191_().f_82289_ + e.m_20191_().f_82292_) / 2.0, e.m_20189_(), yMax, xMax);
    }

    public void m_24950_(double x, double y, double z, float yMax, float xMax) { // setLookAt
        f_24941_ = x;
        f_24942_ = y;
        f_24943_ = z;
        f_24938_ = yMax;
        f_24939_ = xMax;
        f_186068_ = 2;
    }

    public boolean m_186069_() { return f_186068_ > 0; } // isLookingAtTarget

    /**
     * Unlike Minecraft, this does not reset pitch each tick or clamp head yaw to body yaw while
     * the mob navigates.
     */
    public void m_8128_() { // tick
        if (f_186068_ > 0) {
            f_186068_--;
            double dx = f_24941_ - f_24937_.m_20185_(), dy = f_24942_ - f_24937_.m_20188_(), dz = f_24943_ - f_24937_.m_20189_();
            double h = Math.sqrt(dx * dx + dz * dz);
            if (Math.abs(dy) > 1.0E-5 || h > 1.0E-5) {
                float yaw = (float) (Mth.m_14136_(dz, dx) * (180F / Math.PI)) - 90.0F;
                float pitch = (float) (-(Mth.m_14136_(dy, h) * (180F / Math.PI)));
                f_24937_.f_20885_ = rotateTowards(f_24937_.f_20885_, yaw, f_24938_);
                f_24937_.m_146926_(rotateTowards(f_24937_.m_146909_(), pitch, f_24939_));
            }
        } else {
            f_24937_.f_20885_ = rotateTowards(f_24937_.f_20885_, f_24937_.f_20883_, 10.0F);
        }
    }

    protected float rotateTowards(float from, float to, float max) {
        float d = Mth.m_14177_(to - from);
        return from + Math.max(-max, Math.min(max, d));
    }
}
