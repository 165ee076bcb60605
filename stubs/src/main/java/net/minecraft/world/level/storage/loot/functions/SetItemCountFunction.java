// Stand-in for Minecraft 1.20.1's SetItemCountFunction: sets the dropped stack's count.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonObject;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class SetItemCountFunction {
    public static LootItemConditionalFunction.Builder<?> m_165412_(NumberProvider count) { // setCount
        return LootItemConditionalFunction.m_80683_(() -> {
            JsonObject o = LootItemFunction.json("minecraft:set_count");
            o.add("count", count.toJson());
            o.addProperty("add", false);
            return o;
        });
    }
}
