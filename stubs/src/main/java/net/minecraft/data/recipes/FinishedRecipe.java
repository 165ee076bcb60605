// Stand-in for Minecraft 1.20.1's FinishedRecipe: a recipe produced by data generation, written out as JSON.
package net.minecraft.data.recipes;

import com.google.gson.JsonObject;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;

public interface FinishedRecipe {
    void m_7917_(JsonObject json); // serializeRecipeData

    default JsonObject m_125966_() { // serializeRecipe
        JsonObject json = new JsonObject();
        json.addProperty("type", String.valueOf(BuiltInRegistries.f_256769_.m_7981_(m_6637_())));
        m_7917_(json);
        return json;
    }

    ResourceLocation m_6445_(); // getId

    RecipeSerializer<?> m_6637_(); // getType

    @Nullable
    JsonObject m_5860_(); // serializeAdvancement

    @Nullable
    ResourceLocation m_6448_(); // getAdvancementId
}
