// Stand-in for Minecraft 1.20.1's StatType: a family of stats keyed by values of one registry.
package net.minecraft.stats;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import net.minecraft.core.Registry;

public class StatType<T> implements Iterable<Stat<T>> {
    private final Registry<T> registry;
    private final Map<T, Stat<T>> map = new IdentityHashMap<>();

    public StatType(Registry<T> registry) {
        this.registry = registry;
    }

    public boolean m_12897_(T value) { return map.containsKey(value); } // contains
    public Stat<T> m_12902_(T value) { return map.computeIfAbsent(value, v -> new Stat<>(this, v)); } // get
    public Registry<T> m_12893_() { return registry; } // getRegistry
    @Override public Iterator<Stat<T>> iterator() { return map.values().iterator(); }
}
