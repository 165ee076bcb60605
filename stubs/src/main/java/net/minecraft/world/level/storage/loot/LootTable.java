// Stand-in for Minecraft 1.20.1's LootTable: pools and functions of a loot table, built as Minecraft's loot table JSON.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.functions.FunctionUserBuilder;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootTable {
    public static Builder m_79147_() { return new Builder(); } // lootTable

    public static class Builder implements FunctionUserBuilder<Builder> {
        private final JsonArray pools = new JsonArray();
        private final JsonArray functions = new JsonArray();
        @Nullable private LootContextParamSet paramSet;
        @Nullable private ResourceLocation randomSequence;

        public Builder m_79161_(LootPool.Builder pool) { pools.add(pool.toJson()); return this; } // withPool

        public Builder m_79165_(LootContextParamSet paramSet) { this.paramSet = paramSet; return this; } // setParamSet

        public Builder m_287223_(ResourceLocation randomSequence) { this.randomSequence = randomSequence; return this; } // setRandomSequence

        @Override
        public Builder m_79078_(LootItemFunction.Builder function) { functions.add(function.m_7453_().toJson()); return this; }

        @Override
        public Builder m_79073_() { return this; }

        /**
         * Unlike Minecraft's builder, which builds a LootTable object, this stub only renders the
         * table as loot table JSON, and leaves out any field that is unset or empty.
         */
        public JsonObject toJson() {
            JsonObject o = new JsonObject();
            if (paramSet != null) o.addProperty("type", paramSet.id().toString());
            if (!pools.isEmpty()) o.add("pools", pools.deepCopy());
            if (!functions.isEmpty()) o.add("functions", functions.deepCopy());
            if (randomSequence != null) o.addProperty("random_sequence", randomSequence.toString());
            return o;
        }
    }
}
