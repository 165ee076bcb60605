package com.norvino.sigilsofruin.disaster;

import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.registry.ModTags;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;

/**
 * Shared, budgeted block-change pipeline. Disasters queue the world changes they want with a
 * {@link Kind}, and each change passes a pre-flight — loaded chunk, optional precondition, protection,
 * config switches, wards and the build permission ({@link ServerLevel#m_7966_}) — before it is applied.
 *
 * <p>Changes are kept in one sub-queue per source and drained round-robin, so one source can't starve
 * another. Each tick applies at most {@link #budget()} changes and stops early after about 10 ms of
 * wall time.
 *
 * <p>Changes queued while a drain is running are held in a side list and queued after the drain ends.
 */
public final class BlockChangeQueue {

    /** Category of a change. {@link #RESTORE} changes skip the edit checks in {@link #canEdit} and are
     *  kept by {@link #dropPendingEdits}; {@link #DESTRUCTIVE} ones also need block destruction enabled. */
    public enum Kind { HARMLESS, DESTRUCTIVE, RESTORE }

    /** What applying a change does. */
    public enum Action { SET, DESTROY_DROP, DESTROY, FALL }

    public record Change(
            BlockPos pos,
            @Nullable BlockState state,
            Kind kind,
            Action action,
            int flags,
            @Nullable Predicate<BlockState> expect,
            @Nullable Consumer<BlockPos> onApplied) {}

    /** Source key for changes that belong to no disaster. */
    public static final Object MISC = new Object();

    /** Client update without neighbour shape updates (2 | 16); the default flags for queued changes. */
    public static final int QUIET = 18;

    /** Client update only (2). */
    public static final int SHAPES = 2;

    /** Extra flag bit (not a vanilla update flag) that lets a SET try {@link #fastSet}; it is stripped
     *  before falling back to a normal block set. */
    public static final int FAST = 4096;

    // ---- per-source sub-queues, drained round-robin for a fair split ----
    private final ServerLevel level;
    private final Map<Object, ArrayDeque<Change>> queues = new LinkedHashMap<>();
    private int size;

    // ---- re-entrancy ----
    private boolean draining;
    private final List<Map.Entry<Object, Change>> deferred = new ArrayList<>();

    /** Fake player for the build-permission check, created on first use. */
    @Nullable private FakePlayer fakePlayer;

    // ---- budgets & stats ----
    /** Applied changes this tick. */
    public int appliedLastTick;
    /** Largest applied count a single tick has shown. */
    public int maxAppliedInATick;
    /** Largest difference between a tick's applied count and the budget. */
    public int maxOverBudget = Integer.MIN_VALUE;
    /** Wall time {@link #tick} spent draining, for the perf readout. */
    public long nanosLastTick;
    /** Exponential moving average of {@link #nanosLastTick}. */
    public double avgNanos;
    /** Applied changes per kind, indexed by {@link Kind#ordinal()}. */
    public final long[] appliedByKind = new long[Kind.values().length];
    /** Changes that were polled but not applied. */
    public long skipped;
    /** Skips by pre-flight stage: 0 chunk not loaded, 1 precondition failed, 2 already in the target
     *  state, 3 edit refused by {@link #canEdit}. */
    public final long[] skippedBy = new long[4];
    /** Changes written through {@link #fastSet}. */
    public long fastWrites;
    private int budget = 400;

    public BlockChangeQueue(ServerLevel level) {
        this.level = level;
    }

    // ================== enqueue ==================

    /** Queue a change for a source. */
    public void add(Object source, Change change) {
        if (draining) {
            deferred.add(Map.entry(source, change)); // can't mutate the deques we're draining
            return;
        }
        queues.computeIfAbsent(source, k -> new ArrayDeque<>()).add(change);
        size++;
    }

    /** Convenience: a set with the default ({@link #QUIET}) update flags. */
    public void set(Object source, BlockPos pos, BlockState state, Kind kind) {
        add(source, new Change(pos.m_7949_(), state, kind, Action.SET, QUIET, null, null));
    }

    public void set(Object source, BlockPos pos, BlockState state, Kind kind, int flags) {
        add(source, new Change(pos.m_7949_(), state, kind, Action.SET, flags, null, null));
    }

    /** A set that only applies if the target still matches {@code expect} when it is applied. */
    public void setIf(Object source, BlockPos pos, BlockState state, Kind kind, int flags,
                      Predicate<BlockState> expect, @Nullable Consumer<BlockPos> onApplied) {
        add(source, new Change(pos.m_7949_(), state, kind, Action.SET, flags, expect, onApplied));
    }

    /** Queue a {@code destroyBlock}. No-ops on air (sampled at apply time — the block may be gone by then). */
    public void destroy(Object source, BlockPos pos, boolean drops, @Nullable Predicate<BlockState> expect) {
        add(source, new Change(pos.m_7949_(), null, Kind.DESTRUCTIVE,
                drops ? Action.DESTROY_DROP : Action.DESTROY, QUIET, expect, null));
    }

    /** Queue a gravity fall. No-ops on air and liquids. */
    public void fall(Object source, BlockPos pos, @Nullable Predicate<BlockState> expect) {
        add(source, new Change(pos.m_7949_(), null, Kind.DESTRUCTIVE, Action.FALL, QUIET, expect, null));
    }

    public int size() { return size; }

    public void setBudget(int capacity) { budget = capacity; }
    public int budget() { return budget; }

    /** Number of pending changes for this source. */
    public int backlog(Object source) {
        ArrayDeque<Change> q = queues.get(source);
        return q == null ? 0 : q.size();
    }

    public void clear(Object source) {
        ArrayDeque<Change> q = queues.remove(source);
        if (q != null) size -= q.size();
    }

    /** Discard every pending change of this source except {@link Kind#RESTORE} ones. */
    public void dropPendingEdits(Object source) {
        ArrayDeque<Change> q = queues.get(source);
        if (q == null) return;
        int before = q.size();
        q.removeIf(c -> c.kind != Kind.RESTORE);
        size -= before - q.size();
        if (q.isEmpty()) queues.remove(source);
    }

    // ================== drain ==================

    /** Apply up to {@code budget} changes, round-robin across sources so one source can't starve another. */
    public void tick() {
        if (size == 0) {
            appliedLastTick = 0;
            nanosLastTick = 0;
            avgNanos *= 0.95; // the throughput readout still decays through quiet ticks
            return;
        }

        long t0 = System.nanoTime();
        draining = true;
        try {
            drain(t0);
        } finally {
            draining = false;
            for (Map.Entry<Object, Change> e : deferred) add(e.getKey(), e.getValue());
            deferred.clear();
        }
        nanosLastTick = System.nanoTime() - t0;
        avgNanos = avgNanos * 0.95 + nanosLastTick * 0.05;
    }

    private void drain(long t0) {
        final int cap = budget;
        // Wall-clock ceiling next to the count: the tick stops near 10 ms whatever the changes cost.
        // The scan limit bounds a tick in which most polled changes are skipped.
        final long timeCapNanos = 10_000_000L;
        int applied = 0;
        int scanned = 0;
        final int scanLimit = cap * 6;

        while (applied < cap && size > 0 && scanned < scanLimit) {
            boolean visitedAny = false;
            Iterator<Map.Entry<Object, ArrayDeque<Change>>> it = queues.entrySet().iterator();
            while (it.hasNext() && applied < cap) {
                ArrayDeque<Change> q = it.next().getValue();
                Change c = q.poll();
                if (c == null) { it.remove(); continue; }

                size--;
                scanned++;
                visitedAny = true;
                if (apply(c)) applied++;
                else skipped++;

                if (q.isEmpty()) it.remove();
            }
            // Stop when a pass polled nothing. The clock is read only every 8 scans.
            if (!visitedAny || ((scanned & 7) == 0 && System.nanoTime() - t0 > timeCapNanos)) break;
        }

        appliedLastTick = applied;
        maxAppliedInATick = Math.max(maxAppliedInATick, applied);
        maxOverBudget = Math.max(maxOverBudget, applied - cap);
    }

    /** Pre-flight + apply one change. Returns whether it applied. */
    private boolean apply(Change c) {
        BlockPos pos = c.pos;
        if (!level.m_46749_(pos)) { skippedBy[0]++; return false; } // chunk not loaded — don't force-load
        BlockState current = level.m_8055_(pos);
        if (c.expect != null && !c.expect.test(current)) { skippedBy[1]++; return false; }
        if (c.action == Action.SET && current == c.state) { skippedBy[2]++; return false; } // nothing to do
        if (!canEdit(pos, current, c.kind)) { skippedBy[3]++; return false; }

        switch (c.action) {
            case SET -> {
                if ((c.flags & FAST) != 0 && fastSet(pos, current, c.state)) {
                    fastWrites++;
                    break;
                }
                if (!level.m_7731_(pos, c.state, c.flags & ~FAST)) return false;
            }
            case DESTROY_DROP, DESTROY -> {
                if (current.m_60795_()) return false;
                if (!level.m_46961_(pos, c.action == Action.DESTROY_DROP)) return false;
            }
            case FALL -> {
                if (current.m_60795_() || current.m_60734_() instanceof LiquidBlock) return false;
                FallingBlockEntity.m_201971_(level, pos, current);
            }
        }

        appliedByKind[c.kind.ordinal()]++;
        if (c.onApplied != null) c.onApplied.accept(pos);
        return true;
    }

    /**
     * Writes the state straight into the chunk and notifies clients, skipping the level's normal
     * block-set path. Only used when neither the old nor the new state has a block entity, a fluid or a
     * point of interest; returns false otherwise, or when the chunk write changed nothing.
     */
    private boolean fastSet(BlockPos pos, BlockState current, BlockState state) {
        if (current.m_155947_() || state.m_155947_()
                || !state.m_60819_().m_76178_() || !current.m_60819_().m_76178_()
                || PoiTypes.m_218075_(current).isPresent() || PoiTypes.m_218075_(state).isPresent()) {
            return false;
        }
        LevelChunk chunk = level.m_46745_(pos);
        if (chunk.m_6978_(pos, state, false) == null) return false;
        level.m_7726_().m_8450_(pos);
        return true;
    }

    // ================== permission ==================

    /**
     * Whether a change of this kind may be applied at {@code pos}. {@link Kind#RESTORE} is always allowed;
     * everything else must pass protection, the container and destruction config switches, wards and the
     * build permission.
     */
    public boolean canEdit(BlockPos pos, BlockState current, Kind kind) {
        if (kind == Kind.RESTORE) return true;
        if (isProtected(current)) return false;
        // Blocks with block entities (containers, spawners, …) only when the config allows it.
        if (current.m_155947_() && !SorConfig.COMMON.destroyContainers.get()) return false;
        if (kind == Kind.DESTRUCTIVE && !SorConfig.COMMON.blockDestruction.get()) return false;
        if (WardRegistry.get(level).isWarded(pos)) return false;
        // The standard build permission, checked for a fake player.
        return level.m_7966_(fakePlayer(), pos);
    }

    /** Blocks no disaster may change: the immune tag, bedrock, barriers and anything unbreakable. Air is
     *  never protected. */
    public boolean isProtected(BlockState state) {
        if (state.m_60795_()) return false;
        return state.m_204336_(ModTags.Blocks.DISASTER_IMMUNE)
                || state.m_60713_(Blocks.f_50752_) || state.m_60713_(Blocks.f_50258_)
                || state.m_60800_(level, BlockPos.f_121853_) < 0.0F;
    }

    private FakePlayer fakePlayer() {
        if (fakePlayer == null) fakePlayer = FakePlayerFactory.getMinecraft(level);
        return fakePlayer;
    }
}
