/*
 * Base class for sigils with a cataclysm variant: it adds a CATACLYSM boolean to the block state,
 * false by default, and exposes isCataclysm so any state can be tested. When the flag is set and
 * emitsTypeParticles holds, each call runs the superclass effect and then adds a BLOOD_HAIL_SPARK
 * ring plus rising particles. Subclasses such as MeteorShowerSigilBlock inherit both the property
 * and this effect.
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;

public class CataclysmSigilBlock extends SigilBlock {

    public static final BooleanProperty CATACLYSM = BooleanProperty.m_61465_("cataclysm");

    public CataclysmSigilBlock(DisasterType disaster, BlockBehaviour.Properties properties) {
        super(disaster, properties);
        this.m_49959_(this.m_49966_().m_61124_(CATACLYSM, Boolean.valueOf(false)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        builder.m_61104_(new Property[]{CATACLYSM});
    }

    public static boolean isCataclysm(BlockState state) {
        // && short-circuits, so m_61143_ is only reached when m_61138_(CATACLYSM) is true; for any
        // state where it is false, the result is false without reading the value.
        return state.m_61138_(CATACLYSM) && state.m_61143_(CATACLYSM);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        super.m_214162_(state, level, pos, random);
        if (!isCataclysm(state) || !emitsTypeParticles(state)) return;
        // cataclysm variant: a ring of blood hail sparks plus rising particles
        double cx = pos.m_123341_() + 0.5, cz = pos.m_123343_() + 0.5;
        if (random.m_188503_(2) == 0) {
            // a = 0 places the spark at (cx+0.5, y+0.65, cz). That ring of radius 0.5 sits lower
            // than the y+1.35 center the other sigils use.
            double a = random.m_188500_() * Math.PI * 2.0;
            level.m_7106_(ModParticles.BLOOD_HAIL_SPARK.get(),
                    cx + Math.cos(a) * 0.5, pos.m_123342_() + 0.65, cz + Math.sin(a) * 0.5,
                    0.0, 0.03, 0.0);
        }
        if (random.m_188503_(4) == 0) {
            level.m_7106_(ParticleTypes.f_123762_,
                    cx + (random.m_188500_() - 0.5) * 0.8, pos.m_123342_() + 0.7, cz + (random.m_188500_() - 0.5) * 0.8,
                    0.0, 0.02, 0.0);
        }
    }
}
