// Stand-in for Minecraft 1.20.1's GoalSelector: runs a mob's goals by priority, each holding the flags it needs.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class GoalSelector {
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    /**
     * Takes no arguments here, while Minecraft's constructor takes a profiler supplier.
     */
    public GoalSelector() {
    }

    public void m_25352_(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); } // addGoal

    public void m_25363_(Goal goal) { // removeGoal
        availableGoals.stream().filter(w -> w.m_26015_() == goal).filter(WrappedGoal::m_7620_).forEach(WrappedGoal::m_8041_);
        availableGoals.removeIf(w -> w.m_26015_() == goal);
    }

    public void m_262460_(Predicate<Goal> filter) { // removeAllGoals
        availableGoals.stream().filter(w -> filter.test(w.m_26015_())).filter(WrappedGoal::m_7620_).forEach(WrappedGoal::m_8041_);
        availableGoals.removeIf(w -> filter.test(w.m_26015_()));
    }

    public Set<WrappedGoal> m_148105_() { return availableGoals; } // getAvailableGoals
    public Stream<WrappedGoal> m_25386_() { return availableGoals.stream().filter(WrappedGoal::m_7620_); } // getRunningGoals
    public void m_25355_(Goal.Flag flag) { disabledFlags.add(flag); } // disableControlFlag
    public void m_25374_(Goal.Flag flag) { disabledFlags.remove(flag); } // enableControlFlag
    public void m_25360_(Goal.Flag flag, boolean enabled) { if (enabled) m_25374_(flag); else m_25355_(flag); } // setControlFlag

    private boolean usesDisabled(WrappedGoal g) {
        for (Goal.Flag f : g.m_7684_()) if (disabledFlags.contains(f)) return true;
        return false;
    }

    /** Stops goals that can no longer run, starts usable ones whose flags are free or held by lower-priority goals, ticks the running ones. */
    public void m_25373_() { // tick
        for (WrappedGoal g : availableGoals) {
            if (g.m_7620_() && (usesDisabled(g) || !g.m_8045_())) g.m_8041_();
        }
        lockedFlags.entrySet().removeIf(e -> !e.getValue().m_7620_());
        List<WrappedGoal> goals = new ArrayList<>(availableGoals);
        goals.sort((a, b) -> Integer.compare(a.m_26012_(), b.m_26012_()));
        for (WrappedGoal g : goals) {
            if (g.m_7620_() || usesDisabled(g)) continue;
            boolean free = true;
            for (Goal.Flag f : g.m_7684_()) {
                WrappedGoal holder = lockedFlags.get(f);
                if (holder != null && holder.m_7620_() && !holder.m_26046_(g)) { free = false; break; }
            }
            if (!free || !g.m_8036_()) continue;
            for (Goal.Flag f : g.m_7684_()) {
                WrappedGoal holder = lockedFlags.get(f);
                if (holder != null && holder.m_7620_()) holder.m_8041_();
                lockedFlags.put(f, g);
            }
            g.m_8056_();
        }
        for (WrappedGoal g : goals) if (g.m_7620_()) g.m_8037_();
    }

    /**
     * Ignores tickAll and runs the full selection pass, which also starts new goals. Minecraft's
     * version only ticks goals that are already running: all of them when tickAll is true,
     * otherwise only those needing an update every tick.
     */
    public void m_186081_(boolean tickAll) { m_25373_(); } // tickRunningGoals
}
