/*
 * A sigil with no disaster type, since null is passed to SigilBlock. On the client it adds to the
 * SigilBlock display a particle that rises from a random point on a 0.3-radius circle 1.2 blocks
 * above the base. This happens only when emitsTypeParticles allows it for the state.
 */
package com.norvino.sigilsofruin.block.sigil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class CalmingSigilBlock extends SigilBlock {

    public CalmingSigilBlock(BlockBehaviour.Properties properties) {
        super(null, properties);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        super.m_214162_(state, level, pos, random);
        if (!emitsTypeParticles(state)) return;
        // About 1 display tick in 3 spawns one particle.
        if (random.m_188503_(3) == 0) {
            // The angle spans 0 to 2π. For example, a = π/2 gives an x offset of 0 and a z offset
            // of +0.3 from the centre.
            double a = random.m_188500_() * Math.PI * 2.0;
            level.m_7106_(ParticleTypes.f_123810_,
                    pos.m_123341_() + 0.5 + Math.cos(a) * 0.3,
                    pos.m_123342_() + 1.20,
                    pos.m_123343_() + 0.5 + Math.sin(a) * 0.3,
                    0.0, 0.015, 0.0);
        }
    }
}
