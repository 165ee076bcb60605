// Stand-in for Minecraft 1.20.1's Holder: a reference to a registry value, direct or by key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T m_203334_(); // value

    default T value() { return m_203334_(); }

    default boolean m_203565_(ResourceKey<T> key) { return false; } // is

    static <T> Holder<T> m_205709_(T value) { return new Direct<>(value); } // direct

    record Direct<T>(T m_203334_) implements Holder<T> {
    }

    /** A holder bound to its registry key. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> m_205785_() { return key; } // key
        public ResourceKey<T> key() { return key; }
        @Override public boolean m_203565_(ResourceKey<T> other) { return key == other; }
        @Override public T m_203334_() { return value; }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
