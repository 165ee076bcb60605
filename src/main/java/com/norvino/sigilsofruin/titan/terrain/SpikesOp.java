package com.norvino.sigilsofruin.titan.terrain;

import com.norvino.sigilsofruin.registry.ModBlocks;

import it.unimi.dsi.fastutil.longs.Long2FloatLinkedOpenHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A cluster of stone spikes placed around a centre between an inner and outer radius. Each spike is a
 * cone of random height, built up from each column's ground. Deterministic from the spike seed.
 */
public final class SpikesOp extends ShapeOp {
    private final int cx;
    private final int cz;
    private final int ref;
    private final int count;
    private final float inner;   // min spike distance from the centre
    private final float outer;   // max spike distance from the centre
    private final float height;  // the tallest spike's height
    private final long spikeSeed;

    public SpikesOp(int cx, int cz, int ref, int count, float inner, float outer, float height, long spikeSeed) {
        this.cx = cx;
        this.cz = cz;
        this.ref = ref;
        this.count = count;
        this.inner = inner;
        this.outer = outer;
        this.height = height;
        this.spikeSeed = spikeSeed;
    }

    @Override
    protected void rasterize(Long2FloatLinkedOpenHashMap out) {
        RandomSource r = RandomSource.m_216335_(spikeSeed);
        for (int k = 0; k < count; k++) {
            float a = r.m_188501_() * 6.2831855f;
            float rr = inner + r.m_188501_() * (outer - inner);
            // Heights vary per spike and shrink toward the outer radius.
            float h = height * (0.45f + 0.55f * r.m_188501_()) * (1f - 0.4f * ((rr - inner) / Math.max(1f, outer - inner)));
            float base = Math.max(1.2f, h * 0.17f);   // base radius grows with height
            float sx = cx + Mth.m_14089_(a) * rr;
            float sz = cz + Mth.m_14031_(a) * rr;

            for (int dx = -(int) base - 1; dx <= base + 1; dx++)
                for (int dz = -(int) base - 1; dz <= base + 1; dz++) {
                    float d = Mth.m_14116_(dx * dx + dz * dz) / base;
                    if (d <= 1f) putMax(out, Mth.m_14143_(sx) + dx, Mth.m_14143_(sz) + dz, h * (float) Math.pow(1f - d, 1.4));
                }
        }
    }

    @Override
    protected void visit(TerrainCtx ctx, int x, int z, int i) {
        int hh = Math.round(value(i));
        if (hh <= 0) return;
        int ground = ctx.ground(x, z, ref);
        for (int k = 1; k <= hh; k++) {
            float f = (float) k / hh;
            float h = ctx.hash(x, z, 70 + k);
            // Banded by height: magma seams and titanstone at the tip, titanstone and stone in the middle,
            // stone and cracked stone at the base.
            BlockState s = f > 0.80f
                    ? (h < 0.4f ? ModBlocks.MAGMA_SEAM_STONE.get().m_49966_() : ModBlocks.TITANSTONE.get().m_49966_())
                    : f > 0.40f
                            ? (h < 0.6f ? ModBlocks.TITANSTONE.get().m_49966_() : Blocks.f_50069_.m_49966_())
                            : (h < 0.5f ? Blocks.f_50069_.m_49966_() : ModBlocks.CRACKED_STONE.get().m_49966_());
            // Grow up from the ground, filling air, fluids and non-terrain blocks; existing terrain stays.
            BlockState at = ctx.state(x, ground + k, z);
            if (at.m_60795_() || !at.m_60819_().m_76178_() || !TerrainCtx.isTerrain(at))
                ctx.set(x, ground + k, z, s);
        }
    }

    @Override
    protected String id() {
        return "spikes";
    }

    @Override
    protected void saveParams(CompoundTag tag) {
        tag.m_128385_("C", new int[] {cx, cz, ref, count});
        tag.m_128350_("Inner", inner);
        tag.m_128350_("Outer", outer);
        tag.m_128350_("Height", height);
        tag.m_128356_("SpikeSeed", spikeSeed);
    }

    static SpikesOp read(CompoundTag tag) {
        int[] c = tag.m_128465_("C");
        return new SpikesOp(c[0], c[1], c[2], c[3], tag.m_128457_("Inner"), tag.m_128457_("Outer"),
                tag.m_128457_("Height"), tag.m_128454_("SpikeSeed"));
    }
}
