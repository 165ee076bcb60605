// Stand-in for Minecraft 1.20.1's NearestAttackableTargetGoal: targets the nearest entity of a kind within follow range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> f_26048_; // targetType
    protected final int f_26049_; // randomInterval
    private final Predicate<LivingEntity> selector;

    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee) { this(mob, type, 10, mustSee, false, null); }

    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee, Predicate<LivingEntity> selector) {
        this(mob, type, 10, mustSee, false, selector);
    }

    /**
     * The mustReach argument is ignored here.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> type, int interval, boolean mustSee, boolean mustReach, Predicate<LivingEntity> selector) {
        super(mob, mustSee);
        this.f_26048_ = type;
        // Halves by rounding down, while Minecraft rounds up, so an odd interval waits less here:
        // 3 gives 1 here and 2 there.
        this.f_26049_ = interval / 2;
        this.selector = selector;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (f_26049_ > 0 && f_26135_.m_217043_().m_188503_(f_26049_) != 0) return false;
        double range = m_7623_(), best = Double.MAX_VALUE;
        f_26137_ = null;
        for (T e : f_26135_.m_9236_().m_6443_(f_26048_, f_26135_.m_20191_().m_82377_(range, 4.0, range), x -> true)) {
            if (!validTarget(f_26135_, e) || selector != null && !selector.test(e)) continue;
            if (f_26136_ && !f_26135_.m_142582_(e)) continue;
            double d = e.m_20280_(f_26135_);
            if (d < best && d <= range * range) {
                best = d;
                f_26137_ = e;
            }
        }
        return f_26137_ != null;
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(f_26137_);
        super.m_8056_();
    }
}
