/*
 * Makes an item that can be held in use for up to 1200 ticks with the spyglass animation and shows
 * a grey tooltip line. It overrides no finish or release handling, so using it only keeps it
 * raised.
 */
package com.norvino.sigilsofruin.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/** Titan spyglass. Held in use like a spyglass; the HUD then shows each titan's distance and vitality. */
public class TitanSpyglassItem extends Item {

    /** How long one look may last (a minute). */
    private static final int USE_TICKS = 1200;

    public TitanSpyglassItem(Item.Properties props) { super(props); }

    /**
     * 1200 ticks at 20 ticks a second is 60 seconds, after which the use ends by itself.
     */
    @Override public int m_8105_(ItemStack stack) { return USE_TICKS; }
    @Override public UseAnim m_6164_(ItemStack stack) { return UseAnim.SPYGLASS; }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Starts the use at once and returns a consume result; the item then stays raised until
        // release or until USE_TICKS run out.
        return ItemUtils.m_150959_(level, player, hand);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The shown text comes from the language file entry for this translation key.
        tooltip.add(Component.m_237115_("tooltip.sigilsofruin.titan_spyglass").m_130940_(ChatFormatting.GRAY));
    }
}
