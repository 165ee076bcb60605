// Stand-in for Minecraft 1.20.1's ChunkPos: a 16x16 column position, packable into a long.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public static final ChunkPos ZERO = new ChunkPos(0, 0);
    public final int f_45578_, f_45579_; // x, z
    public final int x, z;

    public ChunkPos(int x, int z) {
        this.f_45578_ = this.x = x;
        this.f_45579_ = this.z = z;
    }

    public ChunkPos(BlockPos pos) {
        this(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public ChunkPos(long packed) {
        this(m_45592_(packed), m_45602_(packed));
    }

    public static long m_45589_(int x, int z) { // asLong
        return (x & 0xFFFFFFFFL) | ((z & 0xFFFFFFFFL) << 32);
    }

    public static long asLong(int x, int z) {
        return m_45589_(x, z);
    }

    public static long asLong(BlockPos pos) {
        return m_45589_(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public static int m_45592_(long packed) { // getX
        return (int) packed;
    }

    public static int m_45602_(long packed) { // getZ
        return (int) (packed >>> 32);
    }

    public long m_45588_() { // toLong
        return m_45589_(x, z);
    }

    public long toLong() {
        return m_45588_();
    }

    public int m_45604_() { // getMinBlockX
        return x << 4;
    }

    public int m_45605_() { // getMinBlockZ
        return z << 4;
    }

    public int m_45608_() { // getMaxBlockX
        return (x << 4) + 15;
    }

    public int m_45609_() { // getMaxBlockZ
        return (z << 4) + 15;
    }

    public int getMinBlockX() {
        return m_45604_();
    }

    public int getMinBlockZ() {
        return m_45605_();
    }

    public int getMaxBlockX() {
        return m_45608_();
    }

    public int getMaxBlockZ() {
        return m_45609_();
    }

    public BlockPos getWorldPosition() {
        return new BlockPos(x << 4, 0, z << 4);
    }

    public BlockPos getBlockAt(int dx, int y, int dz) {
        return new BlockPos((x << 4) + dx, y, (z << 4) + dz);
    }

    public int getChessboardDistance(ChunkPos o) {
        return Math.max(Math.abs(x - o.x), Math.abs(z - o.z));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkPos c && c.x == x && c.z == z;
    }

    @Override
    public int hashCode() {
        // Uses a different hash formula from vanilla's, so hash codes differ from real chunk
        // positions with the same coordinates.
        return 31 * x + z * 1664525;
    }

    @Override
    public String toString() {
        return "[" + x + ", " + z + "]";
    }
}
