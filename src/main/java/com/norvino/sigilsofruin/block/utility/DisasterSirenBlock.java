/*
 * Declares a block whose state carries one boolean, POWERED, which starts false and decides the
 * redstone strength the block reports: 15 while true, 0 otherwise. Each placed block gets a
 * SirenBlockEntity. A ticker calling SirenBlockEntity.serverTick is only supplied when
 * level.f_46443_ is false. Nothing in this class sets POWERED to true.
 */
package com.norvino.sigilsofruin.block.utility;

import com.norvino.sigilsofruin.blockentity.SirenBlockEntity;
import com.norvino.sigilsofruin.registry.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Disaster siren. Its block entity ticks on the server; while {@code POWERED} the block
 * emits a full-strength redstone signal.
 */
public class DisasterSirenBlock extends BaseEntityBlock {

    /**
     * Public so other code can read it from, or set it on, states of this block.
     */
    public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;

    public DisasterSirenBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Sets the default state to POWERED false. This only works because m_7926_ has already
        // added POWERED when the state definition was built, since a state can only take values
        // for properties it has.
        m_49959_(f_49792_.m_61090_().m_61124_(POWERED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registering POWERED here is what makes it part of every state of this block.
        builder.m_61104_(POWERED);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public boolean m_7899_(BlockState state) {
        // True for every state, powered or not; the actual strength comes from m_6378_.
        return true;
    }

    @Override
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // The same value is returned for every direction and position: 15 when POWERED, 0 when
        // not.
        return state.m_61143_(POWERED) ? 15 : 0;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SirenBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Where level.f_46443_ is true no ticker is returned, so the entity only ticks where it is
        // false. There, m_152132_ is given the requested type and the registered SIREN type.
        return level.f_46443_ ? null : m_152132_(type, ModBlockEntities.SIREN.get(), SirenBlockEntity::serverTick);
    }
}
