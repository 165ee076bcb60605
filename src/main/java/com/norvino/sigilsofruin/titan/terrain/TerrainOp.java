package com.norvino.sigilsofruin.titan.terrain;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.disaster.DisasterUtil;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;

/**
 * One terrain operation's remaining work: a fixed sequence of columns, a sweep cursor, and a list
 * of columns deferred because they were not loaded when swept.
 */
public abstract class TerrainOp {

    protected int index;
    protected final IntArrayList deferred = new IntArrayList();

    /** Where the next deferred retry starts; it counts DOWN from the newest column. */
    private int retryCursor = -1;

    /** Pack a column into a long key: x high, z low. */
    public static long pack(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    public static int unpackX(long packed) {
        return (int) (packed >> 32);
    }

    public static int unpackZ(long packed) {
        return (int) packed;
    }

    // ================================================================== the sweep

    public abstract int count();

    protected abstract long column(int i);

    /** Strike ONE column. */
    protected abstract void visit(TerrainCtx ctx, int x, int z, int i);

    protected abstract String id();

    protected abstract void saveParams(CompoundTag tag);

    /** Advance up to {@code cap} columns or until {@code deadline} (checked every 16). */
    public int advance(TerrainCtx ctx, int cap, long deadline) {
        int n = count();
        int done = 0;
        while (index < n && done < cap && ((done & 15) != 15 || System.nanoTime() <= deadline)) {
            int i = index++;
            long c = column(i);
            int x = unpackX(c);
            int z = unpackZ(c);
            done++;
            if (!DisasterUtil.columnLoaded(ctx.level, x, z)) {
                deferred.add(i);
                continue;
            }
            visit(ctx, x, z, i);
        }
        return done;
    }

    /**
     * Re-test deferred columns newest-first: at most {@code visitCap} visits and at most
     * {@code checkCap} checks, stopping early once the deadline is spent. Returns the checks
     * consumed.
     */
    public int retryDeferred(TerrainCtx ctx, int visitCap, int checkCap, long deadline) {
        if (deferred.isEmpty()) {
            return 0;
        }
        if (retryCursor < 0 || retryCursor >= deferred.size()) {
            retryCursor = deferred.size() - 1;
        }
        int visited = 0;
        int checked = 0;
        // Cache the last chunk probe so consecutive columns in one chunk share a single lookup.
        long lastChunk = Long.MIN_VALUE;
        boolean lastLoaded = false;
        int k = retryCursor;
        for (; k >= 0 && visited < visitCap && checked < checkCap; k--) {
            int i = deferred.getInt(k);
            long c = column(i);
            int x = unpackX(c);
            int z = unpackZ(c);
            checked++;
            long chunk = ChunkPos.m_45589_(x >> 4, z >> 4);
            if (chunk != lastChunk) {
                lastChunk = chunk;
                lastLoaded = DisasterUtil.columnLoaded(ctx.level, x, z);
            }
            if (!lastLoaded) {
                continue;
            }
            deferred.removeInt(k);
            visit(ctx, x, z, i);
            visited++;
            if ((visited & 15) == 0 && System.nanoTime() > deadline) {
                k--;
                break;
            }
        }
        retryCursor = k;
        return checked;
    }

    public boolean swept() {
        return index >= count();
    }

    public boolean finished() {
        return swept() && deferred.isEmpty();
    }

    public int deferredCount() {
        return deferred.size();
    }

    // ================================================================== persistence

    public final CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Op", id());
        tag.m_128405_("Index", index);
        tag.m_128385_("DeferredRuns", runs(deferred));
        saveParams(tag);
        return tag;
    }

    /** Rebuild an op from its NBT, or null for an unknown id or unreadable data. */
    @Nullable
    public static TerrainOp load(CompoundTag tag) {
        TerrainOp op;
        try {
            op = switch (tag.m_128461_("Op")) {
                case "crater" -> CraterOp.read(tag);
                case "footprint" -> FootprintOp.read(tag);
                case "trench" -> TrenchOp.read(tag);
                case "arc" -> ArcOp.read(tag);
                case "cracks" -> CracksOp.read(tag);
                case "spikes" -> SpikesOp.read(tag);
                case "pressure" -> PressureOp.read(tag);
                case "flood" -> FloodOp.read(tag);
                case "recede" -> RecedeOp.read(tag);
                case "collapse" -> CollapseOp.read(tag);
                case "landmark" -> LandmarkOp.read(tag);
                default -> null;
            };
        } catch (RuntimeException e) {
            SigilsOfRuin.LOGGER.error("Could not resume a titan terrain operation {}", tag.m_128461_("Op"), e);
            return null;
        }
        if (op != null) {
            op.index = tag.m_128451_("Index");
            int[] runs = tag.m_128465_("DeferredRuns");
            for (int r = 0; r + 1 < runs.length; r += 2) {
                for (int i = 0; i < runs[r + 1]; i++) {
                    op.deferred.add(runs[r] + i);
                }
            }
        }
        return op;
    }

    /** Run-length pack the deferred list ((start,len) pairs) so a big frontier stores compactly. */
    private static int[] runs(IntArrayList list) {
        IntArrayList out = new IntArrayList();
        int k = 0;
        int n = list.size();
        while (k < n) {
            int start = list.getInt(k);
            int len = 1;
            while (k + len < n && list.getInt(k + len) == start + len) {
                len++;
            }
            out.add(start);
            out.add(len);
            k += len;
        }
        return out.toIntArray();
    }
}
