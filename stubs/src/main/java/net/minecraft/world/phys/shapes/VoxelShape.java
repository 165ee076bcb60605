// Stand-in for Minecraft 1.20.1's VoxelShape: a block-local shape kept as a list of boxes.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean m_83281_() { // isEmpty
        return boxes.isEmpty();
    }

    public boolean isEmpty() {
        return m_83281_();
    }

    public List<AABB> m_83299_() { // toAabbs
        // Returns the stored boxes as they were added, overlaps included, not the merged boxes
        // Minecraft derives from its voxel grid.
        return boxes;
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape");
        AABB b = boxes.get(0);
        for (AABB a : boxes) b = b.minmax(a);
        return b;
    }

    public double min(Direction.Axis axis) {
        return boxes.isEmpty() ? Double.POSITIVE_INFINITY : axis.choose(bounds().minX, bounds().minY, bounds().minZ);
    }

    public double max(Direction.Axis axis) {
        return boxes.isEmpty() ? Double.NEGATIVE_INFINITY : axis.choose(bounds().maxX, bounds().maxY, bounds().maxZ);
    }

    public VoxelShape move(double dx, double dy, double dz) {
        return new VoxelShape(boxes.stream().map(b -> b.m_82386_(dx, dy, dz)).toList());
    }

    public boolean contains(double x, double y, double z) {
        for (AABB b : boxes) if (b.contains(x, y, z)) return true;
        return false;
    }

    /** Ray trace from a to b against this shape placed at pos; null if it misses. */
    public BlockHitResult clip(Vec3 a, Vec3 b, BlockPos pos) {
        Vec3 best = null;
        Direction face = Direction.UP;
        for (AABB box : boxes) {
            AABB world = box.move(pos);
            var hit = world.clip(a, b);
            if (hit.isPresent() && (best == null || hit.get().m_82557_(a) < best.m_82557_(a))) {
                best = hit.get();
                face = faceAt(world, best);
            }
        }
        if (best == null) return null;
        boolean inside = contains(a.x - pos.getX(), a.y - pos.getY(), a.z - pos.getZ());
        return new BlockHitResult(best, face, pos, inside);
    }

    private static Direction faceAt(AABB b, Vec3 p) {
        double[] d = {p.y - b.minY, b.maxY - p.y, p.z - b.minZ, b.maxZ - p.z, p.x - b.minX, b.maxX - p.x};
        Direction[] f = {Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};
        int best = 0;
        for (int i = 1; i < 6; i++) if (Math.abs(d[i]) < Math.abs(d[best])) best = i;
        return f[best];
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
