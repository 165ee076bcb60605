// Stand-in for Minecraft 1.20.1's LootPool: rolls, entries, conditions and functions of one loot pool, built as JSON.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.functions.FunctionUserBuilder;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.ConditionUserBuilder;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootPool {
    public static Builder m_79043_() { return new Builder(); } // lootPool

    public static class Builder implements FunctionUserBuilder<Builder>, ConditionUserBuilder<Builder> {
        private NumberProvider rolls = ConstantValue.m_165692_(1);
        private final JsonArray entries = new JsonArray();
        private final JsonArray conditions = new JsonArray();
        private final JsonArray functions = new JsonArray();

        public Builder m_165133_(NumberProvider rolls) { this.rolls = rolls; return this; } // setRolls

        public Builder m_79076_(LootPoolEntryContainer.Builder<?> entry) { entries.add(entry.toJson()); return this; } // add

        @Override
        public Builder m_79080_(LootItemCondition.Builder condition) { conditions.add(condition.m_6409_().toJson()); return this; }

        @Override
        public Builder m_79078_(LootItemFunction.Builder function) { functions.add(function.m_7453_().toJson()); return this; }

        @Override
        public Builder m_79073_() { return this; }

        public JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.add("rolls", rolls.toJson());
            // bonus_rolls is always written as 0 and this builder has no setter for it, unlike the
            // game's pool builder, which can set bonus rolls.
            o.addProperty("bonus_rolls", 0.0F);
            o.add("entries", entries.deepCopy());
            if (!conditions.isEmpty()) o.add("conditions", conditions.deepCopy());
            if (!functions.isEmpty()) o.add("functions", functions.deepCopy());
            return o;
        }
    }
}
