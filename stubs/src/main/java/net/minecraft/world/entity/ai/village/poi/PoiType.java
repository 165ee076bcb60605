// Stand-in for Minecraft 1.20.1's PoiType: a kind of point of interest, given by the block that forms it.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record PoiType(Block block, int f_27326_, int f_27327_) { // maxTickets, validRange
    /**
     * This matches any state of the block, while Minecraft matches a set of states.
     */
    public boolean m_148692_(BlockState state) { // is
        return state.m_60734_() == block;
    }
}
