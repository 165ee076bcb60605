// Stand-in for Minecraft 1.20.1's SlabBlock: a half block, top, bottom or doubled.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SlabBlock extends Block {
    public static final EnumProperty<SlabType> TYPE = BlockStateProperties.SLAB_TYPE;
    /**
     * This is only a stored flag here: no fluid state or liquid placement goes with it, unlike in
     * the real slab.
     */
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public SlabBlock(Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(TYPE, SlabType.BOTTOM).m_61124_(WATERLOGGED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(TYPE, WATERLOGGED);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockState there = context.m_43725_().m_8055_(context.m_8083_());
        if (there.m_60713_(this)) return there.m_61124_(TYPE, SlabType.DOUBLE).m_61124_(WATERLOGGED, false);
        Direction face = context.m_43719_();
        boolean top = face == Direction.DOWN || (face != Direction.UP && context.m_43720_().f_82480_ - context.m_8083_().m_123342_() > 0.5);
        // A slab placed in water still gets WATERLOGGED false here, while the real slab takes it
        // from the fluid at that spot.
        return m_49966_().m_61124_(TYPE, top ? SlabType.TOP : SlabType.BOTTOM);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.m_61143_(TYPE)) {
            case DOUBLE -> Shapes.block();
            case TOP -> m_49796_(0, 8, 0, 16, 16, 16);
            default -> m_49796_(0, 0, 0, 16, 8, 16);
        };
    }
}
