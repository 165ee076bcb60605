// Stand-in for Minecraft 1.20.1's EnchantRandomlyFunction: applies one random enchantment.
package net.minecraft.world.level.storage.loot.functions;

public class EnchantRandomlyFunction {
    public static LootItemConditionalFunction.Builder<?> m_80440_() { // randomApplicableEnchantment
        return LootItemConditionalFunction.m_80683_(() -> LootItemFunction.json("minecraft:enchant_randomly"));
    }
}
