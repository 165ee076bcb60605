/*
 * Defines a block with a fixed box outline that creates a BoundChainBlockEntity for each placed
 * block and supplies the game with a ticker for it. The ticker is built against the registered
 * BOUND_CHAIN type, and the value of level.f_46443_ decides which of the entity's two static tick
 * methods it wraps.
 */
package com.norvino.sigilsofruin.block.utility;

import com.norvino.sigilsofruin.blockentity.BoundChainBlockEntity;
import com.norvino.sigilsofruin.registry.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The Bound Chain block. Its block entity is drawn animated and ticks on both sides.
 */
public class BoundChainBlock extends BaseEntityBlock {

    /**
     * One shared box, built once, spanning 3 to 13 in x and z and 0 to 6 in y, so it is 10 wide
     * and 6 tall.
     */
    private static final VoxelShape SHAPE = m_49796_(3, 0, 3, 13, 6, 13);

    public BoundChainBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The same instance is returned for every state, position and context, so the outline
        // never varies.
        return SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BoundChainBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The requested type and the registered BOUND_CHAIN type are both passed to m_152132_.
        // When level.f_46443_ is true the ticker wraps clientTick, otherwise serverTick.
        return m_152132_(type, ModBlockEntities.BOUND_CHAIN.get(),
                level.f_46443_ ? BoundChainBlockEntity::clientTick : BoundChainBlockEntity::serverTick);
    }
}
