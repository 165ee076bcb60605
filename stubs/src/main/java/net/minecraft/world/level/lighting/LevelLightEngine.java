// Stand-in for Minecraft 1.20.1's LevelLightEngine: light is computed when read, so changes only refresh light sources.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

public class LevelLightEngine {
    protected final Level level;

    public LevelLightEngine(Level level) {
        this.level = level;
    }

    public void m_7174_(BlockPos pos) { // checkBlock
        LevelChunk chunk = level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        if (chunk != null) chunk.refreshLightSource(pos);
    }

    public void m_6191_(SectionPos pos, boolean empty) { // updateSectionStatus
    }
}
