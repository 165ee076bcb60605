// Stand-in for Minecraft 1.20.1's ShapedRecipeBuilder: a "minecraft:crafting_shaped" recipe (pattern and key).
package net.minecraft.data.recipes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.ItemLike;

/**
 * write always sets show_notification to true, because this stub has no showNotification setter of
 * the kind Minecraft's shaped builder offers.
 */
public class ShapedRecipeBuilder extends CraftingRecipeBuilder<ShapedRecipeBuilder> {
    private final List<String> rows = new ArrayList<>();
    private final Map<Character, Ingredient> key = new LinkedHashMap<>();

    public ShapedRecipeBuilder(RecipeCategory category, ItemLike result, int count) {
        super(category, result.m_5456_(), count);
    }

    public static ShapedRecipeBuilder m_245327_(RecipeCategory category, ItemLike result) { return m_246608_(category, result, 1); } // shaped

    public static ShapedRecipeBuilder m_246608_(RecipeCategory category, ItemLike result, int count) { // shaped
        return new ShapedRecipeBuilder(category, result, count);
    }

    public ShapedRecipeBuilder m_126127_(Character symbol, ItemLike item) { return m_126124_(symbol, Ingredient.m_43929_(item)); } // define

    public ShapedRecipeBuilder m_126124_(Character symbol, Ingredient ingredient) { // define
        if (key.containsKey(symbol)) throw new IllegalArgumentException("Symbol '" + symbol + "' is already defined!");
        if (symbol == ' ') throw new IllegalArgumentException("Symbol ' ' (whitespace) is reserved and cannot be defined");
        key.put(symbol, ingredient);
        return this;
    }

    public ShapedRecipeBuilder m_126130_(String row) { // pattern
        if (!rows.isEmpty() && row.length() != rows.get(0).length()) throw new IllegalArgumentException("Pattern must be the same width on every line!");
        rows.add(row);
        return this;
    }

    @Override
    protected RecipeSerializer<?> serializer() { return RecipeSerializer.f_44076_; }

    @Override
    protected void validate(ResourceLocation id) {
        if (rows.isEmpty()) throw new IllegalStateException("No pattern is defined for shaped recipe " + id + "!");
        Set<Character> unused = new HashSet<>(key.keySet());
        unused.remove(' ');
        for (String row : rows)
            for (char c : row.toCharArray()) {
                if (!key.containsKey(c) && c != ' ') throw new IllegalStateException("Pattern in recipe " + id + " uses undefined symbol '" + c + "'");
                unused.remove(c);
            }
        if (!unused.isEmpty()) throw new IllegalStateException("Ingredients are defined but not used in pattern for recipe " + id);
        if (rows.size() == 1 && rows.get(0).length() == 1) throw new IllegalStateException("Shaped recipe " + id + " only takes in a single item - should it be a shapeless recipe instead?");
        super.validate(id);
    }

    @Override
    protected void write(JsonObject json) {
        writeGroup(json);
        json.addProperty("category", craftingBookCategory());
        JsonObject k = new JsonObject();
        key.forEach((c, ing) -> k.add(String.valueOf(c), ing.m_43942_()));
        json.add("key", k);
        JsonArray p = new JsonArray();
        rows.forEach(p::add);
        json.add("pattern", p);
        json.add("result", resultObject());
        json.addProperty("show_notification", true);
    }
}
