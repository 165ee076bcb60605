/*
 * Sigil block for DisasterType.SEVEN_TRUMPETS. When emitsTypeParticles holds, it follows the
 * inherited effect with GOLD_LIGHT particles scattered on a 0.7-radius ring around the block.
 */
package com.norvino.sigilsofruin.block.sigil;

import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.registry.ModParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class SevenTrumpetsSigilBlock extends SigilBlock {

    public SevenTrumpetsSigilBlock(BlockBehaviour.Properties properties) {
        super(DisasterType.SEVEN_TRUMPETS, properties);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        super.m_214162_(state, level, pos, random);
        if (!emitsTypeParticles(state)) return;
        if (random.m_188503_(3) == 0) {
            double a = random.m_188500_() * Math.PI * 2.0;
            // Height is y+1.0 plus m_188500_() scaled by 0.6. With a = π, the light lands at
            // x+0.5-0.7 = x-0.2, which is 0.2 outside the block's low-x side, and at z+0.5.
            level.m_7106_(ModParticles.GOLD_LIGHT.get(),
                    pos.m_123341_() + 0.5 + Math.cos(a) * 0.7,
                    pos.m_123342_() + 1.0 + random.m_188500_() * 0.6,
                    pos.m_123343_() + 0.5 + Math.sin(a) * 0.7,
                    0.0, 0.012, 0.0);
        }
    }
}
