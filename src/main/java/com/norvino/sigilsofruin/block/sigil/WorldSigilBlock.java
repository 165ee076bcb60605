/*
 * A reusable SigilBlock whose only added ambience is one caller-chosen particle rising from just
 * above its top face; the disaster, particle supplier and vertical speed all come from the
 * constructor. After the base m_214162_, a particle is emitted only when emitsTypeParticles(state)
 * allows and an m_188503_(3) roll returns zero.
 */
package com.norvino.sigilsofruin.block.sigil;

import com.norvino.sigilsofruin.disaster.DisasterType;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** A sigil whose ambience is one given mote type rising from its top. */
public class WorldSigilBlock extends SigilBlock {

    /**
     * This supplier is resolved with get() at each emission, not at construction.
     */
    private final Supplier<? extends ParticleOptions> mote;
    /**
     * Passed as the middle velocity argument; the two horizontal speeds stay 0.
     */
    private final double rise;

    public WorldSigilBlock(DisasterType disaster, BlockBehaviour.Properties properties,
                           Supplier<? extends ParticleOptions> mote, double rise) {
        super(disaster, properties);
        this.mote = mote;
        this.rise = rise;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        super.m_214162_(state, level, pos, random);
        if (!emitsTypeParticles(state) || random.m_188503_(3) != 0) return;
        // x and z each spread by (v - 0.5) * 0.8, covering most of the one-block top, and y = 1.02
        // sits just above it.
        level.m_7106_(this.mote.get(), pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 0.8,
                pos.m_123342_() + 1.02, pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.8,
                0, this.rise, 0);
    }
}
