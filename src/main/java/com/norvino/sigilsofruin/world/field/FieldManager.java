package com.norvino.sigilsofruin.world.field;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.DisasterManager;

import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;

import org.joml.Vector3f;

/** Per-level scheduler for deformation fields.
 *  <p>Cost model (see {@link DeformationField} for the math): world rewrites happen <em>once
 *  per chunk</em> at the field's <em>personal</em> scheduled time. A global throttle controls
 *  how many chunks are rewritten per tick, so long-running disasters spread out without
 *  distorting when other fields hit.
 *  <p>While a field is in flight, every loaded chunk inside its band is an entry in a
 *  time-ordered due-queue, and chunks that load later get queued on demand.
 *  Each {@link LevelChunk} carries a {@link FieldMarker} capability recording which fields
 *  rewrote it, so reloads and duplicate registrations never apply a field twice. */
public final class FieldManager extends SavedData {
    private static final String NAME = "sigilsofruin_fields";

    private final ServerLevel level;
    private final List<DeformationField> fields = new ArrayList<>();

    private record Due(long time, long chunk) {}

    private final PriorityQueue<Due> queue = new PriorityQueue<>(
            Comparator.comparingLong(Due::time).thenComparingLong(Due::chunk));
    /** Chunks currently in the queue, with their entry's due time (deduplicates per-field entries). */
    private final Long2LongOpenHashMap queued = new Long2LongOpenHashMap();
    /** Chunks that finished loading (batched per tick instead of scanning every field). */
    private final LongOpenHashSet loaded = new LongOpenHashSet();
    private int scanTimer;

    private final List<Preview> previews = new ArrayList<>();

    /** Wall-clock budget for rewriting in one tick (8 ms of a 50 ms tick), so the server never
     *  stalls. */
    private static final long TICK_WINDOW_NANOS = 8_000_000L;
    /** EMA of a chunk rewrite cost, used to avoid starting a chunk we can't finish. */
    private long avgChunkNanos = 0;

    // Lightweight profiling counters.
    public long chunksApplied;

    public long blocksChanged;

    public long applyNanos;

    public long maxApplyNanos;

    private FieldManager(ServerLevel level) {
        this.level = level;
    }

    public static FieldManager get(ServerLevel level) {
        return level.m_8895_().m_164861_(tag -> load(level, tag),
                () -> new FieldManager(level), NAME);
    }

    /** Register a shape (must already be frozen) and start deforming its band. */
    @Nullable
    public DeformationField add(DeformationField field) {
        // Returns null when block destruction is off or too many fields are active; callers must
        // handle this.
        if (!SorConfig.COMMON.blockDestruction.get()) return null;
        if (activeCount() >= SorConfig.COMMON.maxActiveFields.get()) return null;
        fields.add(field);
        // Fields are kept in impactTime order, and load keeps the same order; the prefix lookup in
        // byId returns the earliest match.
        fields.sort(Comparator.comparingLong(f -> f.impactTime));
        m_77762_();
        // Flooring before the shift keeps negative positions correct: -1.5 becomes -2, which is
        // chunk -1.
        int cx = ((int) Math.floor(field.shape.cx())) >> 4;
        int cz = ((int) Math.floor(field.shape.cz())) >> 4;
        // This is the chunk radius of the square around the center, capped at 48. With reach 100,
        // the radius is ceil(6.25) + 1 = 8, so 17 by 17 chunks are considered.
        int r = (int) Math.min(48, Math.ceil(field.shape.reach() / 16.0) + 1);
        for (int x = cx - r; x <= cx + r; x++) {
            for (int z = cz - r; z <= cz + r; z++) consider(x, z);
        }
        scanAroundPlayers();
        SigilsOfRuin.LOGGER.info("Deformation field {} ({} {}) registered at {} {} in {}: reach {} blocks, ~{} chunks",
                field.shortId(), field.kind, field.materials,
                Math.round(field.shape.cx()), Math.round(field.shape.cz()),
                level.m_46472_().m_135782_(), Math.round(field.shape.reach()), field.estimatedChunks());
        return field;
    }

    public List<DeformationField> fields() {
        return fields;
    }

    @Nullable
    public DeformationField byId(String prefixOrId) {
        for (DeformationField f : fields) {
            if (f.id.toString().equals(prefixOrId) || f.id.toString().startsWith(prefixOrId)) return f;
        }
        return null;
    }

    @Nullable
    public DeformationField byId(UUID id) {
        for (DeformationField f : fields) {
            if (f.id.equals(id)) return f;
        }
        return null;
    }

    /** Stop rewriting; what's already deformed stays deformed. */
    public boolean cancel(DeformationField field) {
        // Cancelled fields stay in the list and are still saved. Their queued chunks are skipped
        // when they come due.
        if (field.cancelled) return false;
        field.cancelled = true;
        m_77762_();
        return true;
    }

    public int activeCount() {
        long now = level.m_46467_();
        int n = 0;
        for (DeformationField f : fields) {
            // A field counts as active until its wave has crossed its reach plus 200 ticks. With
            // reach 320 and waveSpeed 16, this is 20 s, or 400 ticks, so the field is active until
            // impactTime + 600.
            if (!f.cancelled && now < f.impactTime + (long) (f.shape.reach() / f.waveSpeed * 20.0) + 200) n++;
        }
        return n;
    }

    /** Called from the chunk-load event; rewrites are deferred to the tick (never in the event). */
    public void chunkLoaded(ChunkPos pos) {
        // Chunks loaded while there are no fields are not recorded. They are found by the area
        // scan in add() instead.
        if (!fields.isEmpty()) loaded.add(pos.m_45588_());
    }

    /** Queue a chunk's rewrite at the earliest pending field time among fields it touches. */
    public void consider(int chunkX, int chunkZ) {
        if (fields.isEmpty()) return;
        long key = ChunkPos.m_45589_(chunkX, chunkZ);
        LevelChunk chunk = level.m_7726_().m_7131_(chunkX, chunkZ);
        if (chunk == null) return;
        long due = Long.MAX_VALUE;
        FieldMarker marker = FieldMarker.of(chunk);
        for (DeformationField f : fields) {
            if (f.cancelled || !f.covers(chunkX, chunkZ) || f.isApplied(chunkX, chunkZ)) continue;
            if (marker != null && marker.has(f.id)) { // e.g. re-registration after a reload
                f.markApplied(chunkX, chunkZ);
                m_77762_();
                continue;
            }
            due = Math.min(due, f.dueTime(chunkX, chunkZ));
        }
        // A chunk's entry only ever moves earlier here; later-due fields are picked up by the
        // consider() call after the chunk is rewritten.
        if (due != Long.MAX_VALUE && due < queued.getOrDefault(key, Long.MAX_VALUE)) {
            // Due is a record, so remove() finds the old entry by equal time and chunk; this is
            // why queued must hold the exact time of the entry in the queue.
            if (queued.containsKey(key)) queue.remove(new Due(queued.get(key), key));
            queue.add(new Due(due, key));
            queued.put(key, due);
        }
    }

    private void scanAroundPlayers() {
        if (fields.isEmpty()) return;
        int view = level.m_7654_().m_6846_().m_11312_() + 1;
        for (ServerPlayer p : level.m_6907_()) {
            ChunkPos at = p.m_146902_();
            for (int x = at.f_45578_ - view; x <= at.f_45578_ + view; x++) {
                for (int z = at.f_45579_ - view; z <= at.f_45579_ + view; z++) consider(x, z);
            }
        }
    }

    public void tick() {
        if (!previews.isEmpty()) tickPreviews();
        if (fields.isEmpty()) return;
        if (!loaded.isEmpty()) {
            long[] keys = loaded.toLongArray();
            loaded.clear();
            for (long k : keys) consider(ChunkPos.m_45592_(k), ChunkPos.m_45602_(k));
        }
        // Every 40 ticks (2 s), chunks in the view distance plus one around players are queued,
        // for loads that came before a field existed.
        if (++scanTimer >= 40) {
            scanTimer = 0;
            scanAroundPlayers();
        }

        long now = level.m_46467_();
        float throttle = DisasterManager.get(level).throttle();
        // At least one chunk per tick even at zero throttle. With 4 chunks per tick and a throttle
        // of 0.3, the budget is round(1.2) = 1.
        int budget = Math.max(1, Math.round(SorConfig.COMMON.fieldChunksPerTick.get() * throttle));
        long start = System.nanoTime();
        int done = 0;
        while (budget > 0 && !queue.isEmpty() && queue.peek().time() <= now) {
            // Checked before starting a chunk, using the average cost, so a chunk is not begun if
            // it would likely overrun the window. done > 0 lets the first chunk always run, so
            // progress continues even when one chunk costs more than the window.
            if (done > 0 && System.nanoTime() - start + avgChunkNanos > TICK_WINDOW_NANOS) break;
            Due d = queue.poll();
            queued.remove(d.chunk());
            int cx = ChunkPos.m_45592_(d.chunk()), cz = ChunkPos.m_45602_(d.chunk());
            LevelChunk chunk = level.m_7726_().m_7131_(cx, cz);
            // queued was already cleared for this chunk, so the next load event can queue it
            // again.
            if (chunk == null) continue; // re-queued by the next chunk-load scan
            applyDue(chunk, now);
            budget--;
            done++;
            // Fields already applied are now skipped, so this queues the chunk again at the next
            // pending field's time, if there is one.
            consider(cx, cz); // more fields may cover this chunk later
            if (System.nanoTime() - start > TICK_WINDOW_NANOS) break;
        }
    }

    private void applyDue(LevelChunk chunk, long now) {
        int cx = chunk.m_7697_().f_45578_, cz = chunk.m_7697_().f_45579_;
        FieldMarker marker = FieldMarker.of(chunk);
        for (DeformationField f : fields) {
            // The chunk was queued at its earliest due time, and other fields covering it may not
            // be due yet; those wait for the re-queue after this pass.
            if (f.cancelled || !f.covers(cx, cz) || f.isApplied(cx, cz) || f.dueTime(cx, cz) > now) continue;
            // The chunk marker stops a field from rewriting a chunk twice after a reload, when the
            // field's own applied set does not yet include it.
            if (marker != null && marker.has(f.id)) {
                f.markApplied(cx, cz);
                continue;
            }
            long t0 = System.nanoTime();
            int n = FieldApplier.apply(level, chunk, f);
            long dt = System.nanoTime() - t0;
            // Exponential average with weight 0.1, seeded by the first sample. For example, an
            // average of 2,000,000 ns and a new 4,000,000 ns gives 2,200,000 ns.
            avgChunkNanos = avgChunkNanos == 0 ? dt : (long) (avgChunkNanos * 0.9 + dt * 0.1);
            f.markApplied(cx, cz);
            chunksApplied++;
            blocksChanged += n;
            applyNanos += dt;
            maxApplyNanos = Math.max(maxApplyNanos, dt);
        }
        m_77762_();
    }

    // --- Progress preview ---

    private static final class Preview {
        final UUID player;
        final FieldShape shape;
        int ticks;

        Preview(UUID player, FieldShape shape, int ticks) {
            this.player = player;
            this.shape = shape;
            this.ticks = ticks;
        }
    }

    /** Show a shape's fraction wavefronts to a player for 30 seconds. */
    public void preview(ServerPlayer player, FieldShape shape) {
        // Each player has at most one preview; a new one replaces the old.
        previews.removeIf(p -> p.player.equals(player.m_20148_()));
        previews.add(new Preview(player.m_20148_(), shape, 30 * 20));
    }

    private void tickPreviews() {
        for (Preview p : previews) {
            p.ticks--;
            // Ticks start at 600, so the rings are drawn 60 times before the preview is removed
            // below.
            if (p.ticks % 10 != 0) continue; // re-draw every half second (particles fade)
            if (!(level.m_46003_(p.player) instanceof ServerPlayer sp)) continue;
            double[] radii = p.shape.previewRadii();
            for (int i = 0; i < radii.length; i++) {
                ring(sp, p.shape, radii[i], RING_COLORS[Math.min(i, RING_COLORS.length - 1)]);
            }
        }
        previews.removeIf(p -> p.ticks <= 0);
    }

    /** Red, orange, yellow, white, pink; the last color repeats for any further rings. */
    private static final Vector3f[] RING_COLORS = {
            new Vector3f(1f, 0.15f, 0.1f), new Vector3f(1f, 0.55f, 0.1f),
            new Vector3f(1f, 0.9f, 0.3f), new Vector3f(0.95f, 0.95f, 0.95f),
            new Vector3f(1f, 0.4f, 0.8f),
    };

    private void ring(ServerPlayer player, FieldShape shape, double r, Vector3f color) {
        if (r <= 0) return;
        double dx = player.m_20185_() - shape.cx(), dz = player.m_20189_() - shape.cz();
        double d = Math.sqrt(dx * dx + dz * dz);
        // Only large rings are skipped, and only when the player is more than 96 blocks from the
        // ring line.
        if (Math.abs(d - r) > 96 && r > 96) return; // far outside the view window
        double at = Math.atan2(dz, dx);
        // For rings larger than 96 blocks, only an arc of about 96 blocks on each side of the
        // player is drawn. Smaller rings are drawn in full (span π).
        double span = r > 96 ? 96 / r : Math.PI; // cap to ~96 blocks of ring on either side of the player
        // There is about one particle per 4 blocks of arc, clamped to 24 to 160. With r = 200,
        // span is 0.48, and n = 48 over 192 blocks.
        int n = (int) Math.min(160, Math.max(24, span * r / 2));
        DustParticleOptions dust = new DustParticleOptions(color, 2.0f);
        for (int i = 0; i <= n; i++) {
            double a = at - span + 2 * span * i / n;
            int x = (int) Math.floor(shape.cx() + Math.cos(a) * r);
            int z = (int) Math.floor(shape.cz() + Math.sin(a) * r);
            if (!level.m_7232_(x >> 4, z >> 4)) continue;
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
            level.m_8624_(player, dust, true, x + 0.5, y + 1.2, z + 0.5, 1, 0, 0.3, 0, 0);
        }
    }

    public int pending() {
        return queue.size();
    }

    /** Chunk rewrite budget per second at the current throttle. */
    public float rate() {
        return SorConfig.COMMON.fieldChunksPerTick.get() * DisasterManager.get(level).throttle() * 20f;
    }

    private static FieldManager load(ServerLevel level, CompoundTag tag) {
        FieldManager m = new FieldManager(level);
        ListTag list = tag.m_128437_("Fields", net.minecraft.nbt.Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            DeformationField f = DeformationField.load(list.m_128728_(i));
            if (f != null) m.fields.add(f);
        }
        m.fields.sort(Comparator.comparingLong(f -> f.impactTime));
        return m;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (DeformationField f : fields) list.add(f.save());
        tag.m_128365_("Fields", list);
        return tag;
    }
}
