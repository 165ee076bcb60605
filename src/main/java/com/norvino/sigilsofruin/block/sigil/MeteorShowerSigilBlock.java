/*
 * Meteor-shower sigil built on CataclysmSigilBlock, so its state has both CATACLYSM and MEGA, each
 * false by default. Its particle method first runs the cataclysm ring effect when that flag is
 * set. It then adds a small particle just above y+1.35 and an occasional METEOR_SPARK when
 * emitsTypeParticles allows.
 */
package com.norvino.sigilsofruin.block.sigil;

import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.registry.ModParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public class MeteorShowerSigilBlock extends CataclysmSigilBlock {

    public MeteorShowerSigilBlock(BlockBehaviour.Properties properties) {
        super(DisasterType.METEOR_SHOWER, properties);
        this.m_49959_(this.m_49966_().m_61124_(MEGA, Boolean.valueOf(false)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        // super adds CATACLYSM and the inherited properties first; MEGA is appended, so the state
        // carries both flags.
        builder.m_61104_(new Property[]{MEGA});
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        super.m_214162_(state, level, pos, random);
        if (!emitsTypeParticles(state)) return;
        double cx = pos.m_123341_() + 0.5, cy = pos.m_123342_() + 1.35, cz = pos.m_123343_() + 0.5;
        if (random.m_188503_(2) == 0) {
            level.m_7106_(ParticleTypes.f_175834_,
                    cx + (random.m_188500_() - 0.5) * 0.2, cy + 0.1, cz + (random.m_188500_() - 0.5) * 0.2,
                    0.0, 0.015, 0.0);
        }
        if (random.m_188503_(5) == 0) {
            // The spark starts at the exact center point. Its first and third trailing values are
            // random and scaled by 0.06, while the middle is a fixed 0.04, so each spark gets a
            // constant upward part and a varied sideways one.
            level.m_7106_(ModParticles.METEOR_SPARK.get(),
                    cx, cy, cz, (random.m_188500_() - 0.5) * 0.06, 0.04, (random.m_188500_() - 0.5) * 0.06);
        }
    }
}
