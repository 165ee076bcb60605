// Stand-in for Minecraft 1.20.1's Stat: one counted statistic (a stat type applied to a value).
package net.minecraft.stats;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    protected Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    public StatType<T> m_12859_() { return type; } // getType
    public T m_12867_() { return value; } // getValue
    @Override public String toString() { return "Stat{" + type + ":" + value + "}"; }
}
