// Stand-in for Minecraft 1.20.1's Goal: one behaviour of a mob, started, ticked and stopped by its GoalSelector.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean m_8036_(); // canUse
    public boolean m_8045_() { return m_8036_(); } // canContinueToUse
    public boolean m_6767_() { return true; } // isInterruptable
    public void m_8056_() { } // start
    public void m_8041_() { } // stop
    public boolean m_183429_() { return false; } // requiresUpdateEveryTick
    public void m_8037_() { } // tick

    public void m_7021_(EnumSet<Flag> flags) { // setFlags
        this.flags.clear();
        this.flags.addAll(flags);
    }

    public EnumSet<Flag> m_7684_() { return flags; } // getFlags
    protected int m_183277_(int ticks) { return m_183429_() ? ticks : ticks / 2; } // adjustedTickDelay
    /**
     * Rounds down, so 3 gives 1; Minecraft rounds up, giving 2.
     */
    protected static int m_186073_(int ticks) { return ticks / 2; } // reducedTickDelay
    @Override public String toString() { return getClass().getSimpleName(); }

    public enum Flag { MOVE, LOOK, JUMP, TARGET }
}
