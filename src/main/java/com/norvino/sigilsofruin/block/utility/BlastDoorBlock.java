package com.norvino.sigilsofruin.block.utility;

import com.norvino.sigilsofruin.blockentity.BlastDoorBlockEntity;
import com.norvino.sigilsofruin.registry.ModBlockEntities;
import com.norvino.sigilsofruin.registry.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A six-part blast door, two blocks across and three blocks tall.
 *
 * <p>Every part is the same block with a {@code PART} property (0..5). Only part 0 carries the
 * {@link BlastDoorBlockEntity block entity}, which animates the panels. All parts toggle
 * {@code OPEN} together, and breaking any part removes the whole door.
 *
 * <p>Part layout (column across = {@code PART % 2}, row from the bottom = {@code PART / 2}):
 * <pre>
 *   row 2 (top)   4 5
 *   row 1         2 3
 *   row 0 (bot)   0 1
 * </pre>
 */
public class BlastDoorBlock extends BaseEntityBlock {

    /** Horizontal direction the door faces. */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /** Which of the six parts this is (0 = the block-entity part). */
    public static final IntegerProperty PART = IntegerProperty.m_61631_("part", 0, 5);
    /** Whether the door is open. Shared by all six parts. */
    public static final BooleanProperty OPEN = BooleanProperty.m_61465_("open");

    /** Closed shape of each part: a 3-pixel thick panel, placed by facing. */
    private static final VoxelShape NORTH = Block.m_49796_(0, 0, 13, 16, 16, 16);
    private static final VoxelShape SOUTH = Block.m_49796_(0, 0, 0, 16, 16, 3);
    private static final VoxelShape WEST = Block.m_49796_(13, 0, 0, 16, 16, 16);
    private static final VoxelShape EAST = Block.m_49796_(0, 0, 0, 3, 16, 16);

    public BlastDoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(PART, 0)
                .m_61124_(OPEN, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, PART, OPEN);
    }

    /** The direction that runs across the door. */
    public static Direction across(Direction facing) {
        return facing.m_122428_();
    }

    /** Derive the part-0 position from any part's position + state. */
    public static BlockPos master(BlockPos pos, BlockState state) {
        int part = state.m_61143_(PART);
        Direction across = across(state.m_61143_(FACING));
        // Column is PART % 2 and row is PART / 2, so part 5 (column 1, row 2) steps one back
        // across and two rows down to reach part 0. Part 0 maps to itself.
        return pos.m_5484_(across, -(part % 2)).m_6625_(part / 2);
    }

    /** The world position of part {@code part} given the part-0 position and facing. */
    public static BlockPos partPos(BlockPos master, Direction facing, int part) {
        // This is the inverse of master: part 3 is one across and one up from part 0, and part 4
        // is zero across and two up.
        return master.m_5484_(across(facing), part % 2).m_6630_(part / 2);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Open parts return the same shape as the one returned below for every state, so only
        // closed panels give a shape.
        if (state.m_61143_(OPEN)) return Shapes.m_83040_();
        return switch (state.m_61143_(FACING)) {
            case SOUTH -> SOUTH;
            case WEST -> WEST;
            case EAST -> EAST;
            default -> NORTH;
        };
    }

    @Override
    public VoxelShape m_5909_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_(); // the BER draws the panels
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the server changes the door. The client gets no state change here and no sound from
        // setOpen.
        if (!level.f_46443_) {
            BlockPos master = master(pos, state);
            // Any part's OPEN stands for the whole door because setOpen keeps all six in step, so
            // toggling from the clicked part is enough.
            boolean open = !state.m_61143_(OPEN);
            setOpen(level, master, state.m_61143_(FACING), open);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** Toggle every part's {@link #OPEN} together and play the door sound once. */
    public static void setOpen(Level level, BlockPos master, Direction facing, boolean open) {
        for (int i = 0; i < 6; i++) {
            BlockPos p = partPos(master, facing, i);
            BlockState s = level.m_8055_(p);
            // This skips positions that no longer hold a door part and parts already in the target
            // state. A partly broken door still toggles what is left.
            if (s.m_60734_() instanceof BlastDoorBlock && s.m_61143_(OPEN) != open) {
                level.m_7731_(p, s.m_61124_(OPEN, open), 3);
            }
        }
        // The sound plays once per call, even when no part changed. The pitch is 0.9 when opening
        // and 0.75 when closing.
        level.m_5594_(null, master.m_7494_(), ModSounds.BLAST_DOOR.get(), SoundSource.BLOCKS, 1.5f, open ? 0.9f : 0.75f);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // setOpen replaces each part with the same block and a different OPEN value. Without the
        // block check, every toggle would tear the door down.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_) {
            // Breaking one piece removes the whole door, without drops from the other parts.
            BlockPos master = master(pos, state);
            Direction facing = state.m_61143_(FACING);
            for (int i = 0; i < 6; i++) {
                BlockPos p = partPos(master, facing, i);
                // This skips the position already being removed and any position that is not a
                // door part, so other blocks in the footprint are kept. Nested removals from the
                // cleared parts skip positions that are already gone.
                if (!p.equals(pos) && level.m_8055_(p).m_60734_() instanceof BlastDoorBlock) {
                    level.m_7731_(p, Blocks.f_50016_.m_49966_(), 35);
                }
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Only the master (part 0) carries the animated-panel block entity.
        return state.m_61143_(PART) == 0 ? new BlastDoorBlockEntity(pos, state) : null;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the client ticks the block entity, and the server gets no ticker.
        return level.f_46443_
                ? m_152132_(type, ModBlockEntities.BLAST_DOOR.get(),
                        (lvl, pos, st, be) -> BlastDoorBlockEntity.clientTick(lvl, pos, st, be))
                : null;
    }
}
