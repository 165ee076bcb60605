// Stand-in for Minecraft 1.20.1's Heightmap: per-column first free height above blocks of a kind.
package net.minecraft.world.level.levelgen;

import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public class Heightmap {
    private final ChunkAccess chunk;
    private final Types type;
    private final int[] heights = new int[256];

    public Heightmap(ChunkAccess chunk, Types type) {
        this.chunk = chunk;
        this.type = type;
        java.util.Arrays.fill(heights, chunk.m_141937_());
    }

    /** First y above the topmost matching block of the column (the level's minimum if none). */
    public int m_64242_(int x, int z) { // getFirstAvailable
        return heights[(x & 15) + (z & 15) * 16];
    }

    /** Keeps the column right after the block at (x,y,z) became the given state. */
    public boolean m_64249_(int x, int y, int z, BlockState state) { // update
        int i = (x & 15) + (z & 15) * 16;
        int h = heights[i];
        if (y < h - 1) return false;
        if (type.f_64274_.test(state)) {
            if (y >= h) { heights[i] = y + 1; return true; }
            return false;
        }
        if (y == h - 1) { heights[i] = scan(x & 15, y - 1, z & 15); return true; }
        return false;
    }

    private int scan(int x, int fromY, int z) {
        int min = chunk.m_141937_();
        for (int y = fromY; y >= min; y--)
            if (type.f_64274_.test(chunk.localState(x, y, z))) return y + 1;
        return min;
    }

    public void recompute() {
        int top = chunk.m_151558_() - 1;
        for (int z = 0; z < 16; z++)
            for (int x = 0; x < 16; x++) heights[x + z * 16] = scan(x, chunk.topNonEmptyY(top), z);
    }

    /** Recomputes the given heightmaps of a chunk from its blocks. */
    public static void m_64256_(ChunkAccess chunk, Set<Types> types) { // primeHeightmaps
        for (Types t : types) chunk.m_6005_(t).recompute();
    }

    public enum Types {
        WORLD_SURFACE_WG(s -> !s.m_60795_()),
        WORLD_SURFACE(s -> !s.m_60795_()),
        OCEAN_FLOOR_WG(Types::solid),
        OCEAN_FLOOR(Types::solid),
        MOTION_BLOCKING(s -> solid(s) || !s.m_60819_().m_76178_()),
        MOTION_BLOCKING_NO_LEAVES(s -> (solid(s) || !s.m_60819_().m_76178_()) && !s.m_204336_(BlockTags.f_13035_));

        public final Predicate<BlockState> f_64274_; // isOpaque

        Types(Predicate<BlockState> test) {
            this.f_64274_ = test;
        }

        private static boolean solid(BlockState s) {
            return !s.m_60795_() && s.m_280296_();
        }

        public Predicate<BlockState> m_64299_() { return f_64274_; } // isOpaque
    }
}
