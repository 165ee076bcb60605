// Stand-in for Minecraft 1.20.1's ServerStatsCounter: a server player's stats (kept in memory).
package net.minecraft.stats;

public class ServerStatsCounter extends StatsCounter {
    public ServerStatsCounter() {
    }
}
