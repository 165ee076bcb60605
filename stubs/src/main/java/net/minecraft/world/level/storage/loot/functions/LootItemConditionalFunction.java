// Stand-in for Minecraft 1.20.1's LootItemConditionalFunction: a loot function that may carry conditions.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.function.Supplier;
import net.minecraft.world.level.storage.loot.predicates.ConditionUserBuilder;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootItemConditionalFunction implements LootItemFunction {
    /** A function builder: the function's own JSON plus any conditions added with when(). */
    public static class Builder<T extends Builder<T>> implements LootItemFunction.Builder, ConditionUserBuilder<T> {
        private final Supplier<JsonObject> body;
        private final JsonArray conditions = new JsonArray();

        public Builder(Supplier<JsonObject> body) {
            this.body = body;
        }

        @Override
        public T m_79080_(LootItemCondition.Builder condition) {
            conditions.add(condition.m_6409_().toJson());
            return m_79073_();
        }

        @SuppressWarnings("unchecked")
        @Override
        public T m_79073_() { return (T) this; }

        @Override
        public LootItemFunction m_7453_() {
            return () -> {
                JsonObject o = body.get();
                if (!conditions.isEmpty()) o.add("conditions", conditions.deepCopy());
                return o;
            };
        }
    }

    /** A builder for a function with fixed JSON. */
    public static Builder<?> m_80683_(Supplier<JsonObject> body) { // simpleBuilder
        return new Builder<>(body);
    }
}
