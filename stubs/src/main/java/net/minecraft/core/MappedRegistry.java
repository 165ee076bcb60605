// Stand-in for Minecraft 1.20.1's MappedRegistry: the one Registry implementation, in insertion order.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /**
     * This stub has no frozen state, so registration is never refused; the game's registry throws
     * once it is frozen.
     */
    public synchronized T register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.m_135782_());
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Override public ResourceKey<? extends Registry<T>> m_123023_() { return key; }
    @Override public ResourceLocation m_7981_(T value) { return byValue.get(value); }
    @Override public T m_7745_(ResourceLocation id) { return id == null ? null : byId.get(id); }

    @SuppressWarnings("unchecked")
    @Override public Holder<T> m_263177_(T value) {
        ResourceLocation id = byValue.get(value);
        return id == null ? Holder.m_205709_(value) : new Holder.Reference<>(ResourceKey.m_135785_((ResourceKey<Registry<T>>) key, id), value);
    }

    @Override public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> k) {
        T value = byId.get(k.m_135782_());
        return value == null ? Optional.empty() : Optional.of(new Holder.Reference<>(k, value));
    }

    @Override public HolderLookup<T> m_255303_() {
        return new HolderLookup<>() {
            @Override public Optional<Holder.Reference<T>> m_254926_(ResourceKey<T> k) { return m_203636_(k); }

            @SuppressWarnings("unchecked")
            @Override public Stream<Holder.Reference<T>> m_214062_() {
                return byId.entrySet().stream().map(e -> new Holder.Reference<>(ResourceKey.m_135785_((ResourceKey<Registry<T>>) key, e.getKey()), e.getValue()));
            }
        };
    }

    @Override public Set<ResourceLocation> m_6566_() { return Collections.unmodifiableSet(byId.keySet()); }
    /**
     * Entries are keyed by ResourceLocation here, while the game's entrySet keys them by
     * ResourceKey.
     */
    public Set<Map.Entry<ResourceLocation, T>> entrySet() { return Collections.unmodifiableSet(byId.entrySet()); }
    public int size() { return byId.size(); }
    @Override public Iterator<T> iterator() { return Collections.unmodifiableCollection(byId.values()).iterator(); }
    @Override public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
