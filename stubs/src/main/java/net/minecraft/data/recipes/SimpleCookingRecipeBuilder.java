// Stand-in for Minecraft 1.20.1's SimpleCookingRecipeBuilder: smelting, blasting, smoking and campfire recipes.
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.ItemLike;

/**
 * Only the smelting and blasting factories exist here, without Minecraft's smoking and campfire
 * ones. The book category comes from cookingBookCategory() instead of being passed to the
 * constructor, as it is in Minecraft.
 */
public class SimpleCookingRecipeBuilder extends CraftingRecipeBuilder<SimpleCookingRecipeBuilder> {
    private final Ingredient ingredient;
    private final float experience;
    private final int cookingTime;
    private final RecipeSerializer<?> serializer;

    public SimpleCookingRecipeBuilder(RecipeCategory category, ItemLike result, Ingredient ingredient, float experience, int cookingTime,
                                      RecipeSerializer<?> serializer) {
        super(category, result.m_5456_(), 1);
        this.ingredient = ingredient;
        this.experience = experience;
        this.cookingTime = cookingTime;
        this.serializer = serializer;
    }

    public static SimpleCookingRecipeBuilder m_246179_(Ingredient ingredient, RecipeCategory category, ItemLike result, float experience, int cookingTime) { // smelting
        return new SimpleCookingRecipeBuilder(category, result, ingredient, experience, cookingTime, RecipeSerializer.f_44091_);
    }

    public static SimpleCookingRecipeBuilder m_245681_(Ingredient ingredient, RecipeCategory category, ItemLike result, float experience, int cookingTime) { // blasting
        return new SimpleCookingRecipeBuilder(category, result, ingredient, experience, cookingTime, RecipeSerializer.f_44092_);
    }

    @Override
    protected RecipeSerializer<?> serializer() { return serializer; }

    @Override
    protected void write(JsonObject json) {
        writeGroup(json);
        json.addProperty("category", cookingBookCategory());
        json.add("ingredient", ingredient.m_43942_());
        json.addProperty("result", resultId());
        json.addProperty("experience", experience);
        json.addProperty("cookingtime", cookingTime);
    }
}
