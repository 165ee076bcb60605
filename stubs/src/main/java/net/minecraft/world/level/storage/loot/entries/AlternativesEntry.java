// Stand-in for Minecraft 1.20.1's AlternativesEntry: the first child entry whose conditions pass.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

public class AlternativesEntry {
    public static Builder m_79395_(LootPoolEntryContainer.Builder<?>... children) { // alternatives
        return new Builder(children);
    }

    public static class Builder extends LootPoolEntryContainer.Builder<Builder> {
        private final List<LootPoolEntryContainer.Builder<?>> children = new ArrayList<>();

        public Builder(LootPoolEntryContainer.Builder<?>... children) {
            this.children.addAll(List.of(children));
        }

        @Override
        protected JsonObject body() {
            JsonObject o = new JsonObject();
            o.addProperty("type", "minecraft:alternatives");
            JsonArray a = new JsonArray();
            for (LootPoolEntryContainer.Builder<?> c : children) a.add(c.toJson());
            o.add("children", a);
            return o;
        }
    }
}
