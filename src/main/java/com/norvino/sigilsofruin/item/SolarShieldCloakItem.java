/*
 * Defines a chestplate of the solar cloak material that reports itself as making Piglins neutral
 * for any stack and wearer. worn tests an entity's chest slot by item class, so a subclass of this
 * item also counts. The tooltip puts the cloak's gold line ahead of the lines the armor base class
 * adds.
 */
package com.norvino.sigilsofruin.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Chest armor that makes Piglins neutral while worn. */
public class SolarShieldCloakItem extends ArmorItem {
    public SolarShieldCloakItem(Item.Properties props) {
        super(ModArmorMaterials.SOLAR_CLOAK, ArmorItem.Type.CHESTPLATE, props);
    }

    /** Whether the entity wears the cloak in its chest slot. */
    public static boolean worn(LivingEntity entity) {
        return entity.m_6844_(EquipmentSlot.CHEST).m_41720_() instanceof SolarShieldCloakItem;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.sigilsofruin.solar_shield_cloak").m_130940_(ChatFormatting.GOLD));
        super.m_7373_(stack, level, tooltip, flag);
    }

    public boolean makesPiglinsNeutral(ItemStack stack, LivingEntity wearer) {
        // Returns true for every stack and wearer, with no durability or enchantment condition.
        return true;
    }
}
