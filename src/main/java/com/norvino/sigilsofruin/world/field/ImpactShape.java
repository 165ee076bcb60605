package com.norvino.sigilsofruin.world.field;

import net.minecraft.nbt.CompoundTag;

/**
 * The impact-site geometry, fixed when the shape is built. Each layer the event paints onto the
 * land asks {@link #column} which zone a column belongs to and where its surface should rest, so
 * every layer works from the same answer.
 *
 * <p>A simple crater is a plain bowl with a rim and an ejecta blanket. A {@link #complex} crater
 * adds a central peak, a flat floor, terraced inner walls, a rebound ring on very large craters,
 * radial ejecta rays and chains of secondary craters.
 */
public final class ImpactShape implements FieldShape {

    /** What a column is, for the event-painting passes to key off. */
    public enum Zone { NONE, BOWL, RIM, EJECTA, BLAST, SHIFT, MELT, SCATTER }

    /** Reused per-column answer. */
    public static final class Column {
        public Zone zone = Zone.NONE;
        /** Surface lands here (BOWL / RIM / EJECTA). */
        public int target;
        /** Loose ejecta depth (EJECTA). */
        public int ejecta;
        /** Overpressure 0..1. */
        public float pressure;
        /** Surface heat 0..1. */
        public float heat;
        /** Distance from the centre relative to the shape's radius. */
        public float rel;
        /** Ejecta-ray strength 0..1 (complex craters only). */
        public float ray;
        /** A secondary (chain) crater, not the primary crest. */
        public boolean secondary;
        /** Signed surface shift on the SHIFT zone (negative = downthrow). */
        public int shift;

        public void reset(int ground) {
            zone = Zone.NONE; target = ground; ejecta = 0;
            pressure = 0f; heat = 0f; ray = 0f; rel = 99f; secondary = false; shift = 0;
        }
    }

    /** Impact centre. */
    public final double cx, cz;
    /** Reference ground elevation at the centre. */
    public final int refY;
    public final long seed;

    /** Crater (bowl) radius. */
    public final double radius;
    public final double depth, rimHeight, ejectaRadius;
    /** Distance out to which secondary craters can form. */
    public final double secondaryRadius;

    // --- blast and thermal radii ---
    public final double totalRadius, severeRadius, moderateRadius, thermalRadius;

    /** Enables the complex-crater features (peak/terraces/rays/rebound ring/secondaries). */
    public final boolean complex;

    public final int minY;

    public ImpactShape(double cx, double cz, int refY, long seed, double radius,
                       double depth, double rimHeight, double ejectaRadius, double secondaryRadius,
                       double totalRadius, double severeRadius, double moderateRadius,
                       double thermalRadius, boolean complex, int minY) {
        this.cx = cx; this.cz = cz; this.refY = refY;
        this.seed = seed; this.radius = radius;
        this.depth = depth; this.rimHeight = rimHeight; this.ejectaRadius = ejectaRadius;
        this.secondaryRadius = secondaryRadius;
        this.totalRadius = totalRadius; this.severeRadius = severeRadius;
        this.moderateRadius = moderateRadius; this.thermalRadius = thermalRadius;
        this.complex = complex; this.minY = minY;
    }

    @Override public double cx() { return cx; }
    @Override public double cz() { return cz; }
    @Override public long seed() { return seed; }

    /**
     * Rings to preview: the crater edge ({@code radius}), the outer edge of the rim, the ejecta
     * reach, and the moderate-blast and thermal radii.
     */
    @Override public double[] previewRadii() {
        return new double[] {radius, radius * 1.15, ejectaRadius, moderateRadius, thermalRadius};
    }

    /** Furthest reach: secondary craters can throw scatter beyond the ejecta blanket. */
    @Override public double reach() {
        return Math.max(Math.max(radius * 1.15, ejectaRadius),
                Math.max(Math.max(secondaryRadius, moderateRadius), thermalRadius));
    }

    /** Floor elevation of the bowl, never below {@code minY}. */
    public double floorY() { return Math.max(minY, refY - depth); }

    /** Reference elevation at the rim crest. */
    public double crestY() { return refY + rimHeight; }

    @Override
    @SuppressWarnings("IdentifierName")
    public void column(int x, int z, int ground, int seaLevel, Column out) {
        out.reset(ground);
        out.zone = Zone.NONE;
        out.target = ground;
        out.ejecta = 0;
        out.pressure = 0f;
        out.heat = 0f;
        out.ray = 0f;
        out.secondary = false;

        double dx = x + 0.5 - cx, dz = z + 0.5 - cz;
        double d = Math.sqrt(dx * dx + dz * dz);
        if (d > reach()) {
            out.rel = (float) (radius > 0 ? d / radius : 99);
            return;
        }
        double theta = Math.atan2(dz, dx);
        // Angular warp pushes features around the ring so nothing reads circular.
        double wobble = radius > 0 ? FieldNoise.angular(theta, seed, complex ? 0.045 : 0.03) : 0.0;
        double r = d * (1.0 - wobble);
        out.rel = (float) (radius > 0 ? r / radius : 99);
        // Blast and heat bands apply even when there is no crater.
        blast(d, out);
        if (radius <= 0) {
            if (out.pressure > 0 || out.heat > 0) out.zone = Zone.BLAST;
            return;
        }

        double crest = Math.max(crestY(), seaLevel + 6);

        if (r < radius) {
            out.zone = Zone.BOWL;
            out.target = (int) Math.round(bowl(r, crest));
            return;
        }

        // Ejecta thickness falls off with the cube of distance; the rim blends from the crest
        // down to the local ground plus ejecta.
        double rimEnd = radius * 1.15;
        double ejectaHere = rimHeight * Math.pow(radius / r, 3.0);
        // Complex craters throw radial ejecta rays.
        if (complex) {
            out.ray = (float) rays(theta, d);
            ejectaHere *= 1.0 + 0.6 * out.ray;
        }
        if (r < rimEnd) {
            double blend = FieldNoise.smooth((r - radius) / (rimEnd - radius));
            double h = crest * (1.0 - blend) + (ground + ejectaHere) * blend;
            out.zone = Zone.RIM;
            out.target = (int) Math.round(h);
            return;
        }
        if (d < ejectaRadius) {
            double fade = 1.0 - FieldNoise.smooth((d - rimEnd) / Math.max(1, ejectaRadius - rimEnd));
            int t = (int) Math.round(ejectaHere * (0.35 + 0.65 * fade)
                    + FieldNoise.value2(x / 23.0, z / 23.0, seed) * Math.min(2.0, ejectaHere * 0.3));
            if (t > 0) { out.zone = Zone.EJECTA; out.ejecta = t; }
            else if (out.pressure > 0 || out.heat > 0) out.zone = Zone.BLAST;
        } else if (out.pressure > 0 || out.heat > 0) {
            out.zone = Zone.BLAST;
        }

        // Secondary crater-chains: discrete pits in the ejecta, rimmed and feathered.
        if (complex && d < secondaryRadius) secondaries(x, z, ground, out);
    }

    // --- bowl: floor + walls, with central peak, rebound ring and terraces on complex craters ---
    private double bowl(double r, double crest) {
        double floor = floorY();
        double floorR = complex ? 0.52 * radius : 0.18 * radius;
        if (r < floorR) {
            double y = floor;
            if (complex) {
                double peakR = 0.11 * radius;
                if (r < peakR) y += depth * 0.55 * (Math.cos(r / peakR * Math.PI) * 0.5 + 0.5);
                // Only large craters show a rebound ring.
                if (radius > 1200) {
                    double ring = 0.30 * radius, w = 0.05 * radius;
                    y += depth * 0.22 * Math.exp(-((r - ring) / w) * ((r - ring) / w));
                }
            }
            return y;
        }
        double t = (r - floorR) / (radius - floorR);
        double s;
        if (complex) {
            // A few broad slump terraces: flat tread, short slump riser, blended out of the lip.
            int n = 5;
            double tq = (Math.floor(t * n) + Math.pow(FieldNoise.smooth((t * n) % 1.0), 3.0)) / n;
            s = Math.pow(FieldNoise.smooth(0.35 * t + 0.65 * tq), 1.4);
        } else {
            s = t * t;
        }
        return floor + (crest - floor) * s;
    }

    /** Radial ejecta-ray modulation: a few seeded headings brighter, the rest feathered out. */
    @SuppressWarnings("java:S3776")
    private double rays(double theta, double d) {
        double best = 0.0;
        int count = 12 + (int) (FieldNoise.unit(seed, 97, 0, 0, 0) * 8);
        for (int k = 0; k < count; k++) {
            double a = FieldNoise.unit(seed, 99, k, 0, 0) * Math.PI * 2.0;
            double diff = Math.abs(((theta - a) % (Math.PI * 2) + Math.PI * 3) % (Math.PI * 2) - Math.PI);
            double width = 0.012 + 0.025 * FieldNoise.unit(seed, 98, k, 0, 0);
            double reachK = ejectaRadius * (0.7 + 0.5 * FieldNoise.unit(seed, 96, k, 0, 0));
            double along = Math.max(0.0, Math.min(1.0, (reachK - d) / Math.max(1.0, reachK - radius)));
            best = Math.max(best, Math.exp(-(diff / width) * (diff / width)) * along);
        }
        return best;
    }

    /** Secondary-crater chains in the ejecta: a grid of candidate pits, the first pit hit claims the column. */
    private void secondaries(int x, int z, int ground, Column out) {
        double cell = Math.max(48.0, radius * 0.04);
        int ci = (int) Math.floor((x - cx) / cell), cj = (int) Math.floor((z - cz) / cell);
        for (int i = ci - 1; i <= ci + 1; i++) for (int j = cj - 1; j <= cj + 1; j++) {
            if (FieldNoise.unit(seed, i, j, 1, 7) > 0.18) continue; // sparse: ~18% of cells
            double px = cx + (i + FieldNoise.unit(seed, i, j, 2, 7)) * cell;
            double pz = cz + (j + FieldNoise.unit(seed, i, j, 3, 7)) * cell;
            double pd = Math.sqrt((px - cx) * (px - cx) + (pz - cz) * (pz - cz));
            if (pd < radius * 1.2 || pd > secondaryRadius) continue; // chains form in the ejecta
            double sr = cell * (0.12 + 0.30 * FieldNoise.unit(seed, i, j, 4, 7))
                    * (1.0 - 0.75 * (pd - radius) / Math.max(1.0, secondaryRadius - radius));
            if (sr < 4.0) continue;
            double dd = Math.sqrt((x + 0.5 - px) * (x + 0.5 - px) + (z + 0.5 - pz) * (z + 0.5 - pz));
            if (dd < sr) {
                // Small pit sunk below the local surface plus ejecta.
                int base = ground + out.ejecta;
                out.secondary = true;
                out.zone = Zone.RIM;
                out.target = (int) Math.round(base - sr * 0.35 * (1.0 - (dd / sr) * (dd / sr)));
                return;
            }
            if (dd < sr * 1.4 && out.zone != Zone.RIM) {
                out.zone = Zone.EJECTA;
                out.ejecta += (int) Math.round(sr * 0.08 * (1.0 - (dd - sr) / (0.4 * sr)));
            }
        }
    }

    /** Concentric overpressure and heat bands, measured on the unwarped distance. */
    private void blast(double d, Column out) {
        if (d < totalRadius) out.pressure = 1.0f;
        else if (d < severeRadius)
            out.pressure = (float) (0.65 + 0.35 * (1.0 - (d - totalRadius) / Math.max(1, severeRadius - totalRadius)));
        else if (d < moderateRadius)
            out.pressure = (float) (0.25 + 0.40 * (1.0 - (d - severeRadius) / Math.max(1, moderateRadius - severeRadius)));
        if (d < thermalRadius) out.heat = (float) Math.max(0.0, 1.0 - d / thermalRadius);
    }

    @Override public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128359_("ShapeKind", "crater");
        t.m_128347_("X", cx); t.m_128347_("Z", cz);
        t.m_128405_("RefY", refY); t.m_128356_("Seed", seed);
        t.m_128347_("Radius", radius); t.m_128347_("Depth", depth);
        t.m_128347_("Rim", rimHeight); t.m_128347_("Ejecta", ejectaRadius);
        t.m_128347_("Secondary", secondaryRadius);
        t.m_128347_("Total", totalRadius); t.m_128347_("Severe", severeRadius);
        t.m_128347_("Moderate", moderateRadius); t.m_128347_("Thermal", thermalRadius);
        t.m_128379_("Complex", complex);
        t.m_128405_("MinY", minY);
        return t;
    }

    public static ImpactShape load(CompoundTag t) {
        return new ImpactShape(t.m_128459_("X"), t.m_128459_("Z"),
                t.m_128451_("RefY"), t.m_128454_("Seed"),
                t.m_128459_("Radius"), t.m_128459_("Depth"),
                t.m_128459_("Rim"), t.m_128459_("Ejecta"), t.m_128459_("Secondary"),
                t.m_128459_("Total"), t.m_128459_("Severe"),
                t.m_128459_("Moderate"), t.m_128459_("Thermal"),
                t.m_128471_("Complex"), t.m_128451_("MinY"));
    }
}
