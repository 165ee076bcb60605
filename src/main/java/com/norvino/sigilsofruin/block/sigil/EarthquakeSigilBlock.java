/*
 * The earthquake sigil, bound to DisasterType.EARTHQUAKE through SigilBlock. On the client it adds
 * DUST_BURST particles on top of the base sigil display, but only when emitsTypeParticles allows
 * it for the state.
 */
package com.norvino.sigilsofruin.block.sigil;

import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.registry.ModParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class EarthquakeSigilBlock extends SigilBlock {

    public EarthquakeSigilBlock(BlockBehaviour.Properties properties) {
        super(DisasterType.EARTHQUAKE, properties);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        super.m_214162_(state, level, pos, random);
        if (!emitsTypeParticles(state)) return;
        double cx = pos.m_123341_() + 0.5, cy = pos.m_123342_() + 1.35, cz = pos.m_123343_() + 0.5;
        // About 1 display tick in 4 spawns one dust burst at the top face. It lands within ±0.3 of
        // the centre on x and z, since (nextDouble - 0.5) * 0.6 spans that range, and rises slowly
        // at 0.01.
        if (random.m_188503_(4) == 0) {
            level.m_7106_(ModParticles.DUST_BURST.get(),
                    cx + (random.m_188500_() - 0.5) * 0.6, pos.m_123342_() + 1.0,
                    cz + (random.m_188500_() - 0.5) * 0.6, 0.0, 0.01, 0.0);
        }
    }
}
