package com.norvino.sigilsofruin.block.hazard;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block with no behaviour of its own that now and then emits an
 * ambient particle from one of its exposed faces.
 *
 * <p>The particle is spawned client-side from the animation tick, one
 * time in {@code chance}; a null particle disables it.
 */
public class AmbientParticleBlock extends Block {

    @Nullable
    private final Supplier<? extends ParticleOptions> particle;
    private final int chance;

    public AmbientParticleBlock(Properties properties,
                                @Nullable Supplier<? extends ParticleOptions> particle,
                                int chance) {
        super(properties);
        this.particle = particle;
        this.chance = chance;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos,
                          RandomSource random) {
        if (particle == null || random.m_188503_(chance) != 0) {
            return;
        }

        Direction dir = Direction.m_235672_(random);
        BlockPos side = pos.m_121945_(dir);
        // No particles leaking out through solid neighbors.
        if (level.m_8055_(side).m_60804_(level, side)) {
            return;
        }

        double x = pos.m_123341_() + 0.5 + dir.m_122429_() * 0.55
                + (dir.m_122429_() == 0 ? random.m_188500_() - 0.5 : 0);
        double y = pos.m_123342_() + 0.5 + dir.m_122430_() * 0.55
                + (dir.m_122430_() == 0 ? random.m_188500_() - 0.5 : 0);
        double z = pos.m_123343_() + 0.5 + dir.m_122431_() * 0.55
                + (dir.m_122431_() == 0 ? random.m_188500_() - 0.5 : 0);
        level.m_7106_(particle.get(), x, y, z, 0, 0.01, 0);
    }
}
