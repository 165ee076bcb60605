/*
 * Adds supercell ambience for the SUPERCELL disaster on top of SigilBlock's m_214162_, which
 * always runs first; the rest happens only when emitsTypeParticles(state) allows. Both particles
 * share one anchor: the column centre, 0.35 above the block's top face. Two independent rolls
 * decide whether a jittered ParticleTypes.f_175830_ appears and whether a
 * ModParticles.LIGHTNING_ARC appears at the exact anchor, so one call can emit both, one or
 * neither.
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

/** Supercell sigil: scattered particles and the occasional lightning arc. */
public class SupercellSigilBlock extends SigilBlock {

    public SupercellSigilBlock(BlockBehaviour.Properties properties) {
        super(DisasterType.SUPERCELL, properties);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        super.m_214162_(state, level, pos, random);
        if (!emitsTypeParticles(state)) return;
        double x = pos.m_123341_() + 0.5, y = pos.m_123342_() + 1.35, z = pos.m_123343_() + 0.5;
        if (random.m_188503_(3) == 0) {
            // Each axis gets (v - 0.5) * 0.4 added for a value v from m_188500_; v = 0.9 shifts it
            // by +0.16, and no particle is given any speed.
            level.m_7106_(ParticleTypes.f_175830_,
                    x + (random.m_188500_() - 0.5) * 0.4, y + (random.m_188500_() - 0.5) * 0.4,
                    z + (random.m_188500_() - 0.5) * 0.4, 0, 0, 0);
        }
        if (random.m_188503_(9) == 0) {
            level.m_7106_(ModParticles.LIGHTNING_ARC.get(), x, y, z, 0, 0, 0);
        }
    }
}
