/*
 * Defines a recipe over slot 0 plus four core slots: one shard ingredient with a minimum count,
 * and one to four core ingredients, each with its own minimum. consumption holds the matching
 * logic, and the match check simply asks whether it found an assignment. The Serializer builds
 * recipes from JSON, applying the core limits and count defaults there. It also writes recipes to
 * a buffer and reads them back in one fixed field order.
 */
package com.norvino.sigilsofruin.recipe;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.norvino.sigilsofruin.registry.ModRecipes;

import java.util.Arrays;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

/**
 * Runic carving recipe: a shard stack in slot 0 plus 1-4 core ingredients in
 * slots 1-4, each with its own required count, giving an item result.
 */
public class RunicCarvingRecipe implements Recipe<Container> {

    /** Shard stack slot. */
    public static final int SHARD_SLOT = 0;
    /** Number of core slots. */
    public static final int CORE_SLOTS = 4;

    private final ResourceLocation id;
    private final Ingredient shard;
    /**
     * The shard amount is not put in the array that consumption returns; callers get it through
     * shardCount().
     */
    private final int shardCount;
    private final NonNullList<Ingredient> cores;
    /**
     * Parallel to cores, so coreCounts[i] is the minimum for cores.get(i); the JSON reader raises
     * every entry to at least 1.
     */
    private final int[] coreCounts;
    private final ItemStack result;

    public RunicCarvingRecipe(ResourceLocation id, Ingredient shard, int shardCount,
                              NonNullList<Ingredient> cores, int[] coreCounts, ItemStack result) {
        this.id = id;
        this.shard = shard;
        this.shardCount = shardCount;
        this.cores = cores;
        this.coreCounts = coreCounts;
        this.result = result;
    }

    public int shardCount() {
        return shardCount;
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        // Matching and consumption can't disagree, because a match is defined as consumption
        // returning non-null.
        return consumption(container) != null;
    }

    /**
     * The core amounts to consume if this recipe matches, or null. Returns one
     * count per container slot 0-4; index 0 (the shard slot) stays 0, the shard
     * amount is {@link #shardCount()}. Empty slots are 0.
     */
    @Nullable
    public int[] consumption(Container container) {
        ItemStack shards = container.m_8020_(SHARD_SLOT);
        // Rejects the recipe when the shard slot fails the ingredient or holds fewer than
        // shardCount items.
        if (!shard.test(shards) || shards.m_41613_() < shardCount) return null;
        // Core slots must hold exactly as many stacks as there are cores.
        int occupied = 0;
        for (int s = 1; s <= CORE_SLOTS; s++) {
            if (!container.m_8020_(s).m_41619_()) occupied++;
        }
        // This rejects stray items: two cores with three filled core slots fail even if two of the
        // slots match.
        if (occupied != cores.size()) return null;
        // Give each core a distinct slot that matches it and covers its count.
        int[] take = new int[1 + CORE_SLOTS];
        // Sized CORE_SLOTS + 1 so it can be indexed by slot number directly; index 0 is never
        // touched.
        boolean[] used = new boolean[CORE_SLOTS + 1];
        // First fit in core order: each core claims the lowest-numbered unused slot that matches
        // it and holds at least that core's count.
        for (int c = 0; c < cores.size(); c++) {
            boolean found = false;
            for (int s = 1; s <= CORE_SLOTS; s++) {
                ItemStack in = container.m_8020_(s);
                if (!used[s] && !in.m_41619_() && cores.get(c).test(in)
                        && in.m_41613_() >= coreCounts[c]) {
                    used[s] = true;
                    take[s] = coreCounts[c];
                    found = true;
                    break;
                }
            }
            // A single core left without a slot fails the whole recipe.
            if (!found) return null;
        }
        // Example: cores [A needing 2, B needing 1], slot 2 holding 3 of A and slot 4 holding 1 of
        // B give take = [0, 0, 2, 0, 1].
        return take;
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess registries) {
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registries) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        // Shard first, then the cores in list order, mirroring the slot layout.
        NonNullList<Ingredient> all = NonNullList.m_122779_();
        all.add(shard);
        all.addAll(cores);
        return all;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public boolean m_5598_() {
        return true; // hide from the regular crafting book
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.RUNIC_CARVING_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return ModRecipes.RUNIC_CARVING.get();
    }

    public static class Serializer implements RecipeSerializer<RunicCarvingRecipe> {

        @Override
        public RunicCarvingRecipe m_6729_(ResourceLocation id, JsonObject json) {
            Ingredient shard = Ingredient.m_43917_(json.get("shard"));
            int shardCount = GsonHelper.m_13824_(json, "shard_count", 1);
            JsonArray cj = GsonHelper.m_13933_(json, "cores");
            NonNullList<Ingredient> cores = NonNullList.m_122779_();
            for (int i = 0; i < cj.size(); i++) {
                cores.add(Ingredient.m_43917_(cj.get(i)));
            }
            // An empty cores array, or one with five or more entries, is refused at load, since
            // consumption has only four core slots to assign.
            if (cores.isEmpty() || cores.size() > CORE_SLOTS) {
                throw new JsonParseException("runic_carving needs 1-" + CORE_SLOTS + " cores");
            }
            // Per-core need, parallel to cores, default 1.
            int[] coreCounts = new int[cores.size()];
            Arrays.fill(coreCounts, 1);
            // core_counts is optional. Extra entries are ignored, missing trailing entries stay 1,
            // and values below 1 become 1, so [3, 0] with three cores gives [3, 1, 1].
            if (json.has("core_counts")) {
                JsonArray cc = GsonHelper.m_13933_(json, "core_counts");
                for (int i = 0; i < Math.min(cc.size(), coreCounts.length); i++) {
                    coreCounts[i] = Math.max(1, cc.get(i).getAsInt());
                }
            }
            ItemStack result = ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result"));
            return new RunicCarvingRecipe(id, shard, shardCount, cores, coreCounts, result);
        }

        @Override
        public RunicCarvingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            // Reads in exactly the order the write method below emits: shard, shard count, number
            // of cores, each core with its count, then the result. Changing one side means
            // changing the other.
            Ingredient shard = Ingredient.m_43940_(buf);
            int shardCount = buf.m_130242_();
            int n = buf.m_130242_();
            NonNullList<Ingredient> cores = NonNullList.m_122779_();
            int[] coreCounts = new int[n];
            for (int i = 0; i < n; i++) {
                cores.add(Ingredient.m_43940_(buf));
                coreCounts[i] = buf.m_130242_();
            }
            ItemStack result = buf.m_130267_();
            return new RunicCarvingRecipe(id, shard, shardCount, cores, coreCounts, result);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, RunicCarvingRecipe recipe) {
            // Each core is written right before its count, interleaved rather than as two separate
            // lists.
            recipe.shard.m_43923_(buf);
            buf.m_130130_(recipe.shardCount);
            buf.m_130130_(recipe.cores.size());
            for (int i = 0; i < recipe.cores.size(); i++) {
                recipe.cores.get(i).m_43923_(buf);
                buf.m_130130_(recipe.coreCounts[i]);
            }
            buf.m_130055_(recipe.result);
        }
    }
}
