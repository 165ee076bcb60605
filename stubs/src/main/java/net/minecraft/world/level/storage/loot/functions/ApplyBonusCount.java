// Stand-in for Minecraft 1.20.1's ApplyBonusCount: raises the count by the tool's enchantment level (fortune formulas).
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonObject;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Only the ore-drop formula and the uniform formula with multiplier 1 exist here; Minecraft also
 * offers a binomial formula and a uniform one with a chosen multiplier.
 */
public class ApplyBonusCount {
    private static LootItemConditionalFunction.Builder<?> bonus(Enchantment enchantment, String formula, JsonObject parameters) {
        return LootItemConditionalFunction.m_80683_(() -> {
            JsonObject o = LootItemFunction.json("minecraft:apply_bonus");
            o.addProperty("enchantment", String.valueOf(BuiltInRegistries.f_256876_.m_7981_(enchantment)));
            o.addProperty("formula", formula);
            if (parameters != null) o.add("parameters", parameters.deepCopy());
            return o;
        });
    }

    public static LootItemConditionalFunction.Builder<?> m_79915_(Enchantment enchantment) { // addOreBonusCount
        return bonus(enchantment, "minecraft:ore_drops", null);
    }

    public static LootItemConditionalFunction.Builder<?> m_79939_(Enchantment enchantment) { // addUniformBonusCount
        JsonObject p = new JsonObject();
        p.addProperty("bonusMultiplier", 1);
        return bonus(enchantment, "minecraft:uniform_bonus_count", p);
    }
}
