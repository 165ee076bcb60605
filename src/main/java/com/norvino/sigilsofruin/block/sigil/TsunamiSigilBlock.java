/*
 * Adds tsunami ambience for TSUNAMI after SigilBlock's m_214162_, gated by
 * emitsTypeParticles(state). From an anchor 0.35 above the top face centre, two independent rolls
 * may place a motionless ParticleTypes.f_123803_ 0.15 below the anchor within a narrow jitter.
 * They may also place a ModParticles.SPRAY at the anchor that rises at 0.03 while drifting
 * sideways.
 */
package com.norvino.sigilsofruin.block.sigil;

import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.registry.ModParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Tsunami sigil: still particles over the stone and bursts of spray. */
public class TsunamiSigilBlock extends SigilBlock {

    public TsunamiSigilBlock(BlockBehaviour.Properties properties) {
        super(DisasterType.TSUNAMI, properties);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        super.m_214162_(state, level, pos, random);
        if (!emitsTypeParticles(state)) return;
        double x = pos.m_123341_() + 0.5, y = pos.m_123342_() + 1.35, z = pos.m_123343_() + 0.5;
        if (random.m_188503_(3) == 0) {
            level.m_7106_(ParticleTypes.f_123803_,
                    x + (random.m_188500_() - 0.5) * 0.3, y - 0.15, z + (random.m_188500_() - 0.5) * 0.3, 0, 0, 0);
        }
        if (random.m_188503_(5) == 0) {
            // Sideways speed is (v - 0.5) * 0.05, at most 0.025 in size for v between 0 and 1, so
            // spray climbs faster than it spreads.
            level.m_7106_(ModParticles.SPRAY.get(), x, y, z,
                    (random.m_188500_() - 0.5) * 0.05, 0.03, (random.m_188500_() - 0.5) * 0.05);
        }
    }
}
