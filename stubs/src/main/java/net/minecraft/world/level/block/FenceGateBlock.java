// Stand-in for Minecraft 1.20.1's FenceGateBlock (Forge's sound-event constructor): a gate that opens by hand.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FenceGateBlock extends HorizontalDirectionalBlock {
    public static final DirectionProperty FACING = f_54117_;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
    public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;
    private static final VoxelShape X_SHAPE = m_49796_(6, 0, 0, 10, 16, 16), Z_SHAPE = m_49796_(0, 0, 6, 16, 16, 10);
    private static final VoxelShape X_COLL = m_49796_(6, 0, 0, 10, 24, 16), Z_COLL = m_49796_(0, 0, 6, 16, 24, 10);
    private final SoundEvent openSound, closeSound;

    public FenceGateBlock(Properties properties, SoundEvent openSound, SoundEvent closeSound) {
        super(properties);
        this.openSound = openSound;
        this.closeSound = closeSound;
        m_49959_(m_49966_().m_61124_(FACING, Direction.NORTH).m_61124_(OPEN, false).m_61124_(POWERED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The real gate also has IN_WALL, which lowers it beside walls, and it reads redstone when
        // placed; this stub does neither.
        builder.m_61104_(FACING, OPEN, POWERED);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(FACING, context.m_8125_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.m_61143_(FACING).getAxis() == Direction.Axis.X ? X_SHAPE : Z_SHAPE;
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        if (state.m_61143_(OPEN)) return Shapes.m_83040_();
        return state.m_61143_(FACING).getAxis() == Direction.Axis.X ? X_COLL : Z_COLL;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // When opening, the real gate turns to the player's facing if it pointed at them; here the
        // facing never changes.
        boolean open = !state.m_61143_(OPEN);
        level.m_7731_(pos, state.m_61124_(OPEN, open), 10);
        // The real gate passes the player and a pitch from 0.9 to 1.0; here the pitch is fixed and
        // no player is left out.
        level.m_5594_(null, pos, open ? openSound : closeSound, net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 1.0F);
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
