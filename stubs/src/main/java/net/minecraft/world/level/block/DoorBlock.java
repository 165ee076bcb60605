// Stand-in for Minecraft 1.20.1's DoorBlock: a two-block door that opens by hand if its block set allows.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DoorBlock extends Block {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
    public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;
    private final BlockSetType type;

    public DoorBlock(Properties properties, BlockSetType type) {
        super(properties);
        this.type = type;
        m_49959_(m_49966_().m_61124_(FACING, Direction.NORTH).m_61124_(OPEN, false).m_61124_(POWERED, false)
                .m_61124_(HALF, DoubleBlockHalf.LOWER));
    }

    public BlockSetType type() {
        return type;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The real door also has a HINGE property, so its open panel swings to either side; with
        // no hinge, every open door here turns its panel clockwise from its facing.
        builder.m_61104_(FACING, OPEN, POWERED, HALF);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockPos pos = context.m_8083_();
        if (!context.m_43725_().m_8055_(pos.m_7494_()).m_247087_()) return null;
        return m_49966_().m_61124_(FACING, context.m_8125_());
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        level.m_7731_(pos.m_7494_(), state.m_61124_(HALF, DoubleBlockHalf.UPPER), 3);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (!newState.m_60713_(this)) {
            BlockPos other = state.m_61143_(HALF) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
            BlockState o = level.m_8055_(other);
            if (!o.m_60713_(this) || o.m_61143_(HALF) == state.m_61143_(HALF)) return;
            // the lower half, left without its top, breaks with its loot (the door); the top goes without
            if (o.m_61143_(HALF) == DoubleBlockHalf.LOWER) level.m_46961_(other, true);
            else level.m_7731_(other, Blocks.f_50016_.m_49966_(), 35);
        }
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) { // playerWillDestroy
        BlockPos lower = pos.m_7495_();
        // This also runs on the client and never calls the inherited playerWillDestroy, while the
        // real door checks for the server side first and then calls it.
        if (player.m_7500_() && state.m_61143_(HALF) == DoubleBlockHalf.UPPER && level.m_8055_(lower).m_60713_(this))
            level.m_7731_(lower, Blocks.f_50016_.m_49966_(), 35); // no drop in creative
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!type.canOpenByHand()) return InteractionResult.PASS;
        setOpen(level, state, pos, !state.m_61143_(OPEN));
        // No sound plays and no game event fires here, unlike the real door when it is toggled by
        // hand.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * The real setOpen takes the acting entity as its first argument, plays the sound and leaves
     * the partner half to its shape update; here the other half is set directly.
     */
    public void setOpen(Level level, BlockState state, BlockPos pos, boolean open) {
        if (!state.m_60713_(this) || state.m_61143_(OPEN) == open) return;
        level.m_7731_(pos, state.m_61124_(OPEN, open), 10);
        BlockPos other = state.m_61143_(HALF) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
        BlockState o = level.m_8055_(other);
        if (o.m_60713_(this)) level.m_7731_(other, o.m_61124_(OPEN, open), 10);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction facing = state.m_61143_(FACING);
        Direction side = state.m_61143_(OPEN) ? facing.getClockWise() : facing;
        return panel(side.getOpposite());
    }

    static VoxelShape panel(Direction at) {
        return switch (at) {
            case NORTH -> m_49796_(0, 0, 0, 16, 16, 3);
            case SOUTH -> m_49796_(0, 0, 13, 16, 16, 16);
            case WEST -> m_49796_(0, 0, 0, 3, 16, 16);
            default -> m_49796_(13, 0, 0, 16, 16, 16);
        };
    }
}
