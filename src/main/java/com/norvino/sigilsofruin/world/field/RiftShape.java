package com.norvino.sigilsofruin.world.field;

import net.minecraft.nbt.CompoundTag;

/**
 * A long fracture: a ragged trench along a heading, bent off a straight line by a few seeded
 * harmonics. The trench is deepest and widest mid-way and tapers toward both ends. Raised ridges
 * flank it, one side stepped down as a fault scarp, and optional branches splinter off as
 * smaller trenches.
 */
public final class RiftShape implements FieldShape {
    public static final String KIND = "rift";

    public final double cx, cz;
    public final int refY;
    public final long seed;
    /** Heading in radians: the long axis follows (cos, sin). */
    public final double angle;
    /** Along-axis extent from the centre to each end. */
    public final double halfLength;
    public final double width, depth, ridgeHeight, ridgeWidth;
    public final int branches;
    public final int minY;

    private final double cos, sin;
    // Travel wander: a few seeded harmonics bending the whole trench off the ruler line.
    private final double[] amp = new double[4];
    private final double[] phase = new double[4];

    public RiftShape(double cx, double cz, int refY, long seed, double angle, double halfLength,
                      double width, double depth, double ridgeHeight, double ridgeWidth,
                      int branches, int minY) {
        this.cx = cx; this.cz = cz; this.refY = refY; this.seed = seed;
        this.angle = angle; this.halfLength = halfLength; this.width = width;
        this.depth = depth; this.ridgeHeight = ridgeHeight; this.ridgeWidth = ridgeWidth;
        this.branches = branches; this.minY = minY;
        this.cos = Math.cos(angle); this.sin = Math.sin(angle);
        for (int k = 0; k < 4; k++) {
            amp[k] = halfLength * 0.07 / (k + 1) * (0.5 + FieldNoise.unit(seed, 11, k, 0, 0));
            phase[k] = FieldNoise.unit(seed, 12, k, 0, 0) * Math.PI * 2;
        }
    }

    /** Lateral wander of the centreline at parametric position u (0 at the centre). */
    double wander(double u) {
        double o = 0;
        for (int k = 0; k < 4; k++) o += amp[k] * (Math.sin((k + 1) * Math.PI * u + phase[k]) - Math.sin(phase[k]));
        return o;
    }

    /** Taper along u: full through the middle, closing to zero at both ends (over a shorter stretch at the negative end). */
    static double taper(double u) {
        double a = Math.abs(u);
        double ramp = u > 0 ? 0.45 : 0.25;
        return FieldNoise.smooth(Math.min(1.0, (1.0 - a) / ramp));
    }

    @Override public double cx() { return cx; }
    @Override public double cz() { return cz; }
    @Override public long seed() { return seed; }

    @Override public double reach() {
        return Math.sqrt(halfLength * halfLength + Math.pow(width / 2 + ridgeWidth + halfLength * 0.2, 2))
                + halfLength * 0.1;
    }

    @Override public double[] previewRadii() { return new double[] {width / 2.0, halfLength}; }

    @Override
    @SuppressWarnings("IdentifierName")
    public void column(int x, int z, int ground, int seaLevel, ImpactShape.Column out) {
        out.reset(ground);
        double px = x + 0.5 - cx, pz = z + 0.5 - cz;
        double along = px * cos + pz * sin;
        double across = -px * sin + pz * cos;
        double u = along / halfLength;
        if (Math.abs(u) <= 1.0) {
            double t = taper(u);
            double d = across - wander(u);
            // Roughened wall outline: a low-frequency value wobble so the edge is not smooth.
            double jag = 1.0 + 0.18 * (FieldNoise.value2(along / 9.0, 0.5, seed) - 0.5) * 2.0;
            double half = width / 2 * t * jag;
            // Floor elevation: deepest mid-trench, shallowing toward the ends.
            double floor = refY - depth * Math.pow(t, 0.8);
            if (Math.abs(d) < half && half >= 0.75) {
                double rel = Math.abs(d) / half;
                double target = floor + (refY - floor) * Math.pow(rel, 6);
                out.zone = ImpactShape.Zone.BOWL;
                out.target = (int) Math.round(Math.max(minY, Math.min(ground, target)));
                out.rel = (float) rel;
                return;
            }
            if (ridgeHeight > 0 && half >= 0.75) {
                double s = (Math.abs(d) - half) / ridgeWidth;
                if (s >= 0 && s < 1) {
                    // Raised ridge along each flank, wobbled along the trench.
                    double bump = Math.pow(Math.sin(Math.PI * Math.min(1.0, s * 1.3)), 1.5)
                            * (0.8 + 0.4 * FieldNoise.value2(along / 40.0, s * 3, seed + 5));
                    double shift = ridgeHeight * t * bump;
                    boolean scarpSide = (d > 0) == (FieldNoise.unit(seed, 13, 0, 0, 0) < 0.5);
                    if (scarpSide && s < 0.3) {
                        // Fault scarp: on one side the inner edge drops in three steps,
                        // with the drop varying along the trench.
                        double drop = (4 + 6 * FieldNoise.unit(seed, 14, (int) Math.floor(along / 24), 0, 0)) * t;
                        shift -= drop * (3 - Math.floor(s / 0.1)) / 3;
                    }
                    int sh = (int) Math.round(shift);
                    if (sh != 0) {
                        out.zone = ImpactShape.Zone.SHIFT;
                        out.shift = sh;
                        out.rel = (float) (1.0 + s);
                    }
                }
            }
        }
        // Splinter off-shoots around the main trench; a branch hit overrides the result above.
        if (branches > 0) branch(px, pz, ground, out);
    }

    /** Splintering off-shoots: short creased V's fanning from points along the trench. */
    private void branch(double px, double pz, int ground, ImpactShape.Column out) {
        for (int k = 0; k < branches; k++) {
            double u0 = FieldNoise.unit(seed, 20, k, 0, 0) * 1.4 - 0.7;
            double side = FieldNoise.unit(seed, 21, k, 0, 0) < 0.5 ? -1 : 1;
            double a = angle + side * (0.5 + 0.6 * FieldNoise.unit(seed, 22, k, 0, 0));
            double len = halfLength * (0.15 + 0.15 * FieldNoise.unit(seed, 23, k, 0, 0));
            double w = 2 + 3 * FieldNoise.unit(seed, 24, k, 0, 0);
            double dep = 8 + 16 * FieldNoise.unit(seed, 25, k, 0, 0);
            double bx = u0 * halfLength * cos - wander(u0) * sin;
            double bz = u0 * halfLength * sin + wander(u0) * cos;
            double rx = px - bx, rz = pz - bz;
            double al = rx * Math.cos(a) + rz * Math.sin(a);
            if (al < 0 || al > len) continue;
            double ac = -rx * Math.sin(a) + rz * Math.cos(a)
                    - Math.sin(al / len * Math.PI * 2) * len * 0.05;
            double f = 1.0 - al / len;
            double half = w / 2 * f;
            if (Math.abs(ac) >= half || half < 0.5) continue;
            double rel = Math.abs(ac) / half;
            out.zone = ImpactShape.Zone.BOWL;
            out.target = (int) Math.round(Math.max(minY, ground - dep * f * (1 - rel * rel)));
            out.rel = 0.6f + 0.4f * (float) rel;
            out.shift = 0;
            return;
        }
    }

    @Override public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128359_("ShapeKind", KIND);
        t.m_128347_("X", cx); t.m_128347_("Z", cz);
        t.m_128405_("RefY", refY); t.m_128356_("Seed", seed);
        t.m_128347_("Angle", angle); t.m_128347_("HalfLength", halfLength);
        t.m_128347_("Width", width); t.m_128347_("Depth", depth);
        t.m_128347_("RidgeHeight", ridgeHeight); t.m_128347_("RidgeWidth", ridgeWidth);
        t.m_128405_("Branches", branches);
        t.m_128405_("MinY", minY);
        return t;
    }

    public static RiftShape load(CompoundTag t) {
        return new RiftShape(t.m_128459_("X"), t.m_128459_("Z"), t.m_128451_("RefY"),
                t.m_128454_("Seed"), t.m_128459_("Angle"), t.m_128459_("HalfLength"),
                t.m_128459_("Width"), t.m_128459_("Depth"), t.m_128459_("RidgeHeight"),
                t.m_128459_("RidgeWidth"), t.m_128451_("Branches"), t.m_128451_("MinY"));
    }
}
