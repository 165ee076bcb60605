/*
 * Defines a plain block with no block entity whose only behaviour is one fixed outline of two
 * boxes, returned unchanged for every state and context.
 */
package com.norvino.sigilsofruin.block.utility;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Sunshade: a full-width canopy slab on a thin central post.
 */
public class SunshadeBlock extends Block {

    /**
     * The canopy covers the full 0 to 16 footprint from y 13 to 16. The post is 2 wide, from 7 to
     * 9, and rises from y 0 to 13, so the two meet at y 13.
     */
    private static final VoxelShape SHAPE = Shapes.m_83110_(
            Block.m_49796_(0, 13, 0, 16, 16, 16),
            Block.m_49796_(7, 0, 7, 9, 13, 9));

    public SunshadeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
}
