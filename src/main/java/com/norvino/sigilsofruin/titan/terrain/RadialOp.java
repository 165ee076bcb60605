/*
 * Base for terrain ops that cover a disc around a centre column. The constructor asks RadialJob
 * how many columns lie within the reach, and column i is the centre shifted by RadialJob's i-th
 * offset, packed into a long.
 */
package com.norvino.sigilsofruin.titan.terrain;

import com.norvino.sigilsofruin.disaster.RadialJob;

import net.minecraft.nbt.CompoundTag;

/**
 * Shared shape for the ops that paint a disc, visiting its columns in {@link RadialJob}'s raster order.
 */
public abstract class RadialOp extends TerrainOp {
    protected final int cx;
    protected final int cz;
    protected final int ref;
    private final float reach;
    private final int count;

    protected RadialOp(int cx, int cz, int ref, float reach) {
        this.cx = cx;
        this.cz = cz;
        this.ref = ref;
        // Reach below 1 is raised to 1, so 0.3 yields RadialJob.columnsWithin(1f) columns.
        this.reach = Math.max(1f, reach);
        this.count = RadialJob.columnsWithin(this.reach);
    }

    @Override
    public int count() {
        return count;
    }

    @Override
    protected long column(int i) {
        return pack(cx + RadialJob.offsetX(i), cz + RadialJob.offsetZ(i));
    }

    /**
     * Depends only on the index, not on cx or cz.
     */
    protected float distance(int i) {
        return RadialJob.distanceAt(i);
    }

    /**
     * Stores the centre and ref under "X", "Z" and "Ref"; reach is not written here.
     */
    protected void saveCenter(CompoundTag tag) {
        tag.m_128405_("X", cx);
        tag.m_128405_("Z", cz);
        tag.m_128405_("Ref", ref);
    }
}
