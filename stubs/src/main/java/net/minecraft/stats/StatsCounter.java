// Stand-in for Minecraft 1.20.1's StatsCounter: a player's stat values.
package net.minecraft.stats;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import net.minecraft.world.entity.player.Player;

public class StatsCounter {
    protected final Object2IntOpenHashMap<Stat<?>> f_13013_ = new Object2IntOpenHashMap<>(); // stats

    public void m_13023_(Player player, Stat<?> stat, int amount) { // increment
        m_6085_(player, stat, (int) Math.min((long) m_13015_(stat) + amount, Integer.MAX_VALUE));
    }

    public void m_6085_(Player player, Stat<?> stat, int value) { f_13013_.put(stat, value); } // setValue
    public int m_13015_(Stat<?> stat) { return f_13013_.getInt(stat); } // getValue
}
