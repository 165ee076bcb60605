/*
 * Defines five armor materials as enum constants. Each one holds a durability multiplier, per-slot
 * defense, enchantability, toughness, knockback resistance and a repair ingredient that is built
 * lazily. The slot-based getters index both per-slot arrays as 3 - type.ordinal(), so the arrays
 * are written boots first and helmet last.
 */
package com.norvino.sigilsofruin.item;

import com.norvino.sigilsofruin.registry.ModItems;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

public enum ModArmorMaterials implements ArmorMaterial {

    /**
     * The defense array and HEALTH share the order boots, leggings, chestplate, helmet.
     */
    METEORIC_IRON("meteoric_iron", 22, new int[]{2, 5, 7, 2}, 15, 1F, 0.1F,
            () -> Ingredient.m_43929_(ModItems.METEORIC_IRON_INGOT.get())),

    HAZMAT("hazmat", 8, new int[]{1, 2, 3, 1}, 10, 0F, 0F,
            () -> Ingredient.m_43929_(Items.f_42454_)),

    TITANSTONE("titanstone", 40, new int[]{3, 6, 8, 3}, 10, 3F, 0.15F,
            () -> Ingredient.m_43929_(ModItems.TERRAKAR_PLATE.get())),

    STORMSCALE("stormscale", 30, new int[]{2, 5, 6, 2}, 22, 1.5F, 0F,
            () -> Ingredient.m_43929_(ModItems.VOLTHYRAX_SCALE.get())),

    SOLAR_CLOAK("solar_cloak", 25, new int[]{1, 3, 4, 1}, 18, 0.5F, 0F,
            () -> Ingredient.m_43929_(ModItems.SUNSTONE.get()));

    /**
     * Base durability for each slot, multiplied by each material's durability value.
     */
    private static final int[] HEALTH = {13, 15, 16, 11}; // boots, leggings, chestplate, helmet
    private final String name;
    private final int durability;
    private final int[] defense;
    private final int enchantment;
    private final float toughness;
    private final float knockback;
    /**
     * Called through get() each time the repair ingredient is requested, so ModItems entries are
     * not read while the enum initializes.
     */
    private final Supplier<Ingredient> repair;

    ModArmorMaterials(String name, int durability, int[] defense, int enchantment,
                      float toughness, float knockback, Supplier<Ingredient> repair) {
        this.name = name; this.durability = durability; this.defense = defense;
        this.enchantment = enchantment; this.toughness = toughness; this.knockback = knockback;
        this.repair = repair;
    }

    /**
     * Helmet has ordinal 0 and boots ordinal 3. A METEORIC_IRON chestplate (ordinal 1) reads
     * HEALTH[2] = 16, which gives 16 × 22 = 352 durability.
     */
    @Override public int m_266425_(ArmorItem.Type type) { return HEALTH[3 - type.ordinal()] * durability; }
    /**
     * The same reversed index makes a METEORIC_IRON chestplate read defense[2] = 7.
     */
    @Override public int m_7366_(ArmorItem.Type type) { return defense[3 - type.ordinal()]; }
    @Override public int m_6646_() { return enchantment; }
    /**
     * METEORIC_IRON has no case of its own and falls to the default branch.
     */
    @Override public SoundEvent m_7344_() {
        return switch (this) {
            case HAZMAT -> SoundEvents.f_11678_;
            case TITANSTONE -> SoundEvents.f_11679_;
            case STORMSCALE -> SoundEvents.f_11674_;
            case SOLAR_CLOAK -> SoundEvents.f_11676_;
            default -> SoundEvents.f_11677_;
        };
    }
    @Override public Ingredient m_6230_() { return repair.get(); }
    /**
     * Prefixed with the mod namespace so the material name is a namespaced id.
     */
    @Override public String m_6082_() { return "sigilsofruin:" + name; }
    @Override public float m_6651_() { return toughness; }
    @Override public float m_6649_() { return knockback; }
}
