package com.norvino.sigilsofruin.block.hazard;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Fine dust — a falling block whose dust colour is given at
 * construction.
 */
public class DustBlock extends FallingBlock {

    /**
     * The colour is fixed at construction and returned unchanged for every state and position.
     */
    private final int dustColor;

    public DustBlock(int dustColor, Properties properties) {
        super(properties);
        this.dustColor = dustColor;
    }

    @Override
    public int m_6248_(BlockState state, BlockGetter level, BlockPos pos) {
        return dustColor;
    }
}
