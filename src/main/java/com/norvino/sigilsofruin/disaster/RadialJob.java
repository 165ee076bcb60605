/*
 * Sweeps the columns of a disc outward from a center, a slice per call, in order of distance. A
 * static table, shared by all jobs and rebuilt larger under a lock when a bigger radius is needed,
 * holds packed (dx, dz) offsets sorted by distance together with those distances. Each job keeps
 * an index into that table and the count of entries within its radius. advance moves the index up
 * to a given front, parking unloaded columns for retryDeferred. save and load carry center,
 * radius, index and parked entries through an NBT tag.
 */
package com.norvino.sigilsofruin.disaster;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;

/**
 * One expanding circular front sliced across ticks. Column offsets come from a shared table
 * sorted by distance, so each step is an array lookup rather than trigonometry.
 */
public final class RadialJob {
    /** Ascending distance, packed as ((dx & 0xFFFF) << 16 | (dz & 0xFFFF)), shared by all. */
    private static int[] offsets = new int[0];
    /**
     * distances[i] is the distance of offsets[i]; both arrays are replaced together.
     */
    private static float[] distances = new float[0];
    /**
     * Radius the table was last built for; -1 forces the first build.
     */
    private static int tableRadius = -1;

    private final BlockPos center;
    private final int count;
    private final float maxRadius;
    /**
     * Next table entry to pass; entries below it were either visited or deferred.
     */
    private int index;
    /** Columns skipped because they were not loaded, kept for a later retry. */
    private final IntArrayList deferred = new IntArrayList();

    public RadialJob(BlockPos center, float maxRadius) {
        this.center = center.m_7949_();
        this.maxRadius = maxRadius;
        // Building one past ceil(maxRadius) keeps the table edge from cutting the count short.
        ensureTable((int) Math.ceil(maxRadius) + 1);
        this.count = prefixCount(maxRadius);
    }

    private static synchronized void ensureTable(int radius) {
        if (radius <= tableRadius) return;
        // A floor of 64 lets small jobs reuse one table instead of rebuilding.
        int r = Math.max(radius, 64);
        int n = 0;
        int[] packed = new int[(2 * r + 1) * (2 * r + 1)];
        long[] keyed = new long[packed.length];
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                int d2 = dx * dx + dz * dz;
                if (d2 <= r * r) {
                    // Each 16-bit half holds a two's-complement offset, so dx = -1 becomes 0xFFFF
                    // in the high half.
                    int p = ((dx & 0xFFFF) << 16) | (dz & 0xFFFF);
                    // With the squared distance in the high 32 bits, sorting the longs orders
                    // entries by distance, ties broken by the packed offset.
                    keyed[n++] = ((long) d2 << 32) | (p & 0xFFFFFFFFL);
                }
            }
        }
        Arrays.sort(keyed, 0, n);
        int[] off = new int[n];
        float[] dist = new float[n];
        for (int i = 0; i < n; i++) {
            // The low 32 bits give back the packed offset.
            off[i] = (int) keyed[i];
            dist[i] = (float) Math.sqrt(keyed[i] >>> 32);
        }
        offsets = off;
        distances = dist;
        tableRadius = r;
    }

    private static int prefixCount(float radius) {
        int lo = 0;
        int hi = distances.length;
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            // Finds the first entry farther than radius; for radius 1.0 the center and four
            // neighbours at 1.0 qualify, returning 5.
            if (distances[mid] <= radius) lo = mid + 1; else hi = mid;
        }
        return lo;
    }

    /** How many columns lie within this radius. */
    public static int columnsWithin(float radius) {
        ensureTable((int) Math.ceil(radius) + 1);
        return prefixCount(radius);
    }

    public static synchronized int offsetX(int i) {
        return dx(offsets[i]);
    }

    public static synchronized int offsetZ(int i) {
        return dz(offsets[i]);
    }

    public static synchronized float distanceAt(int i) {
        return distances[i];
    }

    private static int dx(int packed) {
        // The short cast sign-extends, turning 0xFFFF back into -1.
        return (short) (packed >>> 16);
    }

    private static int dz(int packed) {
        return (short) packed;
    }

    /** Visit every column with distance <= {@code front} not yet done, within budget and time. */
    public int advance(ServerLevel level, float front, int cap, long nanos, Visitor visitor) {
        long start = System.nanoTime();
        int visited = 0;
        while (index < count && visited < cap) {
            int i = index;
            // Entries are sorted, so the first one beyond the front ends the pass; index is left
            // on it for the next call.
            if (distances[i] > front) break;
            // Advancing before the load check means advance never revisits an unloaded column;
            // only retryDeferred does.
            index++;
            int x = center.m_123341_() + dx(offsets[i]);
            int z = center.m_123343_() + dz(offsets[i]);
            if (!DisasterUtil.columnLoaded(level, x, z)) {
                deferred.add(i);
                continue;
            }
            visitor.visit(x, z, distances[i]);
            visited++;
            // Reading the clock only every 16 visits keeps its cost low; deferred columns count
            // toward neither cap nor clock.
            if ((visited & 15) == 0 && System.nanoTime() - start > nanos) break;
        }
        return visited;
    }

    /** Retry previously deferred columns that have since loaded. */
    public int retryDeferred(ServerLevel level, int cap, Visitor visitor) {
        int visited = 0;
        // Walking backwards lets removeInt shift only elements already examined.
        for (int k = deferred.size() - 1; k >= 0 && visited < cap; k--) {
            int i = deferred.getInt(k);
            int x = center.m_123341_() + dx(offsets[i]);
            int z = center.m_123343_() + dz(offsets[i]);
            if (DisasterUtil.columnLoaded(level, x, z)) {
                deferred.removeInt(k);
                visitor.visit(x, z, distances[i]);
                visited++;
            }
        }
        return visited;
    }

    public boolean done() {
        return index >= count;
    }

    public float reached() {
        // Distance of the last passed entry, deferred ones included.
        return index == 0 ? 0f : distances[Math.min(index, count) - 1];
    }

    public int deferredCount() {
        return deferred.size();
    }

    public BlockPos center() {
        return center;
    }

    public float maxRadius() {
        return maxRadius;
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128356_("Center", center.m_121878_());
        t.m_128350_("Radius", maxRadius);
        t.m_128405_("Index", index);
        t.m_128385_("Deferred", deferred.toIntArray());
        return t;
    }

    public static RadialJob load(CompoundTag t) {
        RadialJob job = new RadialJob(BlockPos.m_122022_(t.m_128454_("Center")), t.m_128457_("Radius"));
        // Clamped so a stored index past this radius's count cannot overrun.
        job.index = Math.min(job.count, t.m_128451_("Index"));
        for (int i : t.m_128465_("Deferred")) {
            // Out-of-range stored entries are dropped rather than indexed.
            if (i >= 0 && i < job.count) job.deferred.add(i);
        }
        return job;
    }

    /** Called once per visited column with its world x, z and distance from the center. */
    public interface Visitor {
        void visit(int x, int z, float distance);
    }
}
