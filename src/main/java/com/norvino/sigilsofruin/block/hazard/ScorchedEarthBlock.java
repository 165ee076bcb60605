package com.norvino.sigilsofruin.block.hazard;

import com.norvino.sigilsofruin.disaster.DisasterManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Scorched earth — harmless to stand on. In enough light and once the
 * radiation is gone it slowly turns back into grass or dirt.
 */
public class ScorchedEarthBlock extends Block {

    public ScorchedEarthBlock(Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_6724_(BlockState state) {
        return true;
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos,
                          RandomSource random) {
        // Only one tick in five, and only with light level 9 or more above.
        if (random.m_188503_(5) != 0
                || level.m_46803_(pos.m_7494_()) < 9) {
            return;
        }
        // No recovery while there is still radiation here.
        if (DisasterManager.get(level).radiationAt(Vec3.m_82512_(pos)) > 0.01F) {
            return;
        }
        // A solid block on top means plain dirt instead of grass.
        BlockState above = level.m_8055_(pos.m_7494_());
        boolean covered = !above.m_60795_()
                && above.m_60804_(level, pos.m_7494_());
        boolean grassNearby = false;
        for (BlockPos p : BlockPos.m_121940_(
                pos.m_7918_(-2, -1, -2), pos.m_7918_(2, 1, 2))) {
            if (level.m_8055_(p).m_60713_(Blocks.f_50440_)) {
                grassNearby = true;
                break;
            }
        }
        level.m_7731_(pos,
                (!covered && (grassNearby || random.m_188503_(4) == 0)
                        ? Blocks.f_50440_ : Blocks.f_50493_).m_49966_(),
                3);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos,
                          RandomSource random) {
        // An occasional wisp of heat.
        if (random.m_188503_(60) == 0
                && level.m_8055_(pos.m_7494_()).m_60795_()) {
            level.m_7106_(ParticleTypes.f_123762_,
                    pos.m_123341_() + random.m_188500_(),
                    pos.m_123342_() + 1.02,
                    pos.m_123343_() + random.m_188500_(),
                    0.0D, 0.01D, 0.0D);
        }
    }
}
