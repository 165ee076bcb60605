// Stand-in for Minecraft 1.20.1's RecipeSerializer: reads a recipe from JSON and reads/writes it on the network.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.conditions.ICondition;

/**
 * Registers only the shaped, shapeless, four cooking and stonecutting serializers, unlike vanilla,
 * which also registers special crafting and smithing serializers; the default cooking times given
 * here match vanilla's.
 */
public interface RecipeSerializer<T extends Recipe<?>> {
    RecipeSerializer<ShapedRecipe> f_44076_ = m_44098_("crafting_shaped", new ShapedRecipe.Serializer()); // SHAPED_RECIPE
    RecipeSerializer<ShapelessRecipe> f_44077_ = m_44098_("crafting_shapeless", new ShapelessRecipe.Serializer()); // SHAPELESS_RECIPE
    RecipeSerializer<SmeltingRecipe> f_44091_ = m_44098_("smelting", new AbstractCookingRecipe.Serializer<>(SmeltingRecipe::new, 200)); // SMELTING_RECIPE
    RecipeSerializer<BlastingRecipe> f_44092_ = m_44098_("blasting", new AbstractCookingRecipe.Serializer<>(BlastingRecipe::new, 100)); // BLASTING_RECIPE
    RecipeSerializer<SmokingRecipe> f_44093_ = m_44098_("smoking", new AbstractCookingRecipe.Serializer<>(SmokingRecipe::new, 100)); // SMOKING_RECIPE
    RecipeSerializer<CampfireCookingRecipe> f_44094_ = m_44098_("campfire_cooking", new AbstractCookingRecipe.Serializer<>(CampfireCookingRecipe::new, 100)); // CAMPFIRE_COOKING_RECIPE
    RecipeSerializer<StonecutterRecipe> f_44095_ = m_44098_("stonecutting", new StonecutterRecipe.Serializer()); // STONECUTTER

    T m_6729_(ResourceLocation id, JsonObject json); // fromJson

    default T fromJson(ResourceLocation id, JsonObject json, ICondition.IContext context) {
        return m_6729_(id, json);
    }

    @Nullable
    T m_8005_(ResourceLocation id, FriendlyByteBuf buf); // fromNetwork

    void m_6178_(FriendlyByteBuf buf, T recipe); // toNetwork

    static <S extends RecipeSerializer<T>, T extends Recipe<?>> S m_44098_(String name, S serializer) { // register
        BuiltInRegistries.registerVanilla(BuiltInRegistries.f_256769_, name, serializer);
        return serializer;
    }
}
