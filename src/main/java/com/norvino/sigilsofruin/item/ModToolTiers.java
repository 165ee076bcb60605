/*
 * Holds one custom tool tier, registered with TierSortingRegistry when the class first loads so
 * that it is ordered after iron and before diamond. The NEEDS_METEORIC_IRON_TOOL block tag marks
 * the blocks that require this tier or a higher one.
 */
package com.norvino.sigilsofruin.item;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.registry.ModItems;
import com.norvino.sigilsofruin.registry.ModTags;

import java.util.List;

import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.common.ForgeTier;
import net.minecraftforge.common.TierSortingRegistry;

/**
 * Custom tool tiers. Meteoric iron sorts between iron and diamond.
 */
public final class ModToolTiers {
    /**
     * Harvest level 2 is the same as iron's, so the registry ordering, not the number, places this
     * tier above iron.
     */
    public static final Tier METEORIC_IRON = TierSortingRegistry.registerTier(
            new ForgeTier(
                    2,                                     // harvest level
                    480,                                   // uses
                    7.0F,                                  // speed
                    2.5F,                                  // attack bonus
                    16,                                    // enchantability
                    ModTags.Blocks.NEEDS_METEORIC_IRON_TOOL,
                    () -> Ingredient.m_43929_(ModItems.METEORIC_IRON_INGOT.get())),
            SigilsOfRuin.id("meteoric_iron"),
            List.of(Tiers.IRON), List.of(Tiers.DIAMOND));

    /**
     * Private so this static holder is never instantiated.
     */
    private ModToolTiers() {}
}
