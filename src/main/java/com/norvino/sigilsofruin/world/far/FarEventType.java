package com.norvino.sigilsofruin.world.far;

/**
 * The kinds of far event. A type's declaration order is its {@link #ordinal()}, which is sent on
 * the wire; never reorder or insert.
 */
public enum FarEventType {
    EXTINCTION,
    DOOMSDAY,
    MOONFALL,
    SOLAR;

    /** Looks up a type by ordinal, wrapping out-of-range values. */
    public static FarEventType byOrdinal(int i) {
        FarEventType[] v = values();
        return v[Math.floorMod(i, v.length)];
    }
}
