// Stand-in for Minecraft 1.20.1's StringRepresentable: values with a stable lower-case serialized name.
package net.minecraft.util;

public interface StringRepresentable {
    String m_7912_(); // getSerializedName

    default String getSerializedName() {
        return m_7912_();
    }

    static <E extends Enum<E> & StringRepresentable> E byName(E[] values, String name) {
        for (E e : values) if (e.m_7912_().equals(name)) return e;
        return null;
    }
}
