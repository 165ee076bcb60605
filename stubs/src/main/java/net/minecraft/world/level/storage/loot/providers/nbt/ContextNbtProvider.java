// Stand-in for Minecraft 1.20.1's ContextNbtProvider: NBT of an entity or block entity of the loot context.
package net.minecraft.world.level.storage.loot.providers.nbt;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public class ContextNbtProvider implements NbtProvider {
    public static final ContextNbtProvider f_165562_ = new ContextNbtProvider("block_entity"); // BLOCK_ENTITY

    private final String target;

    private ContextNbtProvider(String target) {
        this.target = target;
    }

    @Override
    public JsonElement toJson() { return new JsonPrimitive(target); }
}
