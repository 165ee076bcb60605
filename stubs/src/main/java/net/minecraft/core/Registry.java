// Stand-in for Minecraft 1.20.1's Registry: id <-> value maps for blocks, items, sounds and the rest.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> m_123023_(); // key

    @Nullable ResourceLocation m_7981_(T value); // getKey

    @Nullable T m_7745_(@Nullable ResourceLocation id); // get

    Holder<T> m_263177_(T value); // wrapAsHolder

    Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key); // getHolder

    default Holder.Reference<T> m_246971_(ResourceKey<T> key) { // getHolderOrThrow
        return m_203636_(key).orElseThrow(() -> new IllegalStateException("Missing key in " + m_123023_() + ": " + key));
    }

    HolderLookup<T> m_255303_(); // asLookup

    Set<ResourceLocation> m_6566_(); // keySet

    default boolean m_7804_(ResourceLocation id) { return m_6566_().contains(id); } // containsKey

    default Optional<T> m_6612_(@Nullable ResourceLocation id) { return Optional.ofNullable(m_7745_(id)); } // getOptional

    default Optional<ResourceKey<T>> m_7854_(T value) { // getResourceKey
        ResourceLocation id = m_7981_(value);
        return id == null ? Optional.empty() : Optional.of(ResourceKey.m_135785_(m_123023_(), id));
    }

    static <T, V extends T> V m_122965_(Registry<T> registry, ResourceLocation id, V value) { // register
        ((MappedRegistry<T>) registry).register(id, value);
        return value;
    }
}
