/*
 * Gives an item one gray tooltip line, built from its key under the mod's tooltip prefix, plus an
 * optional forced glint. The tooltip replaces the base hover text rather than adding to it. The
 * glint shows when the foil flag is set or when the base item would glint anyway.
 */
package com.norvino.sigilsofruin.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** An item whose hover text is a single translation key, optionally with a glint. */
public class TooltipItem extends Item {
    private final String key;
    private final boolean foil;

    /**
     * Defaults to no forced glint.
     */
    public TooltipItem(Item.Properties props, String key) { this(props, key, false); }
    public TooltipItem(Item.Properties props, String key, boolean foil) {
        super(props); this.key = key; this.foil = foil;
    }

    @Override public boolean m_5812_(ItemStack stack) { return foil || super.m_5812_(stack); }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.sigilsofruin." + key).m_130940_(ChatFormatting.GRAY));
    }
}
