// Stand-in for Minecraft 1.20.1's EntityTypeTest: narrows an entity to a type, or null.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    T m_141992_(B entity); // tryCast

    static <B, T extends B> EntityTypeTest<B, T> m_156916_(Class<T> type) { // forClass
        return e -> type.isInstance(e) ? type.cast(e) : null;
    }
}
