// Stand-in for Forge's IForgeRegistry: Forge's view of a registry.
package net.minecraftforge.registries;

import java.util.Collection;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    ResourceLocation getKey(V value);

    V getValue(ResourceLocation id);

    boolean containsKey(ResourceLocation id);

    Collection<V> getValues();

    @SuppressWarnings("unchecked")
    static <V> IForgeRegistry<V> of(Registry<V> registry) {
        return new IForgeRegistry<>() {
            @Override public ResourceKey<Registry<V>> getRegistryKey() { return (ResourceKey<Registry<V>>) registry.m_123023_(); }
            @Override public ResourceLocation getKey(V value) { return registry.m_7981_(value); }
            @Override public V getValue(ResourceLocation id) { return registry.m_7745_(id); }
            @Override public boolean containsKey(ResourceLocation id) { return registry.m_7804_(id); }
            @Override public Collection<V> getValues() {
                return com.google.common.collect.ImmutableList.copyOf(registry);
            }
        };
    }
}
