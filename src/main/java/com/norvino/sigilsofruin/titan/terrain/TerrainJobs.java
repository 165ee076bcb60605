package com.norvino.sigilsofruin.titan.terrain;

import com.norvino.sigilsofruin.disaster.BlockChangeQueue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * The per-disaster op registry: ops are appended, {@link #tick} drains them against a column
 * budget and skips the tick while the block queue is saturated, and in-flight ops are saved to an
 * NBT list.
 *
 * <p>Deferred columns are retried every 20 ticks, round-robin across ops, newest first.
 */
public final class TerrainJobs {

    private final List<TerrainOp> ops = new ArrayList<>();
    private int retryTimer;
    private int retryStart;

    public void add(TerrainOp op) {
        ops.add(op);
    }

    public boolean isEmpty() {
        return ops.isEmpty();
    }

    public int size() {
        return ops.size();
    }

    /** Whether any op is still sweeping. */
    public boolean busy() {
        for (TerrainOp op : ops) {
            if (!op.swept()) {
                return true;
            }
        }
        return false;
    }

    public int deferred() {
        int n = 0;
        for (TerrainOp op : ops) {
            n += op.deferredCount();
        }
        return n;
    }

    public List<TerrainOp> ops() {
        return ops;
    }

    /**
     * Drain the jobs. Bounded three ways: {@code columnBudget} swept columns, a
     * {@code deadlineNanos} wall-clock budget, and the live block-queue backpressure.
     */
    public void tick(TerrainCtx ctx, int columnBudget, long deadlineNanos) {
        ctx.fallsThisTick = 0;
        BlockChangeQueue queue = ctx.queue;
        // Backpressure: with a queue budget of 200, the tick is skipped while more than 1200
        // changes are pending. The retry timer also stays put.
        if (ops.isEmpty() || queue.size() > queue.budget() * 6) {
            return;
        }
        long start = System.nanoTime();
        int budget = columnBudget;
        for (TerrainOp op : ops) {
            // Checked only between ops, so one advance can overrun by its own work; it receives
            // the absolute deadline.
            if (budget <= 0 || System.nanoTime() - start > deadlineNanos) {
                break;
            }
            if (!op.swept()) {
                // Each op may take at least 16 columns even when less remains. The budget can go
                // negative, which stops the loop at the next check.
                budget -= op.advance(ctx, Math.max(16, budget), start + deadlineNanos);
            }
        }
        // Deferred retry: bounded by a total number of checks and half the time budget.
        if (++retryTimer >= 20) {
            retryTimer = 0;
            int checks = 16_384;
            int n = ops.size();
            long deadline = System.nanoTime() + deadlineNanos / 2;
            for (int j = 0; j < n && checks > 0 && System.nanoTime() < deadline; j++) {
                // Resumes after the last op visited so later ops are not starved. The modulus
                // absorbs a stale start after ops were removed.
                int k = (retryStart + j) % n;
                // Each op may spend at most 400 checks, drawn from the shared total.
                checks -= ops.get(k).retryDeferred(ctx, 400, checks, deadline);
                retryStart = k + 1;
            }
        }
        // Removal waits until after the retry loop so indices stay valid during it.
        ops.removeIf(TerrainOp::finished);
    }

    /** Drop ops the sweep has already passed, along with their pending deferrals. */
    public void abandonDeferred() {
        // Swept ops go even when deferred columns remain; those columns are never retried.
        ops.removeIf(TerrainOp::swept);
    }

    public ListTag save() {
        ListTag list = new ListTag();
        for (TerrainOp op : ops) {
            list.add(op.save());
        }
        return list;
    }

    public void load(ListTag list) {
        // Replaces the current ops; entries that fail to load are dropped.
        ops.clear();
        for (int i = 0; i < list.size(); i++) {
            TerrainOp op = TerrainOp.load(list.m_128728_(i));
            if (op != null) {
                ops.add(op);
            }
        }
    }

    /** Read a jobs list beside the state without constructing a registry. */
    public static ListTag listOf(CompoundTag tag, String key) {
        return tag.m_128437_(key, Tag.TAG_COMPOUND);
    }
}
