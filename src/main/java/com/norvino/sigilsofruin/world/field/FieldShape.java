package com.norvino.sigilsofruin.world.field;

import net.minecraft.nbt.CompoundTag;

/**
 * Geometry of a field: per-column queries, preview radii, reach and the NBT
 * round-trip.
 */
public interface FieldShape {
    /** World-space centre of the shape. */
    double cx();
    double cz();

    long seed();
    double reach();

    /** Fills {@code out} with the geometry for one column query. */
    void column(int x, int z, int ground, int seaLevel, ImpactShape.Column out);

    /** Radii used for the shape's preview. */
    double[] previewRadii();

    /**
     * Non-impact shapes must write a ShapeKind string matching a case in load, or a reload turns
     * them into an ImpactShape.
     */
    CompoundTag save();

    /**
     * Dispatch on the stored kind. A missing or unknown kind loads as an impact shape.
     */
    static FieldShape load(CompoundTag t) {
        // Case labels must match saved kinds exactly, including case.
        return switch (t.m_128461_("ShapeKind")) {
            case "pockmark" -> PockmarkShape.load(t);
            case "melt" -> MeltShape.load(t);
            case "rift" -> RiftShape.load(t);
            default -> ImpactShape.load(t);
        };
    }
}
