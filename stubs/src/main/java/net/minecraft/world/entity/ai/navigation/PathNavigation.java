// Stand-in for Minecraft 1.20.1's PathNavigation: moves a mob straight toward a target position or entity.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    protected final Mob f_26494_; // mob
    protected final Level f_26495_; // level
    protected double f_26497_; // speedModifier
    private Vec3 target;
    private Entity targetEntity;
    private int stuckTicks;
    private double lastDistance = Double.MAX_VALUE;

    protected PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    /**
     * Always returns true and stores only the end point. Minecraft computes a path and returns
     * false when none is found.
     */
    public boolean m_26519_(double x, double y, double z, double speed) { // moveTo
        target = new Vec3(x, y, z);
        targetEntity = null;
        return start(speed);
    }

    public boolean m_5624_(Entity entity, double speed) { // moveTo
        targetEntity = entity;
        target = entity.m_20182_();
        return start(speed);
    }

    private boolean start(double speed) {
        f_26497_ = speed;
        stuckTicks = 0;
        lastDistance = Double.MAX_VALUE;
        return true;
    }

    public void m_26517_(double speed) { f_26497_ = speed; } // setSpeedModifier
    public boolean m_26571_() { return target == null; } // isDone
    public boolean m_26572_() { return target != null; } // isInProgress
    public BlockPos m_26567_() { return target == null ? null : BlockPos.m_274561_(target.f_82479_, target.f_82480_, target.f_82481_); } // getTargetPos

    public void m_26573_() { // stop
        target = null;
        targetEntity = null;
    }

    public void m_7638_() { // tick
        if (target == null) return;
        if (targetEntity != null) {
            if (!targetEntity.m_6084_()) {
                m_26573_();
                return;
            }
            target = targetEntity.m_20182_();
        }
        double dx = target.f_82479_ - f_26494_.m_20185_(), dz = target.f_82481_ - f_26494_.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double reach = Math.max(0.5, f_26494_.m_20205_() * 0.5) + (targetEntity != null ? targetEntity.m_20205_() * 0.5 : 0.0);
        if (dist < reach && Math.abs(target.f_82480_ - f_26494_.m_20186_()) < 2.0) {
            m_26573_();
            return;
        }
        if (dist < lastDistance - 0.01) {
            lastDistance = dist;
            stuckTicks = 0;
        } else if (++stuckTicks > 100) {
            m_26573_();
            return;
        }
        // Steers straight at the point with no route around obstacles, unlike Minecraft, which
        // follows path nodes.
        f_26494_.m_21566_().m_6849_(target.f_82479_, target.f_82480_, target.f_82481_, f_26497_);
    }
}
