/*
 * Turns water back into air at a given list of block positions, visiting the positions from the
 * highest y down. The constructor fixes that order. It also defines the index order that count,
 * column and visit share.
 */
package com.norvino.sigilsofruin.titan.terrain;

import com.norvino.sigilsofruin.disaster.BlockChangeQueue;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.Blocks;

/**
 * Drains water from a fixed set of positions, restoring each one that still holds water to air.
 */
public final class RecedeOp extends TerrainOp {
    /** Sorted top-down. */
    private final long[] positions;

    public RecedeOp(long[] positions) {
        Long[] boxed = new Long[positions.length];
        for (int i = 0; i < positions.length; i++) boxed[i] = positions[i];
        // The comparator reverses the arguments, so y descends. Object sorting is stable: equal y
        // values keep their input order, and re-sorting a saved array gives the same order.
        Arrays.sort(boxed, (a, b) -> Integer.compare(BlockPos.m_122008_(b), BlockPos.m_122008_(a)));
        this.positions = new long[boxed.length];
        for (int i = 0; i < boxed.length; i++) this.positions[i] = boxed[i];
    }

    @Override
    public int count() {
        return positions.length;
    }

    @Override
    protected long column(int i) {
        // Only x and z are packed, so several positions in one column report the same column.
        return pack(BlockPos.m_121983_(positions[i]), BlockPos.m_122015_(positions[i]));
    }

    @Override
    protected void visit(TerrainCtx ctx, int x, int z, int i) {
        BlockPos pos = BlockPos.m_122022_(positions[i]);
        // The predicate checks that the block's fluid carries the water tag.
        ctx.queue.setIf(ctx.key, pos, Blocks.f_50016_.m_49966_(),
                BlockChangeQueue.Kind.RESTORE, BlockChangeQueue.SHAPES, s -> s.m_60819_().m_205070_(FluidTags.f_13131_), null);
    }

    @Override
    protected String id() {
        return "recede";
    }

    @Override
    protected void saveParams(CompoundTag tag) {
        tag.m_128388_("Positions", positions);
    }

    static RecedeOp read(CompoundTag tag) {
        // Saved positions pass through the constructor again, so they come back in the same order.
        return new RecedeOp(tag.m_128467_("Positions"));
    }
}
