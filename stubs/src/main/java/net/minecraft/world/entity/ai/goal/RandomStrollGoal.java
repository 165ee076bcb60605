// Stand-in for Minecraft 1.20.1's RandomStrollGoal: now and then walks to a random nearby spot.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class RandomStrollGoal extends Goal {
    protected final PathfinderMob f_25725_; // mob
    protected final double f_25729_; // speedModifier
    protected int f_25730_; // interval
    protected double f_25726_, f_25727_, f_25728_; // wantedX, wantedY, wantedZ

    public RandomStrollGoal(PathfinderMob mob, double speed) { this(mob, speed, 120); }

    public RandomStrollGoal(PathfinderMob mob, double speed, int interval) {
        this.f_25725_ = mob;
        this.f_25729_ = speed;
        this.f_25730_ = interval;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        // A mob with a target never strolls here, and the chance is one in the full interval.
        // Minecraft instead halves the interval and rejects mobs with riders or long idle time.
        if (f_25725_.m_5448_() != null || f_25725_.m_217043_().m_188503_(f_25730_) != 0) return false;
        Vec3 pos = m_7037_();
        if (pos == null) return false;
        f_25726_ = pos.f_82479_;
        f_25727_ = pos.f_82480_;
        f_25728_ = pos.f_82481_;
        return true;
    }

    protected Vec3 m_7037_() { // getPosition
        double a = f_25725_.m_217043_().m_188500_() * Math.PI * 2, r = 3 + f_25725_.m_217043_().m_188500_() * 7;
        int x = (int) Math.floor(f_25725_.m_20185_() + Math.cos(a) * r), z = (int) Math.floor(f_25725_.m_20189_() + Math.sin(a) * r);
        int y = f_25725_.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
        if (Math.abs(y - f_25725_.m_20186_()) > 6) return null;
        return new Vec3(x + 0.5, y, z + 0.5);
    }

    @Override public boolean m_8045_() { return !f_25725_.m_21573_().m_26571_(); }
    @Override public void m_8056_() { f_25725_.m_21573_().m_26519_(f_25726_, f_25727_, f_25728_, f_25729_); }
    @Override public void m_8041_() { f_25725_.m_21573_().m_26573_(); }
}
