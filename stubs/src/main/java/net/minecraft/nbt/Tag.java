// Stand-in for Minecraft 1.20.1's Tag: one NBT value with its type id, copy and binary payload.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    int TAG_END = 0, TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6,
            TAG_BYTE_ARRAY = 7, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11,
            TAG_LONG_ARRAY = 12, TAG_ANY_NUMERIC = 99;

    byte getId();

    /** Writes the payload only (no type byte, no name). */
    void write(DataOutput out) throws IOException;

    Tag m_6426_(); // copy

    default Tag copy() {
        return m_6426_();
    }

    default String getAsString() {
        return toString();
    }
}
