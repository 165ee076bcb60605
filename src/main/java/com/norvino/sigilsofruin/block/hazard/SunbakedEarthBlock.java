/*
 * When the solarRegrowth config option is on, this block changes itself on random ticks into the
 * default state of another block, but only where the space above is open, sky-lit air with light
 * level 9 or more.
 */
package com.norvino.sigilsofruin.block.hazard;

import com.norvino.sigilsofruin.config.SorConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class SunbakedEarthBlock extends Block {

    public SunbakedEarthBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_6724_(BlockState state) {
        // Returning true opts the block into random ticks, so m_213898_ is never called without
        // it.
        return true;
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!SorConfig.COMMON.world.solarRegrowth.get()) return;
        // Past the config gate, nextInt(10) passes on just 1 value in 10, so about one random tick
        // in ten reaches the sky test.
        if (random.m_188503_(10) != 0) return; // slow cracked-earth revert
        BlockPos above = pos.m_7494_();
        // All three checks look at the block above: it must be air, see the sky and reach light 9.
        // At light 8 or under a roof the block stays as it is.
        if (level.m_8055_(above).m_60795_() && level.m_45527_(above) && level.m_46803_(above) >= 9) {
            level.m_7731_(pos, Blocks.f_50493_.m_49966_(), 3);
        }
    }
}
