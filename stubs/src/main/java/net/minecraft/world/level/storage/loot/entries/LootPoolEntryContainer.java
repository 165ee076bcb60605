// Stand-in for Minecraft 1.20.1's LootPoolEntryContainer: an entry of a loot pool, built as loot table JSON.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import net.minecraft.world.level.storage.loot.predicates.ConditionUserBuilder;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootPoolEntryContainer {
    public abstract static class Builder<T extends Builder<T>> implements ConditionUserBuilder<T> {
        private final JsonArray conditions = new JsonArray();

        @Override
        public T m_79080_(LootItemCondition.Builder condition) { // when
            conditions.add(condition.m_6409_().toJson());
            return m_79073_();
        }

        @SuppressWarnings("unchecked")
        @Override
        public T m_79073_() { return (T) this; } // unwrap

        /** The entry's own fields (type, name, children...). */
        protected abstract JsonObject body();

        public JsonObject toJson() {
            JsonObject o = body();
            if (!conditions.isEmpty()) o.add("conditions", conditions.deepCopy());
            return o;
        }
    }
}
