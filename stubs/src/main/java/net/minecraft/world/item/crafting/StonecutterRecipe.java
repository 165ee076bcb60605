// Stand-in for Minecraft 1.20.1's StonecutterRecipe: one ingredient cut into a result.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Overrides no ingredient list, so it stays the inherited empty one, unlike vanilla's single-item
 * recipes, which list their one ingredient.
 */
public class StonecutterRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final String group;
    private final Ingredient ingredient;
    private final ItemStack result;

    public StonecutterRecipe(ResourceLocation id, String group, Ingredient ingredient, ItemStack result) {
        this.id = id;
        this.group = group;
        this.ingredient = ingredient;
        this.result = result;
    }

    @Override public boolean m_5818_(Container c, Level level) { return ingredient.test(c.m_8020_(0)); }
    @Override public ItemStack m_5874_(Container c, RegistryAccess registries) { return result.m_41777_(); }
    @Override public boolean m_8004_(int w, int h) { return true; }
    @Override public ItemStack m_8043_(RegistryAccess registries) { return result; }
    @Override public ResourceLocation m_6423_() { return id; }
    @Override public String m_6076_() { return group; }
    @Override public RecipeSerializer<?> m_7707_() { return RecipeSerializer.f_44095_; }
    @Override public RecipeType<?> m_6671_() { return RecipeType.f_44112_; }

    public static class Serializer implements RecipeSerializer<StonecutterRecipe> {
        @Override
        public StonecutterRecipe m_6729_(ResourceLocation id, JsonObject json) {
            String group = json.has("group") ? json.get("group").getAsString() : "";
            Ingredient ing = Ingredient.m_288218_(json.get("ingredient"), false);
            // A missing result member fails here with a NullPointerException, whereas vanilla
            // throws a JSON syntax error.
            ItemStack result = new ItemStack(ShapedRecipe.m_151278_(AbstractCookingRecipe.Serializer.single(json.get("result").getAsString())),
                    json.has("count") ? json.get("count").getAsInt() : 1);
            return new StonecutterRecipe(id, group, ing, result);
        }

        @Override
        public StonecutterRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            String group = buf.m_130277_();
            Ingredient ing = Ingredient.m_43940_(buf);
            return new StonecutterRecipe(id, group, ing, buf.m_130267_());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, StonecutterRecipe r) {
            buf.m_130070_(r.group);
            r.ingredient.m_43923_(buf);
            buf.m_130055_(r.result);
        }
    }
}
