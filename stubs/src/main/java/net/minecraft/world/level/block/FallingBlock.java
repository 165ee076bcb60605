// Stand-in for Minecraft 1.20.1's FallingBlock: a block that falls as an entity when nothing holds it up.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlock extends Block {
    public FallingBlock(Properties properties) {
        super(properties);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) { // onPlace
        level.m_186460_(pos, this, 2);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighbour, BlockPos from, boolean moving) { // neighborChanged
        // The real FallingBlock schedules this recheck from its shape-update hook; here the same
        // 2-tick delay is set from neighbour changes.
        level.m_186460_(pos, this, 2);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) { // tick
        if (isFree(level.m_8055_(pos.m_7495_())) && pos.m_123342_() >= level.m_141937_()) {
            FallingBlockEntity.m_201971_(level, pos, state);
        }
    }

    public static boolean isFree(BlockState state) {
        return state.m_60795_() || state.liquid() || state.m_247087_() || state.m_60713_(Blocks.f_50083_);
    }

    public int m_6248_(BlockState state, BlockGetter level, BlockPos pos) { // getDustColor
        return 0xFF000000;
    }
}
