// Stand-in for Minecraft 1.20.1's BlockPos: an immutable block position, packable into a long.
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps positions immutable, with offset helpers returning the same object for a zero offset,
 * while MutableBlockPos changes its fields in place and returns new immutable copies from m_7918_
 * and m_7949_.
 */
public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0); // ZERO
    public static final BlockPos ZERO = f_121853_;
    // packing: x in bits 38..63, z in bits 12..37, y in bits 0..11 (all two's complement)
    private static final int XZ_BITS = 26, Y_BITS = 12, Z_SHIFT = Y_BITS, X_SHIFT = Y_BITS + XZ_BITS;
    private static final long XZ_MASK = (1L << XZ_BITS) - 1, Y_MASK = (1L << Y_BITS) - 1;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(Vec3i v) {
        this(v.getX(), v.getY(), v.getZ());
    }

    public static BlockPos m_274561_(double x, double y, double z) { // containing
        return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
    }

    public static BlockPos m_274446_(Position p) { // containing
        return m_274561_(p.x(), p.y(), p.z());
    }

    public static BlockPos containing(Position p) {
        return m_274446_(p);
    }

    public static BlockPos containing(double x, double y, double z) {
        return m_274561_(x, y, z);
    }

    public static long m_121882_(int x, int y, int z) { // asLong
        return ((x & XZ_MASK) << X_SHIFT) | ((z & XZ_MASK) << Z_SHIFT) | (y & Y_MASK);
    }

    public static int m_121983_(long packed) { // getX
        return (int) (packed >> X_SHIFT);
    }

    public static int m_122008_(long packed) { // getY
        return (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
    }

    public static int m_122015_(long packed) { // getZ
        return (int) (packed << (64 - X_SHIFT) >> (64 - XZ_BITS));
    }

    public static BlockPos m_122022_(long packed) { // of
        return new BlockPos(m_121983_(packed), m_122008_(packed), m_122015_(packed));
    }

    public static BlockPos of(long packed) {
        return m_122022_(packed);
    }

    public static long asLong(int x, int y, int z) {
        return m_121882_(x, y, z);
    }

    public long m_121878_() { // asLong
        return m_121882_(getX(), getY(), getZ());
    }

    public long asLong() {
        return m_121878_();
    }

    public BlockPos m_7918_(int dx, int dy, int dz) { // offset
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return m_7918_(dx, dy, dz);
    }

    public BlockPos offset(Vec3i v) {
        return m_7918_(v.getX(), v.getY(), v.getZ());
    }

    public BlockPos subtract(Vec3i v) {
        return m_7918_(-v.getX(), -v.getY(), -v.getZ());
    }

    public BlockPos m_7494_() { // above
        return m_7918_(0, 1, 0);
    }

    public BlockPos m_6630_(int n) { // above
        return m_7918_(0, n, 0);
    }

    public BlockPos m_7495_() { // below
        return m_7918_(0, -1, 0);
    }

    public BlockPos m_6625_(int n) { // below
        return m_7918_(0, -n, 0);
    }

    public BlockPos above() {
        return m_7494_();
    }

    public BlockPos below() {
        return m_7495_();
    }

    public BlockPos north() {
        return m_7918_(0, 0, -1);
    }

    public BlockPos south() {
        return m_7918_(0, 0, 1);
    }

    public BlockPos west() {
        return m_7918_(-1, 0, 0);
    }

    public BlockPos east() {
        return m_7918_(1, 0, 0);
    }

    public BlockPos m_121945_(Direction d) { // relative
        return m_7918_(d.m_122429_(), d.m_122430_(), d.m_122431_());
    }

    public BlockPos m_5484_(Direction d, int n) { // relative
        return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n);
    }

    public BlockPos relative(Direction d) {
        return m_121945_(d);
    }

    public BlockPos relative(Direction d, int n) {
        return m_5484_(d, n);
    }

    public BlockPos m_175288_(int y) { // atY
        return new BlockPos(getX(), y, getZ());
    }

    public BlockPos m_7949_() { // immutable
        return this;
    }

    public BlockPos immutable() {
        return m_7949_();
    }

    public MutableBlockPos m_122032_() { // mutable
        return new MutableBlockPos(getX(), getY(), getZ());
    }

    public MutableBlockPos mutable() {
        return m_122032_();
    }

    public Vec3 getCenter() {
        return Vec3.m_82512_(this);
    }

    /** Every position in the box spanned by the two corners, x fastest, then y, then z. */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) { // betweenClosed
        return betweenClosed(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()),
                Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
    }

    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        return m_121940_(a, b);
    }

    /**
     * Each step returns a new BlockPos, whereas Minecraft's iterator hands back one reused
     * MutableBlockPos, so code that keeps positions from it there must copy them first.
     */
    public static Iterable<BlockPos> betweenClosed(int x0, int y0, int z0, int x1, int y1, int z1) {
        return () -> new Iterator<>() {
            int x = x0, y = y0, z = z0;

            @Override
            public boolean hasNext() {
                return z <= z1 && x0 <= x1 && y0 <= y1;
            }

            @Override
            public BlockPos next() {
                if (!hasNext()) throw new NoSuchElementException();
                BlockPos p = new BlockPos(x, y, z);
                if (++x > x1) {
                    x = x0;
                    if (++y > y1) {
                        y = y0;
                        z++;
                    }
                }
                return p;
            }
        };
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            this(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public MutableBlockPos(double x, double y, double z) {
            this(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
        }

        public MutableBlockPos m_122178_(int x, int y, int z) { // set
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public MutableBlockPos set(int x, int y, int z) {
            return m_122178_(x, y, z);
        }

        public MutableBlockPos set(Vec3i v) {
            return m_122178_(v.getX(), v.getY(), v.getZ());
        }

        public MutableBlockPos m_122169_(double x, double y, double z) { // set
            return m_122178_(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
        }

        public MutableBlockPos m_122184_(int dx, int dy, int dz) { // move
            return m_122178_(x + dx, y + dy, z + dz);
        }

        public MutableBlockPos move(Direction d) {
            return m_122184_(d.m_122429_(), d.m_122430_(), d.m_122431_());
        }

        public MutableBlockPos m_142448_(int y) { // setY
            this.y = y;
            return this;
        }

        public MutableBlockPos setX(int x) {
            this.x = x;
            return this;
        }

        public MutableBlockPos setZ(int z) {
            this.z = z;
            return this;
        }

        @Override
        public BlockPos m_7918_(int dx, int dy, int dz) {
            return new BlockPos(x + dx, y + dy, z + dz);
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(x, y, z);
        }
    }
}
