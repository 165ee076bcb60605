// Stand-in for Minecraft 1.20.1's RecipeManager: recipes loaded from data/*/recipes through the registered serializers.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.crafting.ConditionalRecipe;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.conditions.ICondition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);
    private static RecipeManager server = new RecipeManager();

    private final Map<RecipeType<?>, Map<ResourceLocation, Recipe<?>>> recipes = new HashMap<>();
    private final Map<ResourceLocation, Recipe<?>> byName = new LinkedHashMap<>();

    // The server's recipes (empty until load() runs).
    public static RecipeManager get() {
        return server;
    }

    // Loads data/<ns>/recipes/**.json from the classpath, replacing the server's recipes.
    public static RecipeManager load() {
        RecipeManager m = new RecipeManager();
        m.m_5787_(ClasspathData.load("recipes"));
        server = m;
        LOGGER.info("Loaded {} recipes", m.byName.size());
        return m;
    }

    protected void m_5787_(Map<ResourceLocation, JsonElement> data) { // apply
        recipes.clear();
        byName.clear();
        // Unlike Forge, entries whose path starts with an underscore are not skipped, and
        // conditions are judged with ICondition.IContext.EMPTY rather than a context that carries
        // the server's tags.
        for (Map.Entry<ResourceLocation, JsonElement> e : data.entrySet()) {
            ResourceLocation id = e.getKey();
            try {
                if (!e.getValue().isJsonObject()) throw new JsonParseException("Expected a JSON object");
                JsonObject json = e.getValue().getAsJsonObject();
                if (!CraftingHelper.processConditions(json, "conditions", ICondition.IContext.EMPTY)) continue;
                Recipe<?> r = fromJson(id, json, ICondition.IContext.EMPTY);
                if (r != null) add(r);
            } catch (RuntimeException ex) {
                LOGGER.error("Parsing error loading recipe {}: {}", id, ex.getMessage());
            }
        }
    }

    private void add(Recipe<?> r) {
        recipes.computeIfAbsent(r.m_6671_(), t -> new LinkedHashMap<>()).put(r.m_6423_(), r);
        byName.put(r.m_6423_(), r);
    }

    public static Recipe<?> m_44045_(ResourceLocation id, JsonObject json) { // fromJson
        return fromJson(id, json, ICondition.IContext.EMPTY);
    }

    @Nullable
    public static Recipe<?> fromJson(ResourceLocation id, JsonObject json, ICondition.IContext context) {
        if (!json.has("type")) throw new JsonParseException("Missing type, expected to find a string");
        ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
        if (type.equals(ConditionalRecipe.ID)) return ConditionalRecipe.SERIALZIER.fromJson(id, json, context);
        RecipeSerializer<?> s = BuiltInRegistries.f_256769_.m_7745_(type);
        if (s == null) throw new JsonParseException("Invalid or unsupported recipe type '" + type + "'");
        return s.fromJson(id, json, context);
    }

    @SuppressWarnings("unchecked")
    private <C extends Container, T extends Recipe<C>> Collection<T> byType(RecipeType<T> type) {
        Map<ResourceLocation, Recipe<?>> m = recipes.get(type);
        return m == null ? List.of() : (Collection<T>) (Collection<?>) m.values();
    }

    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) { // getRecipeFor
        for (T r : this.<C, T>byType(type)) {
            if (r.m_5818_(container, level)) return Optional.of(r);
        }
        return Optional.empty();
    }

    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) { // getAllRecipesFor
        return new ArrayList<>(this.<C, T>byType(type));
    }

    public <C extends Container, T extends Recipe<C>> List<T> m_44056_(RecipeType<T> type, C container, Level level) { // getRecipesFor
        List<T> out = new ArrayList<>();
        // Matches come back in load order; Minecraft sorts them by the result item's description
        // id.
        for (T r : this.<C, T>byType(type)) if (r.m_5818_(container, level)) out.add(r);
        return out;
    }

    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) { // byKey
        return Optional.ofNullable(byName.get(id));
    }

    public Collection<Recipe<?>> m_44051_() { // getRecipes
        return new ArrayList<>(byName.values());
    }

    public Stream<ResourceLocation> m_44073_() { // getRecipeIds
        return byName.keySet().stream();
    }

    public void m_44024_(Iterable<Recipe<?>> list) { // replaceRecipes
        recipes.clear();
        byName.clear();
        for (Recipe<?> r : list) add(r);
    }
}
