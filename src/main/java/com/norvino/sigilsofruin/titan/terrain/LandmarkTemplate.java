/*
 * Loads a landmark from a packed NBT resource into a size, an anchor, a palette of block states
 * and a flat voxel array, and precomputes which columns hold blocks. Templates are loaded once per
 * id, on first request, and kept in a shared map. Callers read a loaded template through palette
 * indices from at, lowest layers from bottom and the ordered column list.
 */
package com.norvino.sigilsofruin.titan.terrain;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A pre-authored landmark read from a {@code .nbt} file in the mod jar: its size, anchor, block palette
 * and a flat voxel array of palette indices.
 */
public final class LandmarkTemplate {
    /**
     * Guarded by the synchronized get; it holds only templates that finished loading.
     */
    private static final Map<String, LandmarkTemplate> CACHE = new HashMap<>();

    public final String id;
    public final int sx;
    public final int sy;
    public final int sz;
    public final int ax;
    public final int ay;
    public final int az;
    /** The record's own blockstates; {@code voxels} holds indices into this (0 = air). */
    public final BlockState[] palette;
    /**
     * Laid out x fastest, then z, then layer; its length is checked against sx * sy * sz.
     */
    private final int[] voxels;
    /** The columns holding any block (encoded {@code x * 65536 + z}), nearest the anchor first. */
    public final int[] columns;

    private LandmarkTemplate(String id, CompoundTag tag) {
        this.id = id;
        int[] size = tag.m_128465_("Size");
        this.sx = size[0];
        this.sy = size[1];
        this.sz = size[2];
        int[] anchor = tag.m_128465_("Anchor");
        this.ax = anchor[0];
        this.ay = anchor[1];
        this.az = anchor[2];

        // Entries whose tag type is not a compound are not returned by this read.
        ListTag pal = tag.m_128437_("Palette", Tag.TAG_COMPOUND);
        HolderGetter<Block> blocks = BuiltInRegistries.f_256975_.m_255303_();
        this.palette = new BlockState[pal.size()];
        for (int i = 0; i < palette.length; i++) {
            palette[i] = NbtUtils.m_247651_(blocks, pal.m_128728_(i));
        }

        this.voxels = tag.m_128465_("Voxels");
        // A size mismatch fails here, so index() can rely on every in-bounds position having a
        // slot.
        if (voxels.length != sx * sy * sz) {
            throw new IllegalStateException("landmark " + id + ": " + voxels.length
                    + " voxels for size " + sx + "x" + sy + "x" + sz);
        }

        // Each column is added once, at its first non-zero voxel from the bottom; columns that are
        // air all the way up are left out.
        List<int[]> cols = new ArrayList<>();
        for (int x = 0; x < sx; x++)
            for (int z = 0; z < sz; z++) {
                for (int y = 0; y < sy; y++) {
                    if (voxels[index(x, y, z)] != 0) {
                        cols.add(new int[] {x, z});
                        break;
                    }
                }
            }
        // Sorted by squared distance from the anchor in x and z; the sort is stable, so equal
        // distances keep their x-then-z scan order.
        cols.sort((a, b) -> Integer.compare(
                (a[0] - ax) * (a[0] - ax) + (a[1] - az) * (a[1] - az),
                (b[0] - ax) * (b[0] - ax) + (b[1] - az) * (b[1] - az)));
        this.columns = new int[cols.size()];
        // For example, x = 2, z = 5 becomes 131077; decoding with / and % 65536 holds only while z
        // stays below 65536.
        for (int i = 0; i < columns.length; i++) columns[i] = cols.get(i)[0] * 65536 + cols.get(i)[1];
    }

    private int index(int x, int y, int z) {
        // For example, with sx = 4 and sz = 3, position (1, 2, 2) maps to 1 + 8 + 24 = 33.
        return x + z * sx + y * sx * sz;
    }

    /** The palette index at a template position, or 0 (air) outside the footprint. */
    public int at(int x, int y, int z) {
        if (x < 0 || y < 0 || z < 0 || x >= sx || y >= sy || z >= sz) return 0;
        return voxels[index(x, y, z)];
    }

    /** The lowest filled layer at a column, or -1 where the template is air. */
    public int bottom(int x, int z) {
        // Scans upward, so the first non-zero layer found is the lowest one.
        for (int y = 0; y < sy; y++) if (at(x, y, z) != 0) return y;
        return -1;
    }

    public int blockCount() {
        int n = 0;
        for (int v : voxels) if (v != 0) n++;
        return n;
    }

    public static synchronized LandmarkTemplate get(String id) {
        // If load throws, computeIfAbsent stores nothing, so a later call tries the load again.
        return CACHE.computeIfAbsent(id, LandmarkTemplate::load);
    }

    private static LandmarkTemplate load(String id) {
        String path = "/data/sigilsofruin/titan_landmarks/" + id + ".nbt";
        // The path starts with "/", so it resolves from the classpath root rather than this
        // class's package.
        try (InputStream in = LandmarkTemplate.class.getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("missing " + path);
            return new LandmarkTemplate(id, NbtIo.m_128939_(in));
        } catch (IOException e) {
            throw new IllegalStateException("could not read " + path, e);
        }
    }
}
