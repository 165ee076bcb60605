/*
 * Adds wildfire ambience for WILDFIRE after SigilBlock's m_214162_, gated by
 * emitsTypeParticles(state). Two independent rolls from the shared anchor may emit a tightly
 * spread ParticleTypes.f_123744_ just below the anchor with upward speed 0.02. They may also emit
 * a ModParticles.EMBER 0.2 above the anchor, rising at 0.05 with slight sideways drift.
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

/** Wildfire sigil: rising particles and embers off the rune stone. */
public class WildfireSigilBlock extends SigilBlock {

    public WildfireSigilBlock(BlockBehaviour.Properties properties) {
        super(DisasterType.WILDFIRE, properties);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        super.m_214162_(state, level, pos, random);
        if (!emitsTypeParticles(state)) return;
        double x = pos.m_123341_() + 0.5, y = pos.m_123342_() + 1.35, z = pos.m_123343_() + 0.5;
        if (random.m_188503_(2) == 0) {
            // The 0.2 spread factor keeps these within 0.1 of the centre line for v between 0 and
            // 1, narrower than the jitter used by the other sigils.
            level.m_7106_(ParticleTypes.f_123744_,
                    x + (random.m_188500_() - 0.5) * 0.2, y - 0.05, z + (random.m_188500_() - 0.5) * 0.2, 0, 0.02, 0);
        }
        if (random.m_188503_(4) == 0) {
            // Embers start 1.55 above the block base and rise 2.5 times as fast as the particles
            // emitted below them.
            level.m_7106_(ModParticles.EMBER.get(), x, y + 0.2, z,
                    (random.m_188500_() - 0.5) * 0.04, 0.05, (random.m_188500_() - 0.5) * 0.04);
        }
    }
}
