// Stand-in for Minecraft 1.20.1's LevelReader: heightmap and chunk presence queries over a BlockGetter.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    int m_6924_(Heightmap.Types type, int x, int z); // getHeight

    boolean m_7232_(int chunkX, int chunkZ); // hasChunk

    int m_7445_(); // getSkyDarken

    default int getHeight(Heightmap.Types type, int x, int z) { return m_6924_(type, x, z); }

    default BlockPos m_5452_(Heightmap.Types type, BlockPos pos) { // getHeightmapPos
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    default boolean m_46859_(BlockPos pos) { // isEmptyBlock
        return m_8055_(pos).m_60795_();
    }

    default boolean m_46805_(BlockPos pos) { // hasChunkAt
        return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    default int m_5736_() { // getSeaLevel
        return 63;
    }
}
