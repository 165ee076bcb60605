// Stand-in for Minecraft 1.20.1's DoubleHighBlockItem: places a two-block-high block (doors).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class DoubleHighBlockItem extends BlockItem {
    public DoubleHighBlockItem(Block block, Item.Properties props) {
        super(block, props);
    }

    @Override
    protected boolean m_7429_(BlockPlaceContext ctx, BlockState state) { // placeBlock
        Level level = ctx.m_43725_();
        BlockPos above = ctx.m_8083_().m_7494_();
        // The game clears the block above first; this stub only checks that it is replaceable.
        if (!level.m_8055_(above).m_247087_()) return false;
        return super.m_7429_(ctx, state);
    }
}
