/*
 * Places a blast door as six block parts at positions that BlastDoorBlock.partPos computes from
 * the clicked position and a facing. Each part gets that facing and its own PART index. Placement
 * is all-or-nothing: every part position is checked first on both client and server, and blocks
 * are written only on the server once all six pass. Afterwards the stack shrinks unless the player
 * is in creative mode.
 */
package com.norvino.sigilsofruin.item;

import com.norvino.sigilsofruin.block.utility.BlastDoorBlock;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Places a blast door made of 6 parts, facing back toward the placer.
 * Every part position must be replaceable, loaded and inside the world border.
 */
public class BlastDoorItem extends BlockItem {

    public BlastDoorItem(Block block, Item.Properties props) {
        super(block, props);
    }

    /**
     * Overrides block item placement so that one use writes all six parts instead of a single
     * block.
     */
    @Override
    public InteractionResult m_40576_(BlockPlaceContext ctx) {
        Level level = ctx.m_43725_();
        Player player = ctx.m_43723_();
        BlockPos master = ctx.m_8083_();
        // The door faces opposite the placer's horizontal look direction.
        Direction facing = ctx.m_8125_().m_122424_();

        /* Every part position must be replaceable, loaded and inside the world border. */
        for (int i = 0; i < 6; i++) {
            BlockPos pos = BlastDoorBlock.partPos(master, facing, i);
            // A single failing position aborts the whole placement before any block is set, so a
            // partly built door is never left in the world.
            if (!level.m_8055_(pos).m_247087_() || !level.m_46739_(pos)
                    || !level.m_6857_().m_61937_(pos)) {
                // The message is sent only from the server side, so it shows once, in the action
                // bar. The player is null when placement does not come from a player.
                if (player != null && !level.f_46443_)
                    player.m_5661_(Component.m_237115_("message.sigilsofruin.blast_door_room")
                            .m_130940_(ChatFormatting.RED), true);
                return InteractionResult.FAIL;
            }
        }
        if (!level.f_46443_) {
            // Built once from the block's default state, so every part shares the facing and
            // differs only in PART.
            BlockState base = m_40614_().m_49966_().m_61124_(BlastDoorBlock.FACING, facing);
            // Flag 3 notifies neighbours and also sends each change to clients.
            for (int i = 0; i < 6; i++)
                level.m_7731_(BlastDoorBlock.partPos(master, facing, i),
                        base.m_61124_(BlastDoorBlock.PART, i), 3);
            // Place sound at a lower pitch.
            level.m_5594_(null, master, m_40614_().m_49966_().m_60827_().m_56777_(),
                    SoundSource.BLOCKS, 1.0F, 0.8F);
        }
        ItemStack stack = ctx.m_43722_();
        // A null player still consumes the item; only a creative-mode player keeps it.
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.sigilsofruin.blast_door").m_130940_(ChatFormatting.GRAY));
    }
}
