/*
 * Adds armour of the hazmat material with static helpers that count how many of an entity's armour
 * slots hold any HazmatSuitItem. The helpers turn that count into a protection share or a full-set
 * test, and both use the same four-piece threshold.
 */
package com.norvino.sigilsofruin.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Hazmat suit. Each worn piece blocks 25% of radiation; a full set blocks all of it. */
public class HazmatSuitItem extends ArmorItem {

    public HazmatSuitItem(ArmorItem.Type type, Item.Properties props) {
        super(ModArmorMaterials.HAZMAT, type, props);
    }

    private static int pieces(LivingEntity entity) {
        int n = 0;
        // m_6168_ walks the armour slots; an empty slot holds an empty stack whose item is not a
        // HazmatSuitItem, so it adds nothing.
        for (ItemStack stack : entity.m_6168_()) {
            if (stack.m_41720_() instanceof HazmatSuitItem) n++;
        }
        return n;
    }

    /** Share of radiation blocked, 0-1; 1 (a full set) means immune. */
    public static float protection(LivingEntity entity) {
        int n = pieces(entity);
        // One piece gives 0.25, two 0.5, three 0.75; four gives exactly 1, the value the comment
        // above treats as immunity.
        return n >= 4 ? 1f : n * 0.25f;
    }

    public static boolean fullSet(LivingEntity entity) {
        // Uses the same four-piece threshold, so this is true exactly when protection returns 1.
        return pieces(entity) >= 4;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.sigilsofruin.hazmat").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.sigilsofruin.hazmat.set").m_130940_(ChatFormatting.GRAY));
    }
}
