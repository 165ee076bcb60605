/*
 * Places a directional block whose block entity holds a reading, and exposes that reading to
 * comparators. Ticking is handed to the block entity, with one tick method for the client and
 * another for the server.
 */
package com.norvino.sigilsofruin.block.utility;

import com.norvino.sigilsofruin.blockentity.SeismographBlockEntity;
import com.norvino.sigilsofruin.registry.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * Seismograph. Placed facing the player; its block entity reads the seismic field and
 * comparators read that 0-15 reading.
 */
public class SeismographBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public SeismographBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is registered at construction; FACING takes its value only when the
        // block is placed.
        m_49959_(f_49792_.m_61090_());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Faces opposite the player's horizontal direction, so the front looks back at the placer:
        // a player looking north places it facing south.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public boolean m_7278_(BlockState state) {
        // Opting in here is what makes comparators call the signal method below.
        return true;
    }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        // Gives 0 when the block entity is missing or of another type, for example while the block
        // is being replaced.
        return level.m_7702_(pos) instanceof SeismographBlockEntity be ? be.reading() : 0;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SeismographBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The ticker is chosen per side. The helper returns null when the requested type is not
        // the seismograph's, so other block entity types get no ticker from this block.
        return level.f_46443_
                ? m_152132_(type, ModBlockEntities.SEISMOGRAPH.get(), SeismographBlockEntity::clientTick)
                : m_152132_(type, ModBlockEntities.SEISMOGRAPH.get(), SeismographBlockEntity::serverTick);
    }
}
