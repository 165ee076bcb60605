// Stand-in for Minecraft 1.20.1's AnimationState: when an entity animation started, for client models.
package net.minecraft.world.entity;

import java.util.function.Consumer;

public class AnimationState {
    private static final long STOPPED = Long.MAX_VALUE;
    private long lastTime = STOPPED;
    private long accumulatedTime;

    public void m_216977_(int tickCount) { // start
        lastTime = tickCount * 1000L / 20L;
        accumulatedTime = 0L;
    }

    public void m_216982_(int tickCount) { if (!m_216984_()) m_216977_(tickCount); } // startIfStopped

    public void m_246184_(boolean condition, int tickCount) { // animateWhen
        if (condition) m_216982_(tickCount);
        else m_216973_();
    }

    public void m_216973_() { lastTime = STOPPED; } // stop

    public void m_216979_(Consumer<AnimationState> action) { if (m_216984_()) action.accept(this); } // ifStarted

    public void m_216974_(float ageInTicks, float speed) { // updateTime
        if (m_216984_()) {
            long now = (long) (ageInTicks * 1000.0F / 20.0F);
            accumulatedTime += (long) ((now - lastTime) * speed);
            lastTime = now;
        }
    }

    public long m_216981_() { return accumulatedTime; } // getAccumulatedTime
    public boolean m_216984_() { return lastTime != STOPPED; } // isStarted
}
