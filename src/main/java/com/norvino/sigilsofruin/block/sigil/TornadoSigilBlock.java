/*
 * Adds a swirling column to the TORNADO sigil after CataclysmSigilBlock's m_214162_, when
 * emitsTypeParticles(state) allows. The orbit angle advances 0.4 radian per unit of m_46467_ plus
 * a random shift, so successive particles walk around the centre. Each particle also gets a
 * velocity tangent to its circle and a small upward push.
 */
package com.norvino.sigilsofruin.block.sigil;

import com.norvino.sigilsofruin.disaster.DisasterType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Tornado sigil: particles orbit the column and drift upward. */
public class TornadoSigilBlock extends CataclysmSigilBlock {

    public TornadoSigilBlock(BlockBehaviour.Properties properties) {
        super(DisasterType.TORNADO, properties);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        super.m_214162_(state, level, pos, random);
        if (!emitsTypeParticles(state)) return;
        double x = pos.m_123341_() + 0.5, y = pos.m_123342_() + 1.35, z = pos.m_123343_() + 0.5;
        if (random.m_188503_(2) == 0) {
            double angle = level.m_46467_() * 0.4 + random.m_188500_();
            // The radius is 0.15 plus up to 0.2 scaled by the random value; for example, a value
            // of 0.5 gives 0.25.
            double radius = 0.15 + random.m_188500_() * 0.2;
            // (-sin, cos) is perpendicular to the radial direction (cos, sin). At angle 0 and
            // radius 0.2, the particle sits at x + 0.2 and moves +0.03 along z.
            level.m_7106_(ParticleTypes.f_123796_,
                    x + Math.cos(angle) * radius, y - 0.2 + random.m_188500_() * 0.5,
                    z + Math.sin(angle) * radius, -Math.sin(angle) * 0.03, 0.02, Math.cos(angle) * 0.03);
        }
    }
}
