package com.norvino.sigilsofruin.titan.terrain;

import com.norvino.sigilsofruin.disaster.BlockChangeQueue;
import com.norvino.sigilsofruin.disaster.DisasterUtil;
import com.norvino.sigilsofruin.disaster.Impacts;
import com.norvino.sigilsofruin.disaster.impl.AnnihilationDisaster;
import com.norvino.sigilsofruin.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The view every streamed terrain op works through: the live level plus the disaster's own write
 * queue.
 *
 * <p>{@link #pile} only writes where the target is replaceable for building, and {@link #replace}
 * only where the block is still the expected one.
 */
public final class TerrainCtx {

    public final ServerLevel level;
    public final BlockChangeQueue queue;
    public final Object key;
    public final long seed;

    /**
     * Reset to zero at the start of every TerrainJobs.tick, even a skipped one, so it counts only
     * within one tick.
     */
    public int fallsThisTick;

    /** Cached result of the last chunk-load probe, valid for one chunk within one game tick. */
    private long lastChunk = Long.MIN_VALUE;
    private long lastTime = Long.MIN_VALUE;
    private boolean lastLoaded;

    /**
     * Scratch position reused by state() for reads only; queued writes build their own BlockPos
     * rather than share this mutable one.
     */
    private final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

    public TerrainCtx(ServerLevel level, BlockChangeQueue queue, Object key, long seed) {
        this.level = level;
        this.queue = queue;
        this.key = key;
        this.seed = seed;
    }

    /** Deterministic per-column noise in [0,1): the same (x,z,salt) reproduces after a save/reload. */
    public float hash(int x, int z, int salt) {
        long h = Mth.m_14130_(x, salt, z) ^ seed;
        // Folds the high bits down before the modulus. floorMod keeps negative h in range: h = -7
        // gives 99_993, so 0.99993.
        h ^= h >>> 29;
        return (Math.floorMod(h, 100_000L) / 100_000f);
    }

    /**
     * One probe per chunk per game tick. Consecutive queries in the same chunk reuse it, but
     * alternating between two chunks probes again each time.
     */
    public boolean loaded(int x, int z) {
        long chunk = ChunkPos.m_45589_(x >> 4, z >> 4);
        long time = level.m_46467_();
        if (chunk != lastChunk || time != lastTime) {
            lastChunk = chunk;
            lastTime = time;
            lastLoaded = DisasterUtil.columnLoaded(level, x, z);
        }
        return lastLoaded;
    }

    /** The column's top from the level, or the op's reference height when unloaded. */
    public int top(int x, int z, int ref) {
        return loaded(x, z) ? AnnihilationDisaster.columnTop(level, x, z, ref) : ref;
    }

    /** The terrain surface of the column, or the ref when unloaded or none is found. */
    public int ground(int x, int z, int ref) {
        if (!loaded(x, z)) {
            return ref;
        }
        int top = top(x, z, ref);
        int g = AnnihilationDisaster.terrainY(level, x, z, top, ref);
        // Integer.MIN_VALUE is the no-surface sentinel.
        return g == Integer.MIN_VALUE ? ref : g;
    }

    /** Live state, or air for an unloaded column (never force a chunk). */
    public BlockState state(int x, int y, int z) {
        return loaded(x, z) ? level.m_8055_(pos.m_122178_(x, y, z)) : Blocks.f_50016_.m_49966_();
    }

    /** Excavate the live column down to (but not including) {@code floor}. */
    public void clearDown(int x, int z, int top, int floor) {
        // The top is inclusive and the floor exclusive; a top at or below the floor queues
        // nothing.
        for (int y = top; y > floor; y--) {
            BlockState s = state(x, y, z);
            // Unloaded columns read as air, so this never queues writes into them.
            if (!s.m_60795_()) {
                queue.set(key, new BlockPos(x, y, z), Blocks.f_50016_.m_49966_(),
                        BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET | BlockChangeQueue.FAST);
            }
        }
    }

    /** An unconditional destructive set. */
    public void set(int x, int y, int z, BlockState state) {
        queue.set(key, new BlockPos(x, y, z), state, BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET | BlockChangeQueue.FAST);
    }

    /** Deposit only where the target is replaceable for building. */
    public void pile(int x, int y, int z, BlockState state) {
        queue.setIf(key, new BlockPos(x, y, z), state, BlockChangeQueue.Kind.DESTRUCTIVE,
                BlockChangeQueue.QUIET, DisasterUtil::isReplaceableForBuilding, null);
    }

    /** Overwrite only if the block is still {@code expect}. */
    public void replace(int x, int y, int z, BlockState expect, BlockState state) {
        // Reference comparison, so any property difference from expect skips the write.
        queue.setIf(key, new BlockPos(x, y, z), state, BlockChangeQueue.Kind.DESTRUCTIVE,
                BlockChangeQueue.QUIET, s -> s == expect, null);
    }

    public void fire(int x, int y, int z) {
        Impacts.placeFire(queue, key, new BlockPos(x, y, z));
    }

    /** The floor left beneath an excavated column, chosen from the block it replaced. */
    public BlockState floorFor(BlockState was, float h) {
        // Values of h from hash lie in [0,1). Tagged or matching blocks split at 0.6; everything
        // else splits at 0.5 between cracked stone and rubble.
        if (was.m_204336_(BlockTags.f_144274_) || was.m_204336_(BlockTags.f_13029_) || was.m_60713_(Blocks.f_49994_)) {
            return h < 0.6F ? Blocks.f_50546_.m_49966_()
                    : ModBlocks.CRATER_RUBBLE.get().m_49966_();
        }
        return h < 0.5F ? ModBlocks.CRACKED_STONE.get().m_49966_()
                : ModBlocks.CRATER_RUBBLE.get().m_49966_();
    }

    /** Loose rubble/debris mix for a piled column. */
    public BlockState rubble(float h) {
        // For uniform h this gives about 45% rubble, 30% the second block and 25% the third.
        return h < 0.45F ? ModBlocks.CRATER_RUBBLE.get().m_49966_()
                : h < 0.75F ? Blocks.f_50546_.m_49966_() : Blocks.f_50652_.m_49966_();
    }

    public BlockState charredLog(Direction.Axis axis) {
        return ModBlocks.CHARRED_LOG.get().m_49966_()
                .m_61124_(RotatedPillarBlock.f_55923_, axis);
    }

    /** A disturbable terrain block a streamed op may take; forwards to {@link AnnihilationDisaster#isTerrain}. */
    public static boolean isTerrain(BlockState s) {
        return AnnihilationDisaster.isTerrain(s);
    }
}
