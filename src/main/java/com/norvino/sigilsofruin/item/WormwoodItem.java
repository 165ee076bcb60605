/*
 * Defines a food item that applies two timed effects when eaten and adds one styled tooltip line;
 * the constructor sets the food properties on the passed-in item properties before handing them to
 * the superclass.
 */
package com.norvino.sigilsofruin.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class WormwoodItem extends Item {
    public WormwoodItem(Properties props) {
        // Durations are in ticks: the first effect lasts 200 ticks (10 seconds at 20 ticks per
        // second) at chance 1.0, so every time; the second lasts 60 ticks (3 seconds) on 60% of
        // eats; both use amplifier 0.
        super(props.m_41489_(new FoodProperties.Builder().m_38760_(1).m_38758_(0.1f)
                .m_38765_().effect(() -> new MobEffectInstance(MobEffects.f_19604_, 200, 0), 1.0f)
                .effect(() -> new MobEffectInstance(MobEffects.f_19614_, 60, 0), 0.6f).m_38767_()));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Adds the same line whatever the flag, and even when level is null.
        tooltip.add(Component.m_237115_("tooltip.sigilsofruin.wormwood")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }
}
