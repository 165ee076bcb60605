// Stand-in for Minecraft 1.20.1's LootItemRandomChanceCondition: passes with a fixed probability.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonObject;

public class LootItemRandomChanceCondition {
    public static LootItemCondition.Builder m_81927_(float chance) { // randomChance
        return () -> () -> {
            JsonObject o = LootItemCondition.json("minecraft:random_chance");
            o.addProperty("chance", chance);
            return o;
        };
    }
}
