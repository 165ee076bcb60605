/*
 * Carves a disc of small pits into the terrain. For each column, column() scans the 3×3 block of
 * jittered grid cells around it, and the first seeded pit covering the column sets either a bowl
 * target (RIM) or an ejecta height (EJECTA). Other columns inside the disc become SCATTER. Columns
 * outside keep their reset state, and save and load round-trip all six constructor values.
 */
package com.norvino.sigilsofruin.world.field;

import net.minecraft.nbt.CompoundTag;

/**
 * Small-body scatter: a cluster of small pits on a jittered cell grid inside a disc, each pit
 * with a thin ejecta ring. Columns inside the disc that no pit claims are marked
 * {@link ImpactShape.Zone#SCATTER}.
 */
public final class PockmarkShape implements FieldShape {
    public static final String KIND = "pockmark";

    public final double cx, cz;
    public final long seed;
    public final double radius;
    public final double cell;
    public final int minY;

    public PockmarkShape(double cx, double cz, long seed, double radius, double cell, int minY) {
        this.cx = cx; this.cz = cz; this.seed = seed; this.radius = radius;
        // A cell below 8 blocks is raised to 8, and that clamped value is what save writes.
        this.cell = Math.max(8.0, cell); this.minY = minY;
    }

    @Override public double cx() { return cx; }
    @Override public double cz() { return cz; }
    @Override public long seed() { return seed; }

    @Override public double reach() { return radius; }

    @Override public double[] previewRadii() { return new double[] {radius}; }

    @Override
    public void column(int x, int z, int ground, int seaLevel, ImpactShape.Column out) {
        out.reset(ground);
        double d = Math.hypot(x + 0.5 - cx, z + 0.5 - cz);
        if (d >= radius) return;
        // Goes from 0 at the centre towards 1 at the disc edge.
        out.rel = (float) (d / radius);

        int ci = (int) Math.floor((x - cx) / cell);
        int cj = (int) Math.floor((z - cz) / cell);
        // When pits overlap, the one reached first in this i-then-j order wins, because each hit
        // returns at once.
        for (int i = ci - 1; i <= ci + 1; i++) for (int j = cj - 1; j <= cj + 1; j++) {
            if (FieldNoise.unit(seed, i, j, 1, 31) > 0.55) continue; // sparse seeding
            double px = cx + (i + FieldNoise.unit(seed, i, j, 2, 31)) * cell;
            double pz = cz + (j + FieldNoise.unit(seed, i, j, 3, 31)) * cell;
            if (Math.hypot(px - cx, pz - cz) > radius * 0.95) continue; // pits stay inside the disc
            // A unit draw of 0 gives 0.18·cell and a draw of 1 gives 0.48·cell, so cell 16 spans
            // 2.88 to 7.68 blocks.
            double sr = cell * (0.18 + 0.30 * FieldNoise.unit(seed, i, j, 4, 31));
            double dd = Math.hypot(x + 0.5 - px, z + 0.5 - pz);
            if (dd < sr) {
                out.zone = ImpactShape.Zone.RIM;
                out.secondary = true;
                // Shallow bowl, deepest at the pit centre, never below minY + 8.
                out.target = (int) Math.round(
                        Math.max(minY + 8, ground - sr * 0.45 * (1 - (dd / sr) * (dd / sr))));
                return;
            }
            if (dd < sr * 1.35) {
                out.zone = ImpactShape.Zone.EJECTA;
                // Height falls linearly from 0.12·sr at the pit edge towards 0 at 1.35·sr, with a
                // floor of 1. So sr 8 (0.96) yields 1, and sr 20 yields 2 at the edge.
                out.ejecta = (int) Math.round(Math.max(1, sr * 0.12 * (1 - (dd - sr) / (0.35 * sr))));
                return;
            }
        }
        // Reached only when no pit in the scanned cells covers the column.
        out.zone = ImpactShape.Zone.SCATTER;
    }

    @Override public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        // Keys must match those read in load.
        t.m_128359_("ShapeKind", KIND);
        t.m_128347_("X", cx); t.m_128347_("Z", cz);
        t.m_128356_("Seed", seed);
        t.m_128347_("Radius", radius); t.m_128347_("Cell", cell);
        t.m_128405_("MinY", minY);
        return t;
    }

    public static PockmarkShape load(CompoundTag t) {
        return new PockmarkShape(t.m_128459_("X"), t.m_128459_("Z"), t.m_128454_("Seed"),
                t.m_128459_("Radius"), t.m_128459_("Cell"), t.m_128451_("MinY"));
    }
}
