/*
 * Adds titan ambience for the TITANS disaster after SigilBlock's m_214162_, gated by
 * emitsTypeParticles(state) and a one-in-four m_188503_ roll. A single m_188499_ result chooses
 * both the particle and its side. Amber motes are centred 0.3 toward negative x and static motes
 * 0.3 toward positive x, and each drifts upward at 0.02.
 */
package com.norvino.sigilsofruin.block.sigil;

import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.registry.ModParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Titans sigil: amber and static motes rise from either side of the stone.
 */
public class TitansSigilBlock extends SigilBlock {

    public TitansSigilBlock(BlockBehaviour.Properties properties) {
        super(DisasterType.TITANS, properties);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        super.m_214162_(state, level, pos, random);
        if (!emitsTypeParticles(state)) return;
        if (random.m_188503_(4) == 0) {
            boolean amber = random.m_188499_();
            double side = amber ? -0.3 : 0.3;
            // Worked: amber with v = 0.25 gives x = pos + 0.5 - 0.3 - 0.1 = pos + 0.1. The z
            // spread factor of 0.8 is twice the x factor, so motes scatter wider along z.
            level.m_7106_(amber ? ModParticles.TITAN_MOTE_AMBER.get() : ModParticles.STATIC_MOTE.get(),
                    pos.m_123341_() + 0.5 + side + (random.m_188500_() - 0.5) * 0.4, pos.m_123342_() + 1.02,
                    pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.8, 0, 0.02, 0);
        }
    }
}
