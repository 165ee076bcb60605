// Stand-in for Forge 47's CraftingHelper: the registry of recipe condition serializers and Forge ingredient types.
package net.minecraftforge.common.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.crafting.conditions.IConditionSerializer;

public final class CraftingHelper {
    private static final Map<ResourceLocation, IConditionSerializer<?>> CONDITIONS = new HashMap<>();
    private static final Map<ResourceLocation, Function<JsonObject, Ingredient>> INGREDIENTS = new HashMap<>();

    static {
        // Only true, false, not, and, or and item_exists are known here; Forge also reads
        // forge:mod_loaded and forge:tag_empty.
        builtIn("true", json -> ctx -> true);
        builtIn("false", json -> ctx -> false);
        builtIn("not", json -> {
            ICondition c = getCondition(json.getAsJsonObject("value"));
            return ctx -> !c.test(ctx);
        });
        builtIn("and", json -> {
            ICondition[] cs = getConditions(json.getAsJsonArray("values"));
            return ctx -> { for (ICondition c : cs) if (!c.test(ctx)) return false; return true; };
        });
        builtIn("or", json -> {
            ICondition[] cs = getConditions(json.getAsJsonArray("values"));
            return ctx -> { for (ICondition c : cs) if (c.test(ctx)) return true; return false; };
        });
        builtIn("item_exists", json -> {
            ResourceLocation item = ResourceLocation.parse(json.get("item").getAsString());
            return ctx -> BuiltInRegistries.f_257033_.m_7745_(item) != null;
        });
        INGREDIENTS.put(ResourceLocation.fromNamespaceAndPath("forge", "partial_nbt"), PartialNBTIngredient::fromJson);
        INGREDIENTS.put(ResourceLocation.fromNamespaceAndPath("forge", "nbt"), StrictNBTIngredient::fromJson);
    }

    private CraftingHelper() {
    }

    private record Simple(ResourceLocation id, Predicate<ICondition.IContext> check) implements ICondition {
        @Override public ResourceLocation getID() { return id; }
        @Override public boolean test(IContext context) { return check.test(context); }
    }

    private static void builtIn(String name, Function<JsonObject, Predicate<ICondition.IContext>> reader) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("forge", name);
        register(new IConditionSerializer<Simple>() {
            // Writes nothing, so serializing one of these conditions drops its value, values or
            // item; Forge's condition serializers write those fields.
            @Override public void write(JsonObject json, Simple value) { }
            @Override public Simple read(JsonObject json) { return new Simple(id, reader.apply(json)); }
            @Override public ResourceLocation getID() { return id; }
        });
    }

    public static IConditionSerializer<?> register(IConditionSerializer<?> serializer) {
        ResourceLocation key = serializer.getID();
        if (CONDITIONS.containsKey(key)) throw new IllegalStateException("Duplicate recipe condition serializer: " + key);
        CONDITIONS.put(key, serializer);
        return serializer;
    }

    @SuppressWarnings("unchecked")
    public static <T extends ICondition> JsonObject serialize(T condition) {
        IConditionSerializer<T> s = (IConditionSerializer<T>) CONDITIONS.get(condition.getID());
        if (s == null) throw new JsonParseException("Unknown condition type: " + condition.getID());
        return s.getJson(condition);
    }

    public static JsonArray serialize(ICondition... conditions) {
        JsonArray arr = new JsonArray();
        for (ICondition c : conditions) arr.add(serialize(c));
        return arr;
    }

    public static ICondition getCondition(JsonObject json) {
        ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
        IConditionSerializer<?> s = CONDITIONS.get(type);
        if (s == null) throw new JsonParseException("Unknown condition type: " + type);
        return s.read(json);
    }

    static ICondition[] getConditions(JsonArray arr) {
        List<ICondition> out = new ArrayList<>();
        for (JsonElement e : arr) {
            if (!e.isJsonObject()) throw new JsonParseException("Conditions must be an array of JsonObjects");
            out.add(getCondition(e.getAsJsonObject()));
        }
        return out.toArray(ICondition[]::new);
    }

    public static boolean processConditions(JsonObject json, String memberName, ICondition.IContext context) {
        if (!json.has(memberName)) return true;
        if (!json.get(memberName).isJsonArray()) throw new JsonParseException("Conditions must be an array");
        return processConditions(json.getAsJsonArray(memberName), context);
    }

    public static boolean processConditions(JsonArray conditions, ICondition.IContext context) {
        for (ICondition c : getConditions(conditions)) {
            if (!c.test(context)) return false;
        }
        return true;
    }

    public static Ingredient getIngredient(JsonElement json) {
        // Only the forge:partial_nbt and forge:nbt types are read here; Forge also reads
        // forge:compound, forge:difference and forge:intersection, which fail here as unknown.
        if (json.isJsonObject() && json.getAsJsonObject().has("type")) {
            ResourceLocation type = ResourceLocation.parse(json.getAsJsonObject().get("type").getAsString());
            Function<JsonObject, Ingredient> reader = INGREDIENTS.get(type);
            if (reader == null) throw new JsonParseException("Unknown ingredient type: " + type);
            return reader.apply(json.getAsJsonObject());
        }
        return Ingredient.m_43917_(json);
    }
}
