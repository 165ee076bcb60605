// Stand-in for Minecraft 1.20.1's SectionPos: a 16x16x16 section position.
package net.minecraft.core;

import net.minecraft.world.level.ChunkPos;

public class SectionPos extends Vec3i {
    private SectionPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static SectionPos of(int x, int y, int z) {
        return new SectionPos(x, y, z);
    }

    public static SectionPos m_123196_(ChunkPos chunk, int sectionY) { // of
        return new SectionPos(chunk.x, sectionY, chunk.z);
    }

    public static SectionPos of(BlockPos pos) {
        return new SectionPos(pos.getX() >> 4, pos.getY() >> 4, pos.getZ() >> 4);
    }

    public static int blockToSectionCoord(int block) {
        return block >> 4;
    }

    public static int blockToSectionCoord(double block) {
        return (int) Math.floor(block) >> 4;
    }

    public static int sectionToBlockCoord(int section) {
        return section << 4;
    }

    public int x() {
        return getX();
    }

    public int y() {
        return getY();
    }

    public int z() {
        return getZ();
    }

    public ChunkPos chunk() {
        return new ChunkPos(getX(), getZ());
    }

    public BlockPos origin() {
        return new BlockPos(getX() << 4, getY() << 4, getZ() << 4);
    }

    /**
     * Packs with BlockPos's layout, so the value differs from the game's SectionPos.asLong for the
     * same section.
     */
    public long asLong() {
        return BlockPos.m_121882_(getX(), getY(), getZ());
    }
}
