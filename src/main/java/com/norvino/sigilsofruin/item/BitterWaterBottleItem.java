/*
 * Makes a drinkable item: use starts a 32-tick drinking animation, and when it ends the server
 * gives the drinker a 160-tick effect. A non-creative drinker then loses one bottle, and the last
 * bottle is swapped for a fresh one-item stack.
 */
package com.norvino.sigilsofruin.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/** A bottle of bitter water. Drinking it does what wading in the water does (nausea);
 * leaves an empty glass bottle. */
public class BitterWaterBottleItem extends Item {

    public BitterWaterBottleItem(Item.Properties props) { super(props); }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // The effect is added only when f_46443_ is false, so only one side of the call applies
        // it.
        if (!level.f_46443_) {
            // 160 ticks at 20 ticks a second is eight seconds; amplifier 0 is the effect's first
            // level.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 160, 0));
        }
        // Checked after the effect, so a player with this ability flag set still gets the effect
        // but keeps the stack unchanged.
        if (entity instanceof Player player && player.m_150110_().f_35937_) return stack;
        stack.m_41774_(1);
        // With three bottles the stack drops to two and is returned as is; with one it becomes
        // empty and is replaced by a new single stack of Items.f_42590_.
        return stack.m_41619_() ? new ItemStack(Items.f_42590_) : stack;
    }

    /**
     * The finishing method above runs once the item has been held for these 32 ticks.
     */
    @Override public int m_8105_(ItemStack stack) { return 32; }
    @Override public UseAnim m_6164_(ItemStack stack) { return UseAnim.DRINK; }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Starts the use at once, so the item stays in use until the duration above runs out or
        // the player lets go.
        return ItemUtils.m_150959_(level, player, hand);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.sigilsofruin.bitter_water_bottle").m_130940_(ChatFormatting.GRAY));
    }
}
