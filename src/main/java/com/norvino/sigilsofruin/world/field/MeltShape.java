package com.norvino.sigilsofruin.world.field;

import net.minecraft.nbt.CompoundTag;

/**
 * A melt disc: heat is highest at the centre and ramps down radially to a ragged edge. It marks
 * columns as {@link ImpactShape.Zone#MELT} with a heat value and never changes the surface height.
 */
public final class MeltShape implements FieldShape {
    public static final String KIND = "melt";

    public final double cx, cz;
    public final long seed;
    /** Outer edge of the disc; heat fades out toward it. */
    public final double radius;

    public MeltShape(double cx, double cz, long seed, double radius) {
        this.cx = cx; this.cz = cz; this.seed = seed; this.radius = radius;
    }

    @Override public double cx() { return cx; }
    @Override public double cz() { return cz; }
    @Override public long seed() { return seed; }

    @Override public double reach() { return radius; }

    @Override public double[] previewRadii() { return new double[] {radius * 0.5, radius}; }

    @Override
    public void column(int x, int z, int ground, int seaLevel, ImpactShape.Column out) {
        // Reset first so early returns leave the column at ground with no zone.
        out.reset(ground);
        double d = Math.hypot(x + 0.5 - cx, z + 0.5 - cz);
        if (d >= radius) return;
        // A little angular warp keeps the edge off a perfect circle.
        double ragged = FieldNoise.angular(Math.atan2(z + 0.5 - cz, x + 0.5 - cx), seed, 0.06);
        // Heat is 1.15 at the centre and drops to the 0.05 cutoff exactly at radius*(1-|ragged|),
        // so the warp only pulls the edge inward.
        double heat = 1.15 - 1.1 * d / (radius * (1 - Math.abs(ragged)));
        if (heat <= 0.05) return;
        out.zone = ImpactShape.Zone.MELT;
        // Heat stays clamped at 1.0 out to about 14% of the warped radius.
        out.heat = (float) Math.min(1.0, heat);
        out.rel = (float) (d / radius);
    }

    @Override public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128359_("ShapeKind", KIND);
        t.m_128347_("X", cx); t.m_128347_("Z", cz);
        t.m_128356_("Seed", seed);
        t.m_128347_("Radius", radius);
        return t;
    }

    public static MeltShape load(CompoundTag t) {
        // Keys must match those written by save.
        return new MeltShape(t.m_128459_("X"), t.m_128459_("Z"), t.m_128454_("Seed"), t.m_128459_("Radius"));
    }
}
