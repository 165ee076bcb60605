// Stand-in for Minecraft 1.20.1's ArmorMaterials: the vanilla armour materials.
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.crafting.Ingredient;

public enum ArmorMaterials implements ArmorMaterial {
    LEATHER("leather", 5, new int[]{1, 2, 3, 1}, 15, 0.0F, 0.0F, () -> SoundEvents.f_11678_, () -> Ingredient.m_43929_(Items.f_42454_)),
    CHAIN("chainmail", 15, new int[]{1, 4, 5, 2}, 12, 0.0F, 0.0F, () -> SoundEvents.f_11674_, () -> Ingredient.m_43929_(Items.f_42416_)),
    IRON("iron", 15, new int[]{2, 5, 6, 2}, 9, 0.0F, 0.0F, () -> SoundEvents.f_11677_, () -> Ingredient.m_43929_(Items.f_42416_)),
    GOLD("gold", 7, new int[]{1, 3, 5, 2}, 25, 0.0F, 0.0F, () -> SoundEvents.f_11676_, () -> Ingredient.m_43929_(Items.f_42417_)),
    DIAMOND("diamond", 33, new int[]{3, 6, 8, 3}, 10, 2.0F, 0.0F, () -> SoundEvents.f_11675_, () -> Ingredient.m_43929_(Items.f_42415_)),
    NETHERITE("netherite", 37, new int[]{3, 6, 8, 3}, 15, 3.0F, 0.1F, () -> SoundEvents.f_11679_, () -> Ingredient.m_43929_(Items.f_42418_));

    private static final int[] HEALTH_PER_SLOT = {13, 15, 16, 11}; // boots, leggings, chestplate, helmet
    private final String name;
    private final int durabilityMultiplier;
    private final int[] protection; // boots, leggings, chestplate, helmet
    private final int enchantmentValue;
    private final float toughness;
    private final float knockbackResistance;
    private final Supplier<SoundEvent> sound;
    private final Supplier<Ingredient> repair;

    ArmorMaterials(String name, int durabilityMultiplier, int[] protection, int enchantmentValue, float toughness,
                   float knockbackResistance, Supplier<SoundEvent> sound, Supplier<Ingredient> repair) {
        this.name = name;
        this.durabilityMultiplier = durabilityMultiplier;
        this.protection = protection;
        this.enchantmentValue = enchantmentValue;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;
        this.sound = sound;
        this.repair = repair;
    }

    private static int index(ArmorItem.Type type) {
        return 3 - type.ordinal();
    }

    @Override public int m_266425_(ArmorItem.Type type) { return HEALTH_PER_SLOT[index(type)] * durabilityMultiplier; }
    @Override public int m_7366_(ArmorItem.Type type) { return protection[index(type)]; }
    @Override public int m_6646_() { return enchantmentValue; }
    @Override public SoundEvent m_7344_() { return sound.get(); }
    /**
     * Each call runs the supplier again and so builds a new Ingredient, whereas the game's armour
     * materials memoize the repair ingredient in a lazily loaded value.
     */
    @Override public Ingredient m_6230_() { return repair.get(); }
    @Override public String m_6082_() { return name; }
    @Override public float m_6651_() { return toughness; }
    @Override public float m_6649_() { return knockbackResistance; }
}
