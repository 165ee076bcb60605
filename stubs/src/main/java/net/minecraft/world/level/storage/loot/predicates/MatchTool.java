// Stand-in for Minecraft 1.20.1's MatchTool: passes when the tool matches (here: enchanted with silk touch).
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class MatchTool {
    /** The tool carries the given enchantment at level 1 or more. */
    public static LootItemCondition.Builder enchanted(String enchantment) {
        return () -> () -> {
            JsonObject levels = new JsonObject();
            levels.addProperty("min", 1);
            JsonObject ench = new JsonObject();
            ench.addProperty("enchantment", enchantment);
            ench.add("levels", levels);
            JsonArray list = new JsonArray();
            list.add(ench);
            JsonObject predicate = new JsonObject();
            predicate.add("enchantments", list);
            JsonObject o = LootItemCondition.json("minecraft:match_tool");
            o.add("predicate", predicate);
            return o;
        };
    }
}
