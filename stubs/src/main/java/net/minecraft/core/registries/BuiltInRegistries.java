// Stand-in for Minecraft 1.20.1's BuiltInRegistries: the static registries, vanilla entries under minecraft: ids.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class BuiltInRegistries {
    /** Every static registry by its key, in the order registration events are fired. */
    public static final Map<ResourceKey<?>, Registry<?>> ROOT = new LinkedHashMap<>();

    public static <T> MappedRegistry<T> create(ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        ROOT.put(key, registry);
        return registry;
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> get(ResourceKey<? extends Registry<T>> key) {
        Registry<T> registry = (Registry<T>) ROOT.get(key);
        if (registry == null) throw new IllegalStateException("No built-in registry " + key.m_135782_());
        return registry;
    }

    /** Registers a vanilla entry under minecraft:path. */
    public static <T, V extends T> V registerVanilla(Registry<T> registry, String path, V value) {
        return Registry.m_122965_(registry, new ResourceLocation("minecraft", path), value);
    }
}
