/*
 * A drinkable item: when use finishes, it removes radiation sickness, writes an immunity end time
 * into the entity's persistent data and hands back an empty bottle. Use starts at once through
 * ItemUtils and lasts 32 ticks with the drink animation. The cure and the stat run only on the
 * server, while stack handling runs on both sides.
 */
package com.norvino.sigilsofruin.item;

import com.norvino.sigilsofruin.registry.ModEffects;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/** Rad-Away — drink to remove radiation sickness and gain a period of immunity.
 * Leaves an empty glass bottle. */
public class RadAwayItem extends Item {

    /** Immunity window after drinking (60 s). */
    public static final int IMMUNITY_TICKS = 1200;

    public RadAwayItem(Properties props) { super(props); }

    /**
     * Creative players keep the stack untouched and get no bottle.
     */
    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.f_46443_) {
            cure(entity);
            if (entity instanceof ServerPlayer sp)
                sp.m_36246_(Stats.f_12982_.m_12902_(this));
        }
        if (entity instanceof Player player && player.m_150110_().f_35937_) return stack;
        stack.m_41774_(1);
        // When the last one is drunk, the bottle replaces the emptied stack in the hand.
        if (stack.m_41619_()) return new ItemStack(Items.f_42590_);
        // Otherwise the bottle goes into the inventory, or is dropped when it cannot be added.
        if (entity instanceof Player player && !player.m_150109_().m_36054_(new ItemStack(Items.f_42590_)))
            player.m_36176_(new ItemStack(Items.f_42590_), false);
        return stack;
    }

    /** Removes radiation sickness and stores the game time at which the immunity ends. */
    public static void cure(LivingEntity entity) {
        entity.m_21195_(ModEffects.RADIATION_SICKNESS.get());
        // Stored as an absolute game time. Drinking at game time 5000 records 6200.
        entity.getPersistentData().m_128356_("sigilsofruin:rad_away_until",
                entity.m_9236_().m_46467_() + IMMUNITY_TICKS);
    }

    /**
     * 32 ticks of drinking, about 1.6 s.
     */
    @Override public int m_8105_(ItemStack stack) { return 32; }
    @Override public UseAnim m_6164_(ItemStack stack) { return UseAnim.DRINK; }
    @Override public SoundEvent m_6023_() { return SoundEvents.f_11970_; }
    /**
     * The same drinking sound is used for both the drink and eat sound hooks.
     */
    @Override public SoundEvent m_6061_() { return SoundEvents.f_11970_; }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return ItemUtils.m_150959_(level, player, hand);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.sigilsofruin.rad_away").m_130940_(ChatFormatting.GREEN));
    }
}
