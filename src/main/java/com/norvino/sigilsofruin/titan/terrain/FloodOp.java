/*
 * Fills each column in the radius with water, from just above the ground up to a surface level.
 * Each position is placed through the change queue and also recorded as a packed long in placed.
 * The list is saved to NBT and restored by read. The MAX_BLOCKS cap counts across all columns, so
 * columns visited after it is reached get no water.
 */
package com.norvino.sigilsofruin.titan.terrain;

import com.norvino.sigilsofruin.disaster.BlockChangeQueue;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Water across a radial area, filling only air above the ground up to a level
 * that sinks by up to two blocks toward the edge of the radius. Every placed
 * position is recorded; the total is capped at {@link #MAX_BLOCKS}.
 */
public final class FloodOp extends RadialOp {
    public static final int MAX_BLOCKS = 24_000;

    private final float radius;
    private final int level;
    private final LongArrayList placed = new LongArrayList();

    public FloodOp(int cx, int cz, int ref, float radius, int level) {
        super(cx, cz, ref, radius);
        this.radius = radius;
        this.level = level;
    }

    public LongArrayList placed() {
        return placed;
    }

    @Override
    protected void visit(TerrainCtx ctx, int x, int z, int i) {
        int ground = ctx.ground(x, z, ref);
        // With radius 10, a column at distance 5 gets level − 1, and one at distance 10 gets level
        // − 2.
        int surface = level - Math.round(2.0F * distance(i) / radius);
        for (int y = ground + 1; y <= surface && placed.size() < MAX_BLOCKS; y++) {
            // Only air is filled, so existing blocks and fluids are left in place.
            if (!ctx.state(x, y, z).m_60795_()) continue;
            BlockPos pos = new BlockPos(x, y, z);
            // The air check is passed to the queue along with the water state.
            ctx.queue.setIf(ctx.key, pos, Blocks.f_49990_.m_49966_(),
                    BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.SHAPES, BlockBehaviour.BlockStateBase::m_60795_, null);
            // The packed position is stored, so the list stays compact in NBT.
            placed.add(pos.m_121878_());
        }
    }

    @Override protected String id() { return "flood"; }

    @Override
    protected void saveParams(CompoundTag tag) {
        saveCenter(tag);
        tag.m_128350_("Radius", radius);
        tag.m_128405_("Level", level);
        tag.m_128388_("Placed", placed.toLongArray());
    }

    static FloodOp read(CompoundTag tag) {
        FloodOp op = new FloodOp(tag.m_128451_("X"), tag.m_128451_("Z"), tag.m_128451_("Ref"),
                tag.m_128457_("Radius"), tag.m_128451_("Level"));
        for (long l : tag.m_128467_("Placed")) op.placed.add(l);
        return op;
    }
}
