/*
 * Sigil block tied to DisasterType.ANNIHILATION that adds a MEGA state flag. After running the
 * superclass's particle effect, it sprinkles PLASMA just above the block and FALLOUT in a ring
 * around it, but only when emitsTypeParticles allows.
 */
package com.norvino.sigilsofruin.block.sigil;

import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.registry.ModParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public class AnnihilationSigilBlock extends SigilBlock {

    public AnnihilationSigilBlock(BlockBehaviour.Properties properties) {
        super(DisasterType.ANNIHILATION, properties);
        // The default pairs MEGA with false; MEGA is only part of this block's states because
        // m_7926_ below adds it to the state definition.
        this.m_49959_(this.m_49966_().m_61124_(MEGA, Boolean.valueOf(false)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        // super runs first so the inherited properties stay in the definition, and MEGA is
        // appended alongside them.
        builder.m_61104_(new Property[]{MEGA});
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        super.m_214162_(state, level, pos, random);
        if (!emitsTypeParticles(state)) return;
        double cx = pos.m_123341_() + 0.5, cy = pos.m_123342_() + 1.35, cz = pos.m_123343_() + 0.5;
        if (random.m_188503_(3) == 0) {
            level.m_7106_(ModParticles.PLASMA.get(),
                    cx + (random.m_188500_() - 0.5) * 0.15, cy, cz + (random.m_188500_() - 0.5) * 0.15,
                    0.0, 0.01, 0.0);
        }
        // fallout drifting down in a ring around the sigil
        if (random.m_188503_(5) == 0) {
            // With a = π/2, the FALLOUT spawns at (cx, y+1.1, cz+0.6). The 0.6 radius reaches just
            // past the block's half-width of 0.5, and y+1.1 sits below the plasma's y+1.35.
            double a = random.m_188500_() * Math.PI * 2.0;
            level.m_7106_(ModParticles.FALLOUT.get(),
                    cx + Math.cos(a) * 0.6, pos.m_123342_() + 1.1, cz + Math.sin(a) * 0.6,
                    0.0, -0.01, 0.0);
        }
    }
}
