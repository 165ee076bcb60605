package com.norvino.sigilsofruin.world.field;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.ChunkPos;

/**
 * A live deformation field: one event whose sculpting is applied chunk by chunk
 * as a function of time.
 *
 * <p>Application is recorded in an {@code applied} bitmap — 64 chunk bits per
 * long, sixteen longs per {@link Long2ObjectOpenHashMap} entry, one entry per
 * 32×32-chunk region — so an already-sculpted chunk is never re-applied.
 *
 * <p>{@link #dueTime} answers "when should this chunk receive the field": the
 * front's arrival for an outward wave, or the arrival of a wave moving from the
 * rim towards the centre for an inward one.
 */
public final class DeformationField {

    public enum Kind { CRATER, BLAST, RIFT, MELT, SCATTER }

    public final UUID id;
    public final Kind kind;
    public final FieldMaterials materials;
    public final FieldShape shape;
    public final long impactTime;
    public final float waveSpeed; // blocks per second
    @Nullable public final UUID source;

    public boolean cancelled;
    /** Wave starts at the rim and moves inward. */
    public boolean inward;
    /** Kind-specific anchor data laid down by a processor and shared by the whole field. {@code null} until set. */
    @Nullable public CompoundTag monument;

    private final Long2ObjectMap<long[]> applied = new Long2ObjectOpenHashMap<>();
    private int appliedCount;

    public DeformationField(UUID id, Kind kind, FieldMaterials materials, FieldShape shape,
                            long impactTime, float waveSpeed, @Nullable UUID source) {
        this.id = id;
        this.kind = kind;
        this.materials = materials;
        this.shape = shape;
        this.impactTime = impactTime;
        // Clamped to at least one block per second so dueTime never divides by zero or a negative
        // speed. Loaded values pass through here too.
        this.waveSpeed = Math.max(1f, waveSpeed);
        this.source = source;
    }

    public boolean covers(int chunkX, int chunkZ) {
        // Distance to the nearest point of the chunk square, padded by one block. Example: centre
        // (40,40) and chunk (0,0) give nearest point (16,16), so dx = dz = -24.
        double reach = shape.reach() + 1.0;
        double nx = Math.max(chunkX * 16, Math.min(shape.cx(), chunkX * 16 + 16));
        double nz = Math.max(chunkZ * 16, Math.min(shape.cz(), chunkZ * 16 + 16));
        double dx = nx - shape.cx();
        double dz = nz - shape.cz();
        return dx * dx + dz * dz <= reach * reach;
    }

    /**
     * The tick at which this chunk should receive the field. Outward fields:
     * front arrival (distance from the chunk's nearest point). Inward fields:
     * distance measured from the rim, using the chunk's far corner distance
     * from the centre (chunk-centre offset + 8 per axis), capped at the reach.
     */
    public long dueTime(int chunkX, int chunkZ) {
        double cx = shape.cx();
        double cz = shape.cz();
        if (this.inward) {
            // Far-corner distance per axis, which is the offset of the chunk centre plus half a
            // chunk.
            double fx = Math.abs(chunkX * 16 + 8 - cx) + 8.0;
            double fz = Math.abs(chunkZ * 16 + 8 - cz) + 8.0;
            // Capped so chunks beyond the reach get impactTime rather than a time before impact.
            double d = Math.min(this.shape.reach(), Math.sqrt(fx * fx + fz * fz));
            // Example: reach 64, speed 8 and d = 24 give (64-24)/8*20 = 100 ticks after impact.
            return this.impactTime
                    + (long) Math.floor((this.shape.reach() - d) / this.waveSpeed * 20.0);
        } else {
            double nx = Math.max(chunkX * 16, Math.min(cx, chunkX * 16 + 16));
            double nz = Math.max(chunkZ * 16, Math.min(cz, chunkZ * 16 + 16));
            double d = Math.sqrt((nx - cx) * (nx - cx) + (nz - cz) * (nz - cz));
            // Twenty ticks per second. Example: d = 40 at speed 10 is due 80 ticks after impact.
            return this.impactTime + (long) Math.floor(d / this.waveSpeed * 20.0);
        }
    }

    public boolean isApplied(int chunkX, int chunkZ) {
        long[] bits = applied.get(regionKey(chunkX, chunkZ));
        if (bits == null) return false;
        int i = bitIndex(chunkX, chunkZ);
        // Each region holds 1024 bits. i >>> 6 picks one of the 16 longs and i & 63 picks the bit
        // within it.
        return (bits[i >>> 6] & (1L << (i & 63))) != 0L;
    }

    public void markApplied(int chunkX, int chunkZ) {
        long[] bits = applied.computeIfAbsent(regionKey(chunkX, chunkZ), k -> new long[16]);
        int i = bitIndex(chunkX, chunkZ);
        long mask = 1L << (i & 63);
        // Counted only on the first set, so appliedCount always equals the number of set bits.
        if ((bits[i >>> 6] & mask) == 0L) {
            bits[i >>> 6] |= mask;
            appliedCount++;
        }
    }

    public int appliedCount() {
        return appliedCount;
    }

    public long estimatedChunks() {
        double r = this.shape.reach() / 16.0;
        // Disc area in chunks. A reach of 160 blocks gives r = 10 and about 314 chunks.
        return Math.round(Math.PI * r * r);
    }

    public int bitmapBytes() {
        // 16 longs make 128 bytes, plus an 8-byte key.
        return applied.size() * 136; // 8 key + 128 bits per region
    }

    private static long regionKey(int chunkX, int chunkZ) {
        // The arithmetic shift floors negative coordinates too, so chunk -1 falls in region -1 and
        // not region 0.
        return ChunkPos.m_45589_(chunkX >> 5, chunkZ >> 5);
    }

    private static int bitIndex(int chunkX, int chunkZ) {
        // & 31 keeps negative coordinates in 0..31, giving an index in 0..1023.
        return (chunkX & 31) | ((chunkZ & 31) << 5);
    }

    public String shortId() {
        return id.toString().substring(0, 8);
    }

    // ---- Persistence --------------------------------------------------------

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128362_("Id", id);
        t.m_128359_("Kind", kind.name());
        t.m_128359_("Materials", materials.name());
        t.m_128365_("Shape", shape.save());
        t.m_128356_("Impact", impactTime);
        t.m_128350_("Wave", waveSpeed);
        if (source != null) t.m_128362_("Source", source);
        t.m_128379_("Cancelled", cancelled);
        t.m_128379_("Inward", inward);
        if (monument != null) t.m_128365_("Monument", monument);
        ListTag regions = new ListTag();
        for (Long2ObjectMap.Entry<long[]> e : applied.long2ObjectEntrySet()) {
            CompoundTag r = new CompoundTag();
            r.m_128356_("Key", e.getLongKey());
            r.m_128388_("Bits", e.getValue());
            regions.add(r);
        }
        t.m_128365_("Applied", regions);
        return t;
    }

    @Nullable
    public static DeformationField load(CompoundTag t) {
        Kind kind;
        FieldMaterials materials;
        try {
            // Locale.ROOT keeps the case mapping independent of the default locale. An unknown
            // name discards the whole field.
            kind = Kind.valueOf(t.m_128461_("Kind").toUpperCase(Locale.ROOT));
            materials = FieldMaterials.valueOf(t.m_128461_("Materials").toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
        DeformationField f = new DeformationField(
                t.m_128342_("Id"), kind, materials, FieldShape.load(t.m_128469_("Shape")),
                t.m_128454_("Impact"), t.m_128457_("Wave"),
                t.m_128403_("Source") ? t.m_128342_("Source") : null);
        f.cancelled = t.m_128471_("Cancelled");
        f.inward = t.m_128471_("Inward");
        f.monument = t.m_128441_("Monument") ? t.m_128469_("Monument") : null;
        ListTag regions = t.m_128437_("Applied", Tag.TAG_COMPOUND);
        for (int i = 0; i < regions.size(); i++) {
            CompoundTag r = regions.m_128728_(i);
            long[] bits = r.m_128467_("Bits");
            // Entries that are not exactly 16 longs are skipped, so bit indexing stays in bounds.
            // The count is rebuilt from the bits that are kept.
            if (bits.length == 16) {
                f.applied.put(r.m_128454_("Key"), bits);
                for (long b : bits) f.appliedCount += Long.bitCount(b);
            }
        }
        return f;
    }
}
