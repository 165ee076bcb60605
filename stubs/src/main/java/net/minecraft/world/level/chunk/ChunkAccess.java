// Stand-in for Minecraft 1.20.1's ChunkAccess: a 16-wide column of sections with heightmaps.
package net.minecraft.world.level.chunk;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class ChunkAccess implements LevelHeightAccessor {
    protected final ChunkPos chunkPos;
    protected final LevelHeightAccessor heightAccessor;
    protected final LevelChunkSection[] sections;
    protected final Map<Heightmap.Types, Heightmap> heightmaps = new EnumMap<>(Heightmap.Types.class);
    protected volatile boolean unsaved;

    protected ChunkAccess(ChunkPos pos, LevelHeightAccessor height) {
        this.chunkPos = pos;
        this.heightAccessor = height;
        this.sections = new LevelChunkSection[height.m_151559_()];
        BlockState air = Blocks.f_50016_.m_49966_();
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection(air);
    }

    @Override
    public int m_141928_() { return heightAccessor.m_141928_(); } // getHeight

    @Override
    public int m_141937_() { return heightAccessor.m_141937_(); } // getMinBuildHeight

    public ChunkPos m_7697_() { return chunkPos; } // getPos

    public LevelChunkSection[] m_7103_() { return sections; } // getSections

    public LevelChunkSection m_183278_(int index) { return sections[index]; } // getSection

    public abstract BlockState m_8055_(BlockPos pos); // getBlockState

    public abstract BlockState m_6978_(BlockPos pos, BlockState state, boolean moving); // setBlockState

    /** State at chunk-local x/z and absolute y. */
    public BlockState localState(int x, int y, int z) {
        if (m_151562_(y)) return Blocks.f_50016_.m_49966_();
        return sections[m_151564_(y)].m_62982_(x & 15, y & 15, z & 15);
    }

    /** The top y of the highest section holding anything but air, at most top. */
    public int topNonEmptyY(int top) {
        for (int i = sections.length - 1; i >= 0; i--)
            if (!sections[i].m_188008_()) return Math.min(top, (m_151568_(i) << 4) + 15);
        return m_141937_() - 1;
    }

    public Heightmap m_6005_(Heightmap.Types type) { // getOrCreateHeightmapUnprimed
        return heightmaps.computeIfAbsent(type, t -> {
            Heightmap h = new Heightmap(this, t);
            h.recompute();
            return h;
        });
    }

    /** Highest y holding a block of the heightmap's kind (one below the first free height). */
    public int m_5885_(Heightmap.Types type, int x, int z) { // getHeight
        return m_6005_(type).m_64242_(x & 15, z & 15) - 1;
    }

    public void m_8092_(boolean unsaved) { this.unsaved = unsaved; } // setUnsaved

    public boolean m_6344_() { return unsaved; } // isUnsaved
}
