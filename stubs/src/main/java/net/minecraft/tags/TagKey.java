// Stand-in for Minecraft 1.20.1's TagKey: the name of a tag in one registry; membership comes from the loaded tag data.
package net.minecraft.tags;

import java.util.Objects;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;
    private volatile Set<ResourceLocation> members;
    private volatile int generation = -1;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { // create
        return new TagKey<>(registry, location);
    }

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return m_203882_(registry, location);
    }

    public ResourceKey<? extends Registry<T>> registry() { return registry; }
    public ResourceLocation location() { return location; }
    public ResourceLocation f_203868_() { return location; } // location

    public boolean isFor(ResourceKey<? extends Registry<?>> other) {
        return registry.equals(other);
    }

    /** Whether the value (looked up by its id in the built-in registry of this tag) is a member. */
    public boolean contains(T value) {
        if (value == null) return false;
        Registry<T> reg = BuiltInRegistries.get(registry);
        ResourceLocation id = reg == null ? null : reg.m_7981_(value);
        return id != null && members().contains(id);
    }

    /** Whether the entry with this id is a member. */
    public boolean containsId(ResourceLocation id) {
        return members().contains(id);
    }

    /** The ids of all members. */
    public Set<ResourceLocation> members() {
        Set<ResourceLocation> m = members;
        if (m == null || generation != TagManager.generation()) {
            m = TagManager.members(this);
            members = m;
            generation = TagManager.generation();
        }
        return m;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TagKey<?> t && t.registry.equals(registry) && t.location.equals(location);
    }

    @Override
    public int hashCode() {
        return Objects.hash(registry, location);
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.location() + " / " + location + "]";
    }
}
