// Stand-in for Minecraft 1.20.1's LootItemCondition: a loot condition, here carried as its loot table JSON.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonObject;

public interface LootItemCondition {
    JsonObject toJson();

    @FunctionalInterface
    interface Builder {
        LootItemCondition m_6409_(); // build
    }

    /** A condition with the given type and no other fields. */
    static JsonObject json(String type) {
        JsonObject o = new JsonObject();
        o.addProperty("condition", type);
        return o;
    }
}
