// Stand-in for Minecraft 1.20.1's LootItemFunction: a loot function, here carried as its loot table JSON.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonObject;

public interface LootItemFunction {
    JsonObject toJson();

    @FunctionalInterface
    interface Builder {
        LootItemFunction m_7453_(); // build
    }

    static JsonObject json(String type) {
        JsonObject o = new JsonObject();
        o.addProperty("function", type);
        return o;
    }
}
