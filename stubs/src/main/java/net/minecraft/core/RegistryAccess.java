// Stand-in for Minecraft 1.20.1's RegistryAccess: the registries a server or level can see, built-in and data-loaded.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key); // registry

    default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) { // registryOrThrow
        return this.<E>m_6632_(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    @Override default <T> Optional<HolderLookup<T>> m_254861_(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>m_6632_(key).map(Registry::m_255303_);
    }

    /** The built-in registries plus the data-loaded ones given. */
    static RegistryAccess of(Map<ResourceKey<?>, Registry<?>> dataRegistries) {
        Map<ResourceKey<?>, Registry<?>> all = new LinkedHashMap<>(BuiltInRegistries.ROOT);
        all.putAll(dataRegistries);
        return new RegistryAccess() {
            @SuppressWarnings("unchecked")
            @Override public <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) {
                return Optional.ofNullable((Registry<E>) all.get(key));
            }
        };
    }
}
