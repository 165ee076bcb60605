// Stand-in for Minecraft 1.20.1's SandBlock: a falling block with a dust colour.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class SandBlock extends FallingBlock {
    private final int dustColor;

    public SandBlock(int dustColor, Properties properties) {
        super(properties);
        this.dustColor = dustColor;
    }

    @Override
    public int m_6248_(BlockState state, BlockGetter level, BlockPos pos) {
        return dustColor;
    }
}
