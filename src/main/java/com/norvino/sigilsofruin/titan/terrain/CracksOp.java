/*
 * Builds a depth map of crack columns from seeded random walks, then digs each mapped column down
 * to its depth and lines the new floor with stone, magma or lava. rasterize fills the map through
 * putMax, and visit reads each column's depth back through value(i). Only the seed and shape
 * numbers are saved, so read plus a fresh rasterize rebuilds the same network.
 */
package com.norvino.sigilsofruin.titan.terrain;

import com.norvino.sigilsofruin.registry.ModBlocks;

import it.unimi.dsi.fastutil.longs.Long2FloatLinkedOpenHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Radial fissure network rasterized from branching random walks, keeping the
 * deepest value per column. Cracks narrow and grow shallower toward their
 * tips; deep spots get magma seams or, rarely, lava.
 */
public final class CracksOp extends ShapeOp {
    private final int cx;
    private final int cz;
    private final int ref;
    private final int count;
    private final float length;
    private final float width;
    private final float depth;
    private final long crackSeed;

    public CracksOp(int cx, int cz, int ref, int count, float length,
                    float width, float depth, long crackSeed) {
        this.cx = cx;
        this.cz = cz;
        this.ref = ref;
        this.count = count;
        this.length = length;
        this.width = width;
        this.depth = depth;
        this.crackSeed = crackSeed;
    }

    @Override
    protected void rasterize(Long2FloatLinkedOpenHashMap out) {
        // Every random draw below comes from this one seeded source, in a fixed order, so the same
        // seed always yields the same cracks.
        RandomSource rng = RandomSource.m_216335_(crackSeed);
        float base = rng.m_188501_() * 6.2831855F;
        float[] ang = new float[count];
        float[] px = new float[count];
        float[] pz = new float[count];
        float[] len = new float[count];
        for (int k = 0; k < count; k++) {
            // Cracks are spread evenly around the circle with up to about 0.3 rad of jitter; with
            // count 4 they sit roughly 90 degrees apart.
            ang[k] = base + k * 6.2831855F / count + (rng.m_188501_() - 0.5F) * 0.6F;
            px[k] = cx + 0.5F;
            pz[k] = cz + 0.5F;
            // Each crack runs between 55% and 100% of length, so the cracks end at different
            // distances.
            len[k] = length * (0.55F + 0.45F * rng.m_188501_());
        }
        // Each step of t advances every crack by one block; a crack stops once t passes its own
        // len.
        for (float t = 0; t <= length; t++) {
            for (int k = 0; k < count; k++) {
                if (t > len[k]) continue;
                ang[k] += (rng.m_188501_() - 0.5F) * 0.5F;   // the walk
                px[k] += Mth.m_14089_(ang[k]);
                pz[k] += Mth.m_14031_(ang[k]);
                float frac = t / len[k];
                // With width 4 this gives half 2.3 at the start (frac 0) and 0.3 at the tip (frac
                // 1); the extra 0.6 keeps the tip at least one column wide.
                float half = (width * (float) Math.pow(1.0F - frac, 0.7)
                        + 0.6F) / 2.0F;
                // Depth drops linearly to a quarter of depth at the tip.
                float d = depth * (1.0F - frac * 0.75F);
                // Samples run across the walk direction every half block, so no column along the
                // width is skipped.
                for (float p = -half; p <= half; p += 0.5F) {
                    int x = Mth.m_14143_(px[k] - Mth.m_14031_(ang[k]) * p);
                    int z = Mth.m_14143_(pz[k] + Mth.m_14089_(ang[k]) * p);
                    // Depth falls off quadratically from the centre line to the edge, but never
                    // below 1.
                    float q = Math.abs(p) / Math.max(0.5F, half);
                    putMax(out, x, z, Math.max(1.0F, d * (1.0F - q * q)));
                }
                // A branch has a 4% chance per step, only in the first 60% of a crack, turns 0.9
                // rad to one side and runs a quarter of the crack's length at half depth, tapering
                // to zero.
                if (rng.m_188501_() < 0.04F && frac < 0.6F) {
                    // side branches splitting off the crack
                    float a = ang[k] + (rng.m_188499_() ? 0.9F : -0.9F);
                    float bx = px[k], bz = pz[k];
                    for (int s = 0; s < len[k] * 0.25F; s++) {
                        a += (rng.m_188501_() - 0.5F) * 0.4F;
                        bx += Mth.m_14089_(a);
                        bz += Mth.m_14031_(a);
                        putMax(out, Mth.m_14143_(bx), Mth.m_14143_(bz),
                                Math.max(1.0F, d * 0.5F * (1.0F - s / (len[k] * 0.25F))));
                    }
                }
            }
        }
    }

    @Override
    protected void visit(TerrainCtx ctx, int x, int z, int i) {
        int dig = Math.max(1, Math.round(value(i)));
        int ground = ctx.ground(x, z, ref);
        // Top is at least ground + 1, so clearDown always has a range to clear.
        int top = Math.max(ctx.top(x, z, ref), ground + 1);
        // Salt 61 gives each column a fixed roll, so the same column always picks the same floor
        // block.
        float roll = ctx.hash(x, z, 61);
        int floor = ground - dig;
        ctx.clearDown(x, z, top, floor);
        BlockState under = ctx.state(x, floor, z);
        // An air or fluid floor gets no lining.
        if (under.m_60795_() || !under.m_60819_().m_76178_()) return;
        // Lava needs dig of at least 10 and roll below 0.07; magma needs dig of at least 6 and
        // roll below 0.55. For example, dig 7 with roll 0.3 gives a magma seam.
        if (dig >= 10 && roll < 0.07F) {
            ctx.set(x, floor, z, Blocks.f_49991_.m_49966_());
        } else if (dig >= 6 && roll < 0.55F) {
            ctx.set(x, floor, z, ModBlocks.MAGMA_SEAM_STONE.get().m_49966_());
        } else {
            ctx.set(x, floor, z, ModBlocks.CRACKED_STONE.get().m_49966_());
        }
        if (dig >= 3 && roll > 0.6F) {
            ctx.set(x, floor - 1, z, ModBlocks.CRACKED_STONE.get().m_49966_());
        }
    }

    @Override
    protected String id() { return "cracks"; }

    @Override
    protected void saveParams(CompoundTag tag) {
        // The order here must match the c[0] to c[3] reads in read.
        tag.m_128385_("C", new int[] {cx, cz, ref, count});
        tag.m_128350_("Length", length);
        tag.m_128350_("Width", width);
        tag.m_128350_("Depth", depth);
        tag.m_128356_("CrackSeed", crackSeed);
    }

    static CracksOp read(CompoundTag tag) {
        int[] c = tag.m_128465_("C");
        return new CracksOp(c[0], c[1], c[2], c[3], tag.m_128457_("Length"),
                tag.m_128457_("Width"), tag.m_128457_("Depth"), tag.m_128454_("CrackSeed"));
    }
}
