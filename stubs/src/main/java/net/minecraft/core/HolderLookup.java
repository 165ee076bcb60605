// Stand-in for Minecraft 1.20.1's HolderLookup: a HolderGetter that can also list its elements.
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> extends HolderGetter<T> {
    Stream<Holder.Reference<T>> m_214062_(); // listElements

    /** The lookups of several registries together (datagen's registries provider). */
    interface Provider {
        <T> Optional<HolderLookup<T>> m_254861_(ResourceKey<? extends Registry<? extends T>> key); // lookup

        default <T> HolderLookup<T> m_255025_(ResourceKey<? extends Registry<? extends T>> key) { // lookupOrThrow
            return this.<T>m_254861_(key).orElseThrow(() -> new IllegalStateException("Missing registry " + key));
        }
    }
}
