/*
 * Ground whose state follows the radiation sampled at the centre of the block just above it. Each
 * random tick reads that level from DisasterManager and swaps the block for scorched earth once
 * the level falls below 0.02. Otherwise it sets GLOW to 0, 1 or 2, and both the light and the
 * particle rate derive from GLOW.
 */
package com.norvino.sigilsofruin.block.hazard;

import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.Vec3;

/**
 * Irradiated earth — its glow follows the radiation level just above
 * it, and it turns into scorched earth once the radiation is nearly
 * gone. Gives off fallout particles.
 */
public class IrradiatedEarthBlock extends Block {

    /**
     * The default is 2, the brightest, so a fresh block glows fully until its first random tick
     * reads the real level.
     */
    public static final IntegerProperty GLOW = IntegerProperty.m_61631_("glow", 0, 2);

    public IrradiatedEarthBlock(Properties properties) {
        super(properties);
        m_49959_(this.f_49792_.m_61090_()
                .m_61124_(GLOW, 2));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(GLOW);
    }

    /** Light 2, 5 or 8 by glow. */
    public static int light(BlockState state) {
        return 2 + state.m_61143_(GLOW) * 3;
    }

    @Override
    public boolean m_6724_(BlockState state) {
        // It always ticks, because it must keep polling the radiation in order to dim and finally
        // convert.
        return true;
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos,
                          RandomSource random) {
        // The sample point is the block centre raised by one, e.g. pos (4, 10, 4) gives (4.5,
        // 11.5, 4.5).
        float rad = DisasterManager.get(level).radiationAt(
                Vec3.m_82512_(pos).m_82520_(0.0D, 1.0D, 0.0D));
        if (rad < 0.02F) {
            // Cleaned up: only scorching remains.
            level.m_7731_(pos, ModBlocks.SCORCHED_EARTH.get().m_49966_(), 3);
            return;
        }
        // The thresholds are strict: 0.5 gives 2, exactly 0.45 gives 1, 0.3 gives 1, and 0.1 gives
        // 0.
        int glow = rad > 0.45F ? 2 : rad > 0.12F ? 1 : 0;
        // It writes only on a change, so an unchanged level causes no block update.
        if (glow != state.m_61143_(GLOW)) {
            level.m_7731_(pos, state.m_61124_(GLOW, glow), 3);
        }
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos,
                          RandomSource random) {
        // The bound is 14, 10 or 6 for glow 0, 1 or 2, so brighter ground emits fallout more
        // often.
        if (random.m_188503_(14 - state.m_61143_(GLOW) * 4) == 0
                && level.m_8055_(pos.m_7494_()).m_60795_()) {
            level.m_7106_(ModParticles.FALLOUT.get(),
                    pos.m_123341_() + random.m_188500_(),
                    pos.m_123342_() + 1.05,
                    pos.m_123343_() + random.m_188500_(),
                    0.0D, 0.015D, 0.0D);
        }
    }
}
