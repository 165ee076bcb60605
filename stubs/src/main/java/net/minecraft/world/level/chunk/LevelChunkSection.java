// Stand-in for Minecraft 1.20.1's LevelChunkSection: a 16x16x16 cube of block states.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private BlockState uniform;
    private BlockState[] states;
    private int nonAir;
    private int tickers;

    /** A section filled with one state (air for an empty one). */
    public LevelChunkSection(BlockState fill) {
        uniform = fill;
        nonAir = fill.m_60795_() ? 0 : 4096;
        tickers = ticks(fill) ? 4096 : 0;
    }

    private static int index(int x, int y, int z) {
        return (y << 8) | (z << 4) | x;
    }

    private static boolean ticks(BlockState s) {
        return s.m_60734_().m_6724_(s);
    }

    public BlockState m_62982_(int x, int y, int z) { // getBlockState
        return states == null ? uniform : states[index(x, y, z)];
    }

    /** Sets a state and returns the one it replaced. */
    public BlockState m_62991_(int x, int y, int z, BlockState state, boolean lock) { // setBlockState
        BlockState old;
        if (states == null) {
            if (state == uniform) return state;
            states = new BlockState[4096];
            java.util.Arrays.fill(states, uniform);
            old = uniform;
            uniform = null;
        } else old = states[index(x, y, z)];
        if (old == state) return old;
        states[index(x, y, z)] = state;
        if (!old.m_60795_()) nonAir--;
        if (!state.m_60795_()) nonAir++;
        if (ticks(old)) tickers--;
        if (ticks(state)) tickers++;
        return old;
    }

    public BlockState m_62986_(int x, int y, int z, BlockState state) { // setBlockState
        return m_62991_(x, y, z, state, true);
    }

    public boolean m_188008_() { // hasOnlyAir
        return nonAir == 0;
    }

    public boolean m_63014_() { // isRandomlyTicking
        return tickers > 0;
    }

    /** The single state filling the section, or null if it holds more than one. */
    public BlockState uniform() {
        return uniform;
    }
}
