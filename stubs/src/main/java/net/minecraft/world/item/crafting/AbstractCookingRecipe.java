// Stand-in for Minecraft 1.20.1's AbstractCookingRecipe: one ingredient cooked into a result (furnace-like blocks).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractCookingRecipe implements Recipe<Container> {
    protected final RecipeType<?> f_43726_; // type
    protected final ResourceLocation f_43727_; // id
    protected final String f_43728_; // group
    protected final Ingredient f_43729_; // ingredient
    protected final ItemStack f_43730_; // result
    protected final float f_43731_; // experience
    protected final int f_43732_; // cookingTime

    protected AbstractCookingRecipe(RecipeType<?> type, ResourceLocation id, String group, Ingredient ingredient,
                                    ItemStack result, float experience, int cookingTime) {
        this.f_43726_ = type;
        this.f_43727_ = id;
        this.f_43728_ = group;
        this.f_43729_ = ingredient;
        this.f_43730_ = result;
        this.f_43731_ = experience;
        this.f_43732_ = cookingTime;
    }

    @Override public boolean m_5818_(Container c, Level level) { return f_43729_.test(c.m_8020_(0)); }
    @Override public ItemStack m_5874_(Container c, RegistryAccess registries) { return f_43730_.m_41777_(); }
    @Override public boolean m_8004_(int w, int h) { return true; }
    @Override public ItemStack m_8043_(RegistryAccess registries) { return f_43730_; }
    @Override public ResourceLocation m_6423_() { return f_43727_; }
    @Override public RecipeType<?> m_6671_() { return f_43726_; }
    @Override public String m_6076_() { return f_43728_; }
    public float m_43750_() { return f_43731_; } // getExperience
    public int m_43753_() { return f_43732_; } // getCookingTime

    @Override
    public net.minecraft.core.NonNullList<Ingredient> m_7527_() {
        net.minecraft.core.NonNullList<Ingredient> l = net.minecraft.core.NonNullList.m_122779_();
        l.add(f_43729_);
        return l;
    }

    public interface Factory<T extends AbstractCookingRecipe> {
        T create(ResourceLocation id, String group, Ingredient ingredient, ItemStack result, float experience, int cookingTime);
    }

    public static class Serializer<T extends AbstractCookingRecipe> implements RecipeSerializer<T> {
        private final Factory<T> factory;
        private final int defaultCookingTime;

        public Serializer(Factory<T> factory, int defaultCookingTime) {
            this.factory = factory;
            this.defaultCookingTime = defaultCookingTime;
        }

        @Override
        public T m_6729_(ResourceLocation id, JsonObject json) {
            // No "category" field is read and these recipes carry no cooking-book category;
            // vanilla parses it, defaulting to misc, and passes it to the factory.
            String group = json.has("group") ? json.get("group").getAsString() : "";
            Ingredient ing = Ingredient.m_288218_(json.get("ingredient"), false);
            JsonElement res = json.get("result");
            ItemStack result = res.isJsonObject() ? ShapedRecipe.m_151274_(res.getAsJsonObject())
                    : new ItemStack(ShapedRecipe.m_151278_(single(res.getAsString())));
            float xp = json.has("experience") ? json.get("experience").getAsFloat() : 0.0F;
            int time = json.has("cookingtime") ? json.get("cookingtime").getAsInt() : defaultCookingTime;
            return factory.create(id, group, ing, result, xp, time);
        }

        static JsonObject single(String item) {
            JsonObject o = new JsonObject();
            o.addProperty("item", item);
            return o;
        }

        @Override
        public T m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            String group = buf.m_130277_();
            Ingredient ing = Ingredient.m_43940_(buf);
            ItemStack result = buf.m_130267_();
            return factory.create(id, group, ing, result, buf.readFloat(), buf.m_130242_());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, T r) {
            // The category enum that vanilla writes between group and ingredient is absent here,
            // and m_8005_ reads the same shorter order, so this byte layout does not match
            // vanilla's.
            buf.m_130070_(r.f_43728_);
            r.f_43729_.m_43923_(buf);
            buf.m_130055_(r.f_43730_);
            buf.writeFloat(r.f_43731_);
            buf.m_130130_(r.f_43732_);
        }
    }
}
