// Stand-in for Minecraft 1.20.1's Shapes: building and combining box-list VoxelShapes.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));
    public static final VoxelShape INFINITY = new VoxelShape(List.of(new AABB(-1e7, -1e7, -1e7, 1e7, 1e7, 1e7)));

    private Shapes() {
    }

    public static VoxelShape m_83040_() { // empty
        return EMPTY;
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    public static VoxelShape block() {
        return BLOCK;
    }

    /** A box in block units (0..1). */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        // Inverted bounds give the empty shape here, whereas Minecraft's Shapes.box throws an
        // IllegalArgumentException; equal bounds give the empty shape in both.
        if (x1 >= x2 || y1 >= y2 || z1 >= z2) return EMPTY;
        if (x1 == 0 && y1 == 0 && z1 == 0 && x2 == 1 && y2 == 1 && z2 == 1) return BLOCK;
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    public static VoxelShape m_83064_(AABB b) { // create
        return box(b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ);
    }

    public static VoxelShape create(AABB b) {
        return m_83064_(b);
    }

    public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) { // or
        if (a.m_83281_()) return b;
        if (b.m_83281_()) return a;
        // The box lists are only concatenated, so overlapping boxes stay separate in toAabbs(),
        // whereas Minecraft merges the union into one voxel grid.
        List<AABB> all = new ArrayList<>(a.boxes);
        all.addAll(b.boxes);
        return new VoxelShape(all);
    }

    public static VoxelShape or(VoxelShape a, VoxelShape b) {
        return m_83110_(a, b);
    }

    public static VoxelShape m_83124_(VoxelShape first, VoxelShape... rest) { // or
        VoxelShape s = first;
        for (VoxelShape r : rest) s = m_83110_(s, r);
        return s;
    }

    public static VoxelShape or(VoxelShape first, VoxelShape... rest) {
        return m_83124_(first, rest);
    }

    /** Combines two shapes with op over the grid cut by all their box faces; exact for box shapes. */
    public static VoxelShape m_83113_(VoxelShape a, VoxelShape b, BooleanOp op) { // join
        // Nothing checks that op gives false for two empty cells: Minecraft's join throws an
        // IllegalArgumentException for such an op, while here it only yields cells within the two
        // shapes' box faces.
        if (op == BooleanOp.OR) return m_83110_(a, b);
        TreeSet<Double> xs = new TreeSet<>(), ys = new TreeSet<>(), zs = new TreeSet<>();
        for (VoxelShape s : List.of(a, b))
            for (AABB box : s.boxes) {
                xs.add(box.minX);
                xs.add(box.maxX);
                ys.add(box.minY);
                ys.add(box.maxY);
                zs.add(box.minZ);
                zs.add(box.maxZ);
            }
        Double[] x = xs.toArray(new Double[0]), y = ys.toArray(new Double[0]), z = zs.toArray(new Double[0]);
        List<AABB> out = new ArrayList<>();
        for (int k = 0; k + 1 < z.length; k++)
            for (int j = 0; j + 1 < y.length; j++) {
                int runStart = -1;
                for (int i = 0; i + 1 <= x.length; i++) {
                    boolean in = false;
                    if (i + 1 < x.length) {
                        double cx = (x[i] + x[i + 1]) / 2, cy = (y[j] + y[j + 1]) / 2, cz = (z[k] + z[k + 1]) / 2;
                        in = op.apply(a.contains(cx, cy, cz), b.contains(cx, cy, cz));
                    }
                    if (in && runStart < 0) runStart = i;
                    if (!in && runStart >= 0) {
                        out.add(new AABB(x[runStart], y[j], z[k], x[i], y[j + 1], z[k + 1]));
                        runStart = -1;
                    }
                }
            }
        return out.isEmpty() ? EMPTY : new VoxelShape(out);
    }

    public static VoxelShape join(VoxelShape a, VoxelShape b, BooleanOp op) {
        return m_83113_(a, b, op);
    }

    public static boolean joinIsNotEmpty(VoxelShape a, VoxelShape b, BooleanOp op) {
        return !m_83113_(a, b, op).m_83281_();
    }
}
