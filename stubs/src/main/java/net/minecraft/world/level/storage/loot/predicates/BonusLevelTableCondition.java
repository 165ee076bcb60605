// Stand-in for Minecraft 1.20.1's BonusLevelTableCondition: passes with a chance picked by the tool's enchantment level.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.enchantment.Enchantment;

public class BonusLevelTableCondition {
    public static LootItemCondition.Builder m_81517_(Enchantment enchantment, float... chances) { // bonusLevelFlatChance
        return () -> () -> {
            JsonObject o = LootItemCondition.json("minecraft:table_bonus");
            o.addProperty("enchantment", String.valueOf(BuiltInRegistries.f_256876_.m_7981_(enchantment)));
            JsonArray a = new JsonArray();
            for (float c : chances) a.add(c);
            o.add("chances", a);
            return o;
        };
    }
}
