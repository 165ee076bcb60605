// Stand-in for Forge 47's MultiPartBlockStateBuilder: a "multipart" blockstate (parts applied when property conditions hold).
package net.minecraftforge.client.model.generators;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.Block;

/**
 * Forge adds parts through a PartBuilder; here each part takes one model.
 */
public class MultiPartBlockStateBuilder implements IGeneratedBlockState {
    private final Block owner;
    private final List<JsonObject> parts = new ArrayList<>();

    MultiPartBlockStateBuilder(Block owner) {
        this.owner = owner;
    }

    /** Adds a part: the model applies when every property named in "when" has the given value (always when empty). */
    public MultiPartBlockStateBuilder part(ConfiguredModel model, Map<String, String> when) {
        JsonObject part = new JsonObject();
        if (!when.isEmpty()) {
            JsonObject w = new JsonObject();
            when.forEach(w::addProperty);
            part.add("when", w);
        }
        part.add("apply", model.toJson(false));
        parts.add(part);
        return this;
    }

    @Override
    public JsonObject toJson() {
        JsonArray a = new JsonArray();
        parts.forEach(a::add);
        JsonObject o = new JsonObject();
        o.add("multipart", a);
        return o;
    }
}
