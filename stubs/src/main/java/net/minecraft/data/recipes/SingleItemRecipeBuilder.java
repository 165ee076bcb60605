// Stand-in for Minecraft 1.20.1's SingleItemRecipeBuilder: a "minecraft:stonecutting" recipe.
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.ItemLike;

/**
 * Extends CraftingRecipeBuilder here, while Minecraft's stonecutting builder implements
 * RecipeBuilder directly.
 */
public class SingleItemRecipeBuilder extends CraftingRecipeBuilder<SingleItemRecipeBuilder> {
    private final Ingredient ingredient;

    public SingleItemRecipeBuilder(RecipeCategory category, Ingredient ingredient, ItemLike result, int count) {
        super(category, result.m_5456_(), count);
        this.ingredient = ingredient;
    }

    public static SingleItemRecipeBuilder m_246944_(Ingredient ingredient, RecipeCategory category, ItemLike result, int count) { // stonecutting
        return new SingleItemRecipeBuilder(category, ingredient, result, count);
    }

    @Override
    protected RecipeSerializer<?> serializer() { return RecipeSerializer.f_44095_; }

    @Override
    protected void write(JsonObject json) {
        writeGroup(json);
        json.add("ingredient", ingredient.m_43942_());
        json.addProperty("result", resultId());
        json.addProperty("count", count);
    }
}
