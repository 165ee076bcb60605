// Stand-in for Minecraft 1.20.1's TrapDoorBlock: a hatch that opens by hand if its block set allows, and can hold water.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class TrapDoorBlock extends HorizontalDirectionalBlock {
    public static final DirectionProperty FACING = f_54117_;
    public static final BooleanProperty f_57514_ = BlockStateProperties.OPEN; // OPEN
    public static final EnumProperty<Half> HALF = BlockStateProperties.HALF;
    public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;
    public static final BooleanProperty f_57517_ = BlockStateProperties.WATERLOGGED; // WATERLOGGED
    private final BlockSetType type;

    public TrapDoorBlock(Properties properties, BlockSetType type) {
        super(properties);
        this.type = type;
        m_49959_(m_49966_().m_61124_(FACING, Direction.NORTH).m_61124_(f_57514_, false).m_61124_(HALF, Half.BOTTOM)
                .m_61124_(POWERED, false).m_61124_(f_57517_, false));
    }

    public BlockSetType type() {
        return type;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, f_57514_, HALF, POWERED, f_57517_);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) { // getStateForPlacement
        Direction face = context.m_43719_();
        BlockState s = m_49966_();
        // A side click always takes the clicked face here; the real trapdoor first checks whether
        // the click replaces the clicked block, and it opens and powers a hatch placed where there
        // is a redstone signal.
        if (face.getAxis() != Direction.Axis.Y) {
            s = s.m_61124_(FACING, face).m_61124_(HALF,
                    context.m_43720_().f_82480_ - context.m_8083_().m_123342_() > 0.5 ? Half.TOP : Half.BOTTOM);
        } else {
            s = s.m_61124_(FACING, context.m_8125_().getOpposite()).m_61124_(HALF, face == Direction.UP ? Half.BOTTOM : Half.TOP);
        }
        return s.m_61124_(f_57517_, context.m_43725_().m_6425_(context.m_8083_()).is(Fluids.WATER));
    }

    @Override
    public FluidState getFluidState(BlockState state) {
        return state.m_61143_(f_57517_) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    public boolean m_6044_(BlockGetter level, BlockPos pos, BlockState state, Fluid fluid) { // canPlaceLiquid
        return !state.m_61143_(f_57517_) && fluid == Fluids.WATER;
    }

    public boolean m_7361_(LevelAccessor level, BlockPos pos, BlockState state, FluidState fluidState) { // placeLiquid
        if (!m_6044_(level, pos, state, fluidState.getType())) return false;
        // The real placeLiquid sets the block only on the server and also schedules a water tick;
        // this stub does neither.
        level.m_7731_(pos, state.m_61124_(f_57517_, true), 3);
        return true;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!type.canOpenByHand()) return InteractionResult.PASS;
        // No sound plays on toggling and no water tick is scheduled, unlike the real trapdoor.
        level.m_7731_(pos, state.m_61124_(f_57514_, !state.m_61143_(f_57514_)), 2);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        if (state.m_61143_(f_57514_)) return DoorBlock.panel(state.m_61143_(FACING).getOpposite());
        return state.m_61143_(HALF) == Half.TOP ? m_49796_(0, 13, 0, 16, 16, 16) : m_49796_(0, 0, 0, 16, 3, 16);
    }
}
