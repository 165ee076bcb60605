// Stand-in for Minecraft 1.20.1's ChunkSource: the loaded chunks of a level, loading them on demand.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.lighting.LevelLightEngine;

public abstract class ChunkSource implements AutoCloseable {
    /** The chunk, loaded or generated if asked to; null if not loaded and load is false. */
    public abstract LevelChunk m_62227_(int chunkX, int chunkZ, boolean load); // getChunk

    public LevelChunk m_7131_(int chunkX, int chunkZ) { // getChunkNow
        return m_62227_(chunkX, chunkZ, false);
    }

    public boolean m_5563_(int chunkX, int chunkZ) { // hasChunk
        return m_7131_(chunkX, chunkZ) != null;
    }

    public abstract LevelLightEngine m_7827_(); // getLightEngine

    public abstract int m_6707_(); // getLoadedChunksCount

    @Override
    public void close() {
    }
}
