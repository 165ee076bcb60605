// Stand-in for Minecraft 1.20.1's Enchantments: the vanilla enchantments the stand-in and the mod name.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;

public final class Enchantments {
    public static final Enchantment f_44965_ = register("protection", 4); // ALL_DAMAGE_PROTECTION
    public static final Enchantment f_44966_ = register("fire_protection", 4); // FIRE_PROTECTION
    public static final Enchantment f_44968_ = register("blast_protection", 4); // BLAST_PROTECTION
    public static final Enchantment f_44974_ = register("frost_walker", 2); // FROST_WALKER
    public static final Enchantment f_44984_ = register("efficiency", 5); // BLOCK_EFFICIENCY
    public static final Enchantment f_44985_ = register("silk_touch", 1); // SILK_TOUCH
    public static final Enchantment f_44986_ = register("unbreaking", 3); // UNBREAKING
    public static final Enchantment f_44987_ = register("fortune", 3); // BLOCK_FORTUNE
    public static final Enchantment f_44962_ = register("mending", 1); // MENDING

    private Enchantments() {
    }

    private static Enchantment register(String name, int maxLevel) {
        // Only a max level is set here, while vanilla enchantments also carry a rarity, a category
        // and slots.
        Enchantment e = new Enchantment(maxLevel);
        BuiltInRegistries.registerVanilla(BuiltInRegistries.f_256876_, name, e);
        return e;
    }
}
