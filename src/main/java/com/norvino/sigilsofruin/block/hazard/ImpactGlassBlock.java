/*
 * Glass with a cooling flag. While COOLING is true it gives light 7, random-ticks and emits ember
 * particles, and each random tick has a 1 in 4 chance to clear the flag. The default state is not
 * cooling, so a cooling block exists only where a state with COOLING true is placed.
 */
package com.norvino.sigilsofruin.block.hazard;

import com.norvino.sigilsofruin.registry.ModParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Impact glass — glows and gives off embers while cooling, and stops
 * cooling on a random tick.
 */
public class ImpactGlassBlock extends Block {

    public static final BooleanProperty COOLING
            = BooleanProperty.m_61465_("cooling");

    public ImpactGlassBlock(Properties properties) {
        super(properties);
        m_49959_(this.f_49792_.m_61090_()
                .m_61124_(COOLING, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(COOLING);
    }

    /** Glows only while cooling. */
    public static int light(BlockState state) {
        return state.m_61143_(COOLING) ? 7 : 0;
    }

    @Override
    public boolean m_6724_(BlockState state) {
        // Random ticks run only while cooling, so once the flag is cleared the block stops ticking
        // and stays dark for good.
        return state.m_61143_(COOLING);
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos,
                          RandomSource random) {
        if (random.m_188503_(4) == 0) {
            // At 1 in 4 per random tick, the glow lasts about four random ticks on average before
            // it goes out.
            level.m_7731_(pos, state.m_61124_(COOLING, false), 3);
        }
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos,
                          RandomSource random) {
        // 1 in 25 per animation tick, only while cooling and only with air above.
        if (state.m_61143_(COOLING) && random.m_188503_(25) == 0
                && level.m_8055_(pos.m_7494_()).m_60795_()) {
            level.m_7106_(ModParticles.EMBER.get(),
                    pos.m_123341_() + random.m_188500_(),
                    pos.m_123342_() + 1.02,
                    pos.m_123343_() + random.m_188500_(),
                    0.0D, 0.02D, 0.0D);
        }
    }
}
