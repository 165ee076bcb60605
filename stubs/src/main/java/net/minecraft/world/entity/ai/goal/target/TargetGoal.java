// Stand-in for Minecraft 1.20.1's TargetGoal: keeps a mob's target while it stays valid and in range.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends Goal {
    protected final Mob f_26135_; // mob
    protected final boolean f_26136_; // mustSee
    protected LivingEntity f_26137_; // targetMob
    private int unseenTicks;

    protected TargetGoal(Mob mob, boolean mustSee) {
        this.f_26135_ = mob;
        this.f_26136_ = mustSee;
    }

    protected double m_7623_() { return f_26135_.m_21133_(Attributes.f_22277_); } // getFollowDistance

    protected static boolean validTarget(Mob mob, LivingEntity target) {
        if (target == null || target == mob || !target.m_6084_()) return false;
        return !(target instanceof Player p && (p.m_5833_() || p.m_7500_() || p.m_150110_().f_35934_));
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = f_26135_.m_5448_();
        if (target == null) target = f_26137_;
        // No team check is made here; Minecraft also drops a target on the mob's own team.
        if (!validTarget(f_26135_, target)) return false;
        double d = m_7623_();
        if (f_26135_.m_20280_(target) > d * d) return false;
        if (f_26136_) {
            if (f_26135_.m_142582_(target)) unseenTicks = 0;
            else if (++unseenTicks > 60) return false;
        }
        f_26135_.m_6710_(target);
        return true;
    }

    @Override
    public void m_8056_() { unseenTicks = 0; }

    @Override
    public void m_8041_() {
        f_26135_.m_6710_(null);
        f_26137_ = null;
    }
}
