package com.norvino.sigilsofruin.block.hazard;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Ash — a falling block with a fixed dark grey dust colour.
 */
public class AshBlock extends FallingBlock {

    public AshBlock(Properties properties) {
        super(properties);
    }

    @Override
    public int m_6248_(BlockState state, BlockGetter level, BlockPos pos) {
        return 0x5A5652;
    }
}
