// Stand-in for Minecraft 1.20.1's ShapelessRecipeBuilder: a "minecraft:crafting_shapeless" recipe.
package net.minecraft.data.recipes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.ItemLike;

/**
 * Minecraft's builder also has a requires overload that adds one Ingredient a given number of
 * times. Here only the item overload m_126211_ repeats, adding a fresh single-item ingredient
 * count times.
 */
public class ShapelessRecipeBuilder extends CraftingRecipeBuilder<ShapelessRecipeBuilder> {
    private final List<Ingredient> ingredients = new ArrayList<>();

    public ShapelessRecipeBuilder(RecipeCategory category, ItemLike result, int count) {
        super(category, result.m_5456_(), count);
    }

    public static ShapelessRecipeBuilder m_245498_(RecipeCategory category, ItemLike result) { return m_246517_(category, result, 1); } // shapeless

    public static ShapelessRecipeBuilder m_246517_(RecipeCategory category, ItemLike result, int count) { // shapeless
        return new ShapelessRecipeBuilder(category, result, count);
    }

    public ShapelessRecipeBuilder m_206419_(TagKey<Item> tag) { return m_126184_(Ingredient.m_204132_(tag)); } // requires

    public ShapelessRecipeBuilder m_126209_(ItemLike item) { return m_126211_(item, 1); } // requires

    public ShapelessRecipeBuilder m_126211_(ItemLike item, int count) { // requires
        for (int i = 0; i < count; i++) m_126184_(Ingredient.m_43929_(item));
        return this;
    }

    public ShapelessRecipeBuilder m_126184_(Ingredient ingredient) { // requires
        ingredients.add(ingredient);
        return this;
    }

    @Override
    protected RecipeSerializer<?> serializer() { return RecipeSerializer.f_44077_; }

    @Override
    protected void write(JsonObject json) {
        writeGroup(json);
        json.addProperty("category", craftingBookCategory());
        JsonArray a = new JsonArray();
        ingredients.forEach(i -> a.add(i.m_43942_()));
        json.add("ingredients", a);
        json.add("result", resultObject());
    }
}
