/*
 * A block that hosts a ward block entity, carries an ACTIVE state that sets its light, and tells
 * the placing player the configured ward radius. When the block is replaced by a different block,
 * its position is removed from the level's WardRegistry. This class only removes entries from that
 * registry. Ticking is handed to WardBlockEntity on both client and server.
 */
package com.norvino.sigilsofruin.block.utility;

import com.norvino.sigilsofruin.blockentity.WardBlockEntity;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.WardRegistry;
import com.norvino.sigilsofruin.registry.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Warding Stone. Its block entity registers the stone in {@link WardRegistry}, whose radius
 * disasters may not edit; {@code ACTIVE} (glowing) while a disaster threatens it. Breaking
 * the stone lifts the ward.
 */
public class WardingStoneBlock extends BaseEntityBlock {

    public static final BooleanProperty ACTIVE = BooleanProperty.m_61465_("active");

    public WardingStoneBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // ACTIVE starts false, so a newly placed stone has the faint glow.
        m_49959_(f_49792_.m_61090_().m_61124_(ACTIVE, false));
    }

    /** Light level: a faint glow, bright while threatened. */
    public static int light(BlockState state) {
        // Returns 12 for an ACTIVE state and 4 otherwise; the result depends only on the state.
        return state.m_61143_(ACTIVE) ? 12 : 4;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(ACTIVE);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // The message is sent on the server only, and only to a player; a null placer fails the
        // instanceof test. The flag sends it to the action bar, and the radius is read from config
        // at the moment of placement.
        if (!level.f_46443_ && placer instanceof Player player) {
            player.m_5661_(Component.m_237110_("message.sigilsofruin.ward_placed", SorConfig.COMMON.wardRadius.get()), true);
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // The entry is removed only when the block itself changes, not when the state merely flips
        // ACTIVE. Without this check, every glow toggle would drop the ward. Client levels are
        // skipped because the registry is fetched from a ServerLevel.
        if (!state.m_60713_(newState.m_60734_()) && level instanceof ServerLevel server) {
            WardRegistry.get(server).remove(pos);
        }
        // Super runs after the registry update; it is the step that removes the block entity.
        super.m_6810_(state, level, pos, newState, moved);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new WardBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Picks the client or server ticker; a mismatched type gets null, as in the other utility
        // blocks.
        return level.f_46443_
                ? m_152132_(type, ModBlockEntities.WARD.get(), WardBlockEntity::clientTick)
                : m_152132_(type, ModBlockEntities.WARD.get(), WardBlockEntity::serverTick);
    }
}
