/*
 * A sand variant that random-ticks and, once no water-tagged fluid lies within two blocks
 * horizontally and one vertically, replaces itself with the default sand state. On the client it
 * keeps SandBlock's own effects and sometimes drips a particle from its underside when air is
 * below.
 */
package com.norvino.sigilsofruin.block.hazard;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SandBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class WetSandBlock extends SandBlock {

    public WetSandBlock(int dustColor, BlockBehaviour.Properties properties) {
        super(dustColor, properties);
    }

    @Override
    public boolean m_6724_(BlockState state) {
        return true;
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Only 1 random tick in 4 runs the scan, which keeps the 5x3x5 search of 75 positions
        // infrequent.
        if (random.m_188503_(4) != 0) return;
        // dries back to plain sand once no water is nearby
        for (BlockPos p : BlockPos.m_121940_(pos.m_7918_(-2, -1, -2), pos.m_7918_(2, 1, 2))) {
            // Water at any of the 75 positions, including this block's own spot and the layers
            // above and below, cancels drying for this tick.
            if (level.m_6425_(p).m_205070_(FluidTags.f_13131_)) return;
        }
        // Flag 3 notifies neighbours and sends the new state to clients.
        level.m_7731_(pos, Blocks.f_49992_.m_49966_(), 3);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // The SandBlock effects run first, so the normal sand visuals still appear.
        super.m_214162_(state, level, pos, random);
        // About 1 display tick in 20, and only with air directly below, places one particle at a
        // random x/z just under the bottom face.
        if (random.m_188503_(20) == 0 && level.m_8055_(pos.m_7495_()).m_60795_()) {
            level.m_7106_(ParticleTypes.f_123803_,
                    pos.m_123341_() + random.m_188500_(), pos.m_123342_() - 0.05,
                    pos.m_123343_() + random.m_188500_(), 0.0, 0.0, 0.0);
        }
    }
}
