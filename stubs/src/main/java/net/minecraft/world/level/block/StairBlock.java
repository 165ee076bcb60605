// Stand-in for Minecraft 1.20.1's StairBlock: stairs facing a horizontal direction, top or bottom half.
package net.minecraft.world.level.block;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class StairBlock extends Block {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final EnumProperty<Half> HALF = BlockStateProperties.HALF;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    private final Supplier<BlockState> base;

    public StairBlock(BlockState base, Properties properties) {
        this(() -> base, properties);
    }

    public StairBlock(Supplier<BlockState> base, Properties properties) {
        super(properties);
        this.base = base;
        m_49959_(m_49966_().m_61124_(FACING, Direction.NORTH).m_61124_(HALF, Half.BOTTOM).m_61124_(WATERLOGGED, false));
    }

    public BlockState baseState() {
        return base.get();
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The real stairs also have a SHAPE property, so they form inner and outer corners; here
        // every stair stays straight.
        builder.m_61104_(FACING, HALF, WATERLOGGED);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction face = context.m_43719_();
        boolean top = face == Direction.DOWN || (face != Direction.UP && context.m_43720_().f_82480_ - context.m_8083_().m_123342_() > 0.5);
        // WATERLOGGED keeps its default of false here, while the real stairs set it from the fluid
        // at the spot, and they also work out a corner shape.
        return m_49966_().m_61124_(FACING, context.m_8125_()).m_61124_(HALF, top ? Half.TOP : Half.BOTTOM);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        boolean top = state.m_61143_(HALF) == Half.TOP;
        VoxelShape slab = top ? m_49796_(0, 8, 0, 16, 16, 16) : m_49796_(0, 0, 0, 16, 8, 16);
        double y1 = top ? 0 : 8, y2 = top ? 8 : 16;
        VoxelShape step = switch (state.m_61143_(FACING)) {
            case SOUTH -> m_49796_(0, y1, 8, 16, y2, 16);
            case WEST -> m_49796_(0, y1, 0, 8, y2, 16);
            case EAST -> m_49796_(8, y1, 0, 16, y2, 16);
            default -> m_49796_(0, y1, 0, 16, y2, 8);
        };
        return Shapes.or(slab, step);
    }
}
