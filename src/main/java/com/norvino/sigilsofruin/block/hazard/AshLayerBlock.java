package com.norvino.sigilsofruin.block.hazard;

import com.norvino.sigilsofruin.registry.ModParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A layer of ash on the ground, built on the snow-layer block. Unlike
 * snow it never melts and does not random-tick.
 */
public class AshLayerBlock extends SnowLayerBlock {

    public AshLayerBlock(Properties properties) {
        super(properties);
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos,
                          RandomSource random) {
        // Ash does not melt.
    }

    @Override
    public boolean m_6724_(BlockState state) {
        return false;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos,
                          RandomSource random) {
        if (random.m_188503_(40) == 0) {
            level.m_7106_(ModParticles.ASH.get(),
                    pos.m_123341_() + random.m_188500_(),
                    pos.m_123342_() + state.m_61143_(f_56581_) / 8.0d + 0.05,
                    pos.m_123343_() + random.m_188500_(),
                    0.01, 0.01, 0.0);
        }
    }
}
