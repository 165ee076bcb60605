package com.norvino.sigilsofruin.block.hazard;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Rubble — loose rock as a falling block with a fixed grey dust
 * colour.
 */
public class RubbleBlock extends FallingBlock {

    public RubbleBlock(Properties properties) {
        super(properties);
    }

    @Override
    public int m_6248_(BlockState state, BlockGetter level, BlockPos pos) {
        return 0x6E6A66;
    }
}
