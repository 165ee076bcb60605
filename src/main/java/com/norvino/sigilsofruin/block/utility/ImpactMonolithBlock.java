/*
 * Defines a plain block with no block entity whose only behaviour is a fixed outline, built once
 * from three stacked boxes and returned for every state.
 */
package com.norvino.sigilsofruin.block.utility;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Impact monolith: a base, a narrower middle and a wider cap.
 */
public class ImpactMonolithBlock extends Block {

    /**
     * The base spans 0 to 16 in x and z up to y 4, the middle spans 2 to 14 from y 4 to 12, and
     * the cap spans 1 to 15 from y 12 to 16. The widths are therefore 16, 12 and 14, and the boxes
     * meet at y 4 and y 12.
     */
    private static final VoxelShape SHAPE = Shapes.m_83113_(
            Shapes.m_83113_(Block.m_49796_(0, 0, 0, 16, 4, 16), Block.m_49796_(2, 4, 2, 14, 12, 14), BooleanOp.f_82695_),
            Block.m_49796_(1, 12, 1, 15, 16, 15), BooleanOp.f_82695_);

    public ImpactMonolithBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
}
