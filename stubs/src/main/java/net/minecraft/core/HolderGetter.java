// Stand-in for Minecraft 1.20.1's HolderGetter: looks up registry holders by key.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface HolderGetter<T> {
    Optional<Holder.Reference<T>> m_254926_(ResourceKey<T> key); // get

    default Holder.Reference<T> m_255043_(ResourceKey<T> key) { // getOrThrow
        return m_254926_(key).orElseThrow(() -> new IllegalStateException("Missing element " + key));
    }
}
