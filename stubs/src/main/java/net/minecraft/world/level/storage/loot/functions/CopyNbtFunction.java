// Stand-in for Minecraft 1.20.1's CopyNbtFunction: copies NBT paths from a source (e.g. the block entity) into the stack.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import net.minecraft.world.level.storage.loot.providers.nbt.NbtProvider;

public class CopyNbtFunction {
    public static Builder m_165180_(NbtProvider source) { return new Builder(source); } // copyData

    public static class Builder extends LootItemConditionalFunction.Builder<Builder> {
        private final JsonArray ops;

        private Builder(NbtProvider source) {
            this(source, new JsonArray());
        }

        private Builder(NbtProvider source, JsonArray ops) {
            super(() -> {
                JsonObject o = LootItemFunction.json("minecraft:copy_nbt");
                o.add("source", source.toJson());
                // The ops list is read only when the JSON is made, so copy() calls made after
                // build() still show; Minecraft copies the list when the function is built.
                o.add("ops", ops.deepCopy());
                return o;
            });
            this.ops = ops;
        }

        public Builder m_80279_(String from, String to) { // copy (replace)
            JsonObject op = new JsonObject();
            op.addProperty("source", from);
            op.addProperty("target", to);
            op.addProperty("op", "replace");
            ops.add(op);
            return this;
        }
    }
}
