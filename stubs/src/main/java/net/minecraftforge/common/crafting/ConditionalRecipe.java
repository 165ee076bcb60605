// Stand-in for Forge 47's ConditionalRecipe: a recipe file holding alternatives guarded by conditions ("forge:conditional").
package net.minecraftforge.common.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.data.recipes.FinishedRecipe;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.common.crafting.conditions.ICondition;

public final class ConditionalRecipe {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("forge", "conditional");
    public static final RecipeSerializer<Recipe<?>> SERIALZIER = new Serializer();

    private ConditionalRecipe() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Serializer implements RecipeSerializer<Recipe<?>> {
        @Override
        public Recipe<?> m_6729_(ResourceLocation id, JsonObject json) {
            return fromJson(id, json, ICondition.IContext.EMPTY);
        }

        // The first alternative whose conditions pass, or null when none does (the recipe is then skipped).
        @Override
        @Nullable
        public Recipe<?> fromJson(ResourceLocation id, JsonObject json, ICondition.IContext context) {
            // A missing recipes array, or a missing conditions array in an entry, ends in a
            // NullPointerException here, where Forge reports a JSON syntax error for the absent
            // member.
            for (JsonElement e : json.getAsJsonArray("recipes")) {
                if (!e.isJsonObject()) throw new JsonParseException("Invalid recipes entry: must be a JsonObject");
                JsonObject o = e.getAsJsonObject();
                if (CraftingHelper.processConditions(o.getAsJsonArray("conditions"), context)) {
                    return RecipeManager.fromJson(id, o.getAsJsonObject("recipe"), context);
                }
            }
            return null;
        }

        @Override
        public Recipe<?> m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            return null;
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, Recipe<?> recipe) {
        }
    }

    public static class Builder {
        private final List<ICondition[]> conditions = new ArrayList<>();
        private final List<FinishedRecipe> recipes = new ArrayList<>();
        private final List<ICondition> current = new ArrayList<>();

        public Builder addCondition(ICondition condition) {
            current.add(condition);
            return this;
        }

        public Builder addRecipe(Consumer<Consumer<FinishedRecipe>> callable) {
            callable.accept(this::addRecipe);
            return this;
        }

        public Builder addRecipe(FinishedRecipe recipe) {
            if (current.isEmpty()) throw new IllegalStateException("Can not add a recipe with no conditions.");
            conditions.add(current.toArray(ICondition[]::new));
            recipes.add(recipe);
            current.clear();
            return this;
        }

        public void build(Consumer<FinishedRecipe> consumer, String namespace, String path) {
            build(consumer, ResourceLocation.fromNamespaceAndPath(namespace, path));
        }

        public void build(Consumer<FinishedRecipe> consumer, ResourceLocation id) {
            if (!current.isEmpty()) throw new IllegalStateException("Invalid ConditionalRecipe builder, Orphaned conditions");
            if (recipes.isEmpty()) throw new IllegalStateException("Invalid ConditionalRecipe builder, No recipes");
            List<ICondition[]> conds = List.copyOf(conditions);
            List<FinishedRecipe> recs = List.copyOf(recipes);
            consumer.accept(new FinishedRecipe() {
                @Override
                public void m_7917_(JsonObject json) {
                    JsonArray arr = new JsonArray();
                    for (int i = 0; i < recs.size(); i++) {
                        JsonObject o = new JsonObject();
                        o.add("conditions", CraftingHelper.serialize(conds.get(i)));
                        o.add("recipe", recs.get(i).m_125966_());
                        arr.add(o);
                    }
                    json.add("recipes", arr);
                }

                @Override
                public JsonObject m_125966_() {
                    JsonObject json = new JsonObject();
                    json.addProperty("type", ID.toString());
                    m_7917_(json);
                    return json;
                }

                @Override public ResourceLocation m_6445_() { return id; }
                @Override public RecipeSerializer<?> m_6637_() { return SERIALZIER; }
                @Override public JsonObject m_5860_() { return null; }
                @Override public ResourceLocation m_6448_() { return null; }
            });
        }
    }
}
