// Stand-in for Minecraft 1.20.1's LootItem: a loot entry dropping one item.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonObject;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.ItemLike;

public class LootItem {
    public static LootPoolSingletonContainer.Builder<?> m_79579_(ItemLike item) { // lootTableItem
        return new Entry(String.valueOf(BuiltInRegistries.f_257033_.m_7981_(item.m_5456_())));
    }

    private static class Entry extends LootPoolSingletonContainer.Builder<Entry> {
        private final String name;

        Entry(String name) {
            this.name = name;
        }

        @Override
        protected JsonObject singleton() {
            JsonObject o = new JsonObject();
            o.addProperty("type", "minecraft:item");
            o.addProperty("name", name);
            return o;
        }
    }
}
