// Stand-in for Minecraft 1.20.1's LootItemBlockStatePropertyCondition: passes when the broken block's state matches.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonObject;
import net.minecraft.advancements.critereon.StatePropertiesPredicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

public class LootItemBlockStatePropertyCondition {
    public static Builder m_81769_(Block block) { return new Builder(block); } // hasBlockStateProperties

    public static class Builder implements LootItemCondition.Builder {
        private final Block block;
        private StatePropertiesPredicate properties = StatePropertiesPredicate.f_67658_;

        public Builder(Block block) {
            this.block = block;
        }

        public Builder m_81784_(StatePropertiesPredicate.Builder properties) { // setProperties
            this.properties = properties.m_67706_();
            return this;
        }

        @Override
        public LootItemCondition m_6409_() {
            // Block and properties are read only when the JSON is made, so a later setProperties
            // call also changes a condition already built; Minecraft fixes them at build.
            return () -> {
                JsonObject o = LootItemCondition.json("minecraft:block_state_property");
                o.addProperty("block", String.valueOf(BuiltInRegistries.f_256975_.m_7981_(block)));
                if (properties != StatePropertiesPredicate.f_67658_) o.add("properties", properties.m_67666_());
                return o;
            };
        }
    }
}
