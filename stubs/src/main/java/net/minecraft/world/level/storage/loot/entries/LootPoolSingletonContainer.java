// Stand-in for Minecraft 1.20.1's LootPoolSingletonContainer: a loot entry giving one stack, with weight, quality and functions.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import net.minecraft.world.level.storage.loot.functions.FunctionUserBuilder;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public abstract class LootPoolSingletonContainer {
    public abstract static class Builder<T extends Builder<T>> extends LootPoolEntryContainer.Builder<T> implements FunctionUserBuilder<T> {
        private final JsonArray functions = new JsonArray();
        /**
         * This builder keeps no quality and has no setter for it, unlike the game's, whose entries
         * carry a quality that shifts their weight with luck.
         */
        private int weight = 1;

        @Override
        public T m_79078_(LootItemFunction.Builder function) { // apply
            functions.add(function.m_7453_().toJson());
            return m_79073_();
        }

        public T m_79707_(int weight) { // setWeight
            this.weight = weight;
            return m_79073_();
        }

        /** The entry's type and target, e.g. {"type":"minecraft:item","name":...}. */
        protected abstract JsonObject singleton();

        @Override
        protected JsonObject body() {
            JsonObject o = singleton();
            if (weight != 1) o.addProperty("weight", weight);
            if (!functions.isEmpty()) o.add("functions", functions.deepCopy());
            return o;
        }
    }
}
