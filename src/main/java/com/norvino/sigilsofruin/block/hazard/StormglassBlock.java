/*
 * Gives a glass block an occasional spark effect: each call of m_214162_ may emit one STATIC_MOTE
 * particle just outside one face of the block, with the face picked from the random source.
 */
package com.norvino.sigilsofruin.block.hazard;

import com.norvino.sigilsofruin.registry.ModParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractGlassBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class StormglassBlock extends AbstractGlassBlock {

    public StormglassBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (random.m_188503_(14) == 0) {
            Direction face = Direction.m_235672_(random);
            // Each coordinate starts at the block center (+0.5) and moves 0.55 along the face's
            // per-axis value, so a face whose x value is 1 puts the particle at x+1.05, just past
            // the block's surface rather than inside it.
            level.m_7106_(
                    ModParticles.STATIC_MOTE.get(),
                    pos.m_123341_() + 0.5 + face.m_122429_() * 0.55,
                    pos.m_123342_() + 0.5 + face.m_122430_() * 0.55,
                    pos.m_123343_() + 0.5 + face.m_122431_() * 0.55,
                    0.0, 0.01, 0.0);
        }
    }
}
