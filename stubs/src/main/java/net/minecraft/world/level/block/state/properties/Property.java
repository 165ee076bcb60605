// Stand-in for Minecraft 1.20.1's Property: a named block-state property with a finite set of values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String m_61708_() { return name; } // getName
    public String getName() { return name; }
    public Class<T> getValueClass() { return clazz; }
    public abstract Collection<T> getPossibleValues();
    public abstract String m_6940_(T value); // getName(value)
    public abstract Optional<T> m_6215_(String name); // getValue(name)

    private int hash;

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Property<?> p && p.getClass() == getClass() && p.name.equals(name)
                && p.clazz == clazz && p.getPossibleValues().equals(getPossibleValues()));
    }

    @Override
    public int hashCode() {
        if (hash == 0) hash = 31 * name.hashCode() + getPossibleValues().hashCode();
        return hash;
    }

    @Override public String toString() { return name; }
}
