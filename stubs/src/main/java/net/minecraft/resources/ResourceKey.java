// Stand-in for Minecraft 1.20.1's ResourceKey: an id inside a named registry.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;

/**
 * Interns each registry-name and location pair in a static concurrent map, so equal pairs give one
 * instance and keys compare by reference; the m_ methods and the plainly named ones are aliases.
 */
public final class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> INTERNED = new ConcurrentHashMap<>();
    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> create(ResourceLocation registryName, ResourceLocation location) {
        return (ResourceKey<T>) INTERNED.computeIfAbsent(registryName + "/" + location, k -> new ResourceKey<>(registryName, location));
    }

    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { // create
        return create(registry.location, location);
    }

    public static <T> ResourceKey<Registry<T>> m_135788_(ResourceLocation registryName) { // createRegistryKey
        return create(new ResourceLocation("root"), registryName);
    }

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { return m_135785_(registry, location); }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation registryName) { return m_135788_(registryName); }

    public ResourceLocation m_135782_() { return location; } // location
    public ResourceLocation location() { return location; }
    public ResourceLocation registry() { return registryName; }

    public boolean m_135783_(ResourceKey<? extends Registry<?>> registry) { return registryName.equals(registry.location); } // isFor

    @Override public String toString() { return "ResourceKey[" + registryName + " / " + location + "]"; }
}
