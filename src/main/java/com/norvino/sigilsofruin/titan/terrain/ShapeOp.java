package com.norvino.sigilsofruin.titan.terrain;

import it.unimi.dsi.fastutil.longs.Long2FloatLinkedOpenHashMap;

/**
 * Base for ops whose footprint is a rasterized column-value field, built lazily on first use.
 */
public abstract class ShapeOp extends TerrainOp {
    private long[] columns;
    private float[] values;

    /** Fill the column field, keeping the TALLEST value where shapes overlap. Resolved once, on first use. */
    protected abstract void rasterize(Long2FloatLinkedOpenHashMap out);

    private void build() {
        if (columns != null) return;
        Long2FloatLinkedOpenHashMap map = new Long2FloatLinkedOpenHashMap();
        rasterize(map);
        columns = map.keySet().toLongArray();
        values = new float[columns.length];
        for (int i = 0; i < columns.length; i++) values[i] = map.get(columns[i]);
    }

    /** Stamp a column keeping the TALLEST value (a max, independent of raster order). */
    protected static void putMax(Long2FloatLinkedOpenHashMap map, int x, int z, float v) {
        long k = pack(x, z);
        if (!map.containsKey(k) || map.get(k) < v) map.put(k, v);
    }

    @Override
    public int count() {
        build();
        return columns.length;
    }

    @Override
    protected long column(int i) {
        build();
        return columns[i];
    }

    protected float value(int i) {
        build();
        return values[i];
    }
}
