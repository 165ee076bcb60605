/*
 * Defines a table block with no block entity that opens a RunicCarvingMenu when used, shows an
 * occasional falling particle above itself and has a fixed six-box outline. Use is handled in
 * m_6227_, which, where level.f_46443_ is false, opens a screen through Forge's NetworkHooks using
 * the provider from m_7246_ and the block position. The menu receives a ContainerLevelAccess tied
 * to the table's level and position.
 */
package com.norvino.sigilsofruin.block.utility;

import com.norvino.sigilsofruin.menu.RunicCarvingMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

/**
 * The Runic Carving Table. Using it opens the
 * {@link com.norvino.sigilsofruin.menu.RunicCarvingMenu}.
 */
public class RunicCarvingTableBlock extends Block {

    /**
     * Title component built once and handed to every menu provider this block creates.
     */
    private static final Component TITLE = Component.m_237115_("container.sigilsofruin.runic_carving_table");

    /** Tabletop, four legs and a low shelf between them. */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(0, 12, 0, 16, 16, 16),
            Block.m_49796_(0, 0, 0, 3, 12, 3),
            Block.m_49796_(13, 0, 0, 16, 12, 3),
            Block.m_49796_(0, 0, 13, 3, 12, 16),
            Block.m_49796_(13, 0, 13, 16, 12, 16),
            Block.m_49796_(2, 4, 2, 14, 6, 14));

    public RunicCarvingTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // Only a ServerPlayer can be sent a screen this way. The block position is passed
            // along as extra data with the open request.
            NetworkHooks.openScreen(serverPlayer, m_7246_(state, level, pos), pos);
        }
        // The result comes from m_19078_ with level.f_46443_, so it differs between sides. It is
        // returned even when the player is not a ServerPlayer and no screen was opened.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public MenuProvider m_7246_(BlockState state, Level level, BlockPos pos) {
        // A fresh provider is made on each call. The lambda ignores its player argument p and
        // builds the menu from the container id, the player's inventory and an access for this
        // level and position.
        return new SimpleMenuProvider((id, inv, p) -> new RunicCarvingMenu(id, inv,
                ContainerLevelAccess.m_39289_(level, pos)), TITLE);
    }

    /**
     * Each call makes one random check and, when it passes, adds a single particle. No block or
     * level state is changed.
     */
    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // An occasional particle drifting down from above the table
        if (random.m_188503_(5) == 0) {
            // x and z are the block centre plus (r - 0.5) * 2 for a random r, so r = 0.75 gives
            // +0.5 and r = 0 gives -1. y is 1.6 above the block's base, and the particle's
            // velocity is 0.8 downward on y.
            level.m_7106_(ParticleTypes.f_123809_,
                    pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 2,
                    pos.m_123342_() + 1.6,
                    pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 2,
                    0.0, -0.8, 0.0);
        }
    }
}
