// Stand-in for Minecraft 1.20.1's RecipeProvider: collects the mod's recipes and writes data/<ns>/recipes/<path>.json.
package net.minecraft.data.recipes;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public abstract class RecipeProvider implements DataProvider {
    protected final PackOutput.PathProvider f_244047_; // recipePathProvider

    public RecipeProvider(PackOutput output) {
        this.f_244047_ = output.m_245269_(PackOutput.Target.DATA_PACK, "recipes");
    }

    protected abstract void m_245200_(Consumer<FinishedRecipe> output); // buildRecipes

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput output) {
        Set<ResourceLocation> ids = new HashSet<>();
        m_245200_(recipe -> {
            if (!ids.add(recipe.m_6445_())) throw new IllegalStateException("Duplicate recipe " + recipe.m_6445_());
            // Only the recipe is written; the real provider also writes the unlock advancement of
            // each recipe.
            DataProvider.m_253162_(output, recipe.m_125966_(), f_244047_.m_245731_(recipe.m_6445_()));
        });
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public String m_6055_() { return "Recipes"; }

    protected static InventoryChangeTrigger.TriggerInstance m_125977_(ItemLike item) { // has
        return InventoryChangeTrigger.TriggerInstance.m_43199_(item);
    }

    // Family helpers: stairs, slab, wall, fence, fence gate, door, trapdoor from one material.
    protected static RecipeBuilder m_176710_(ItemLike stairs, Ingredient material) { // stairBuilder
        return ShapedRecipeBuilder.m_246608_(RecipeCategory.BUILDING_BLOCKS, stairs, 4)
                .m_126124_('#', material).m_126130_("#  ").m_126130_("## ").m_126130_("###");
    }

    protected static RecipeBuilder m_247552_(RecipeCategory category, ItemLike slab, Ingredient material) { // slabBuilder
        return ShapedRecipeBuilder.m_246608_(category, slab, 6).m_126124_('#', material).m_126130_("###");
    }

    protected static RecipeBuilder m_245864_(RecipeCategory category, ItemLike wall, Ingredient material) { // wallBuilder
        return ShapedRecipeBuilder.m_246608_(category, wall, 6).m_126124_('#', material).m_126130_("###").m_126130_("###");
    }

    protected static RecipeBuilder m_176678_(ItemLike fence, Ingredient material) { // fenceBuilder
        // Always count 3 and the same '#' item; the real helper gives a nether brick fence a count
        // of 6 and uses nether brick for '#'.
        return ShapedRecipeBuilder.m_246608_(RecipeCategory.DECORATIONS, fence, 3)
                .m_126124_('W', material).m_126127_('#', Items.f_42398_).m_126130_("W#W").m_126130_("W#W");
    }

    protected static RecipeBuilder m_176684_(ItemLike gate, Ingredient material) { // fenceGateBuilder
        return ShapedRecipeBuilder.m_245327_(RecipeCategory.REDSTONE, gate)
                .m_126127_('#', Items.f_42398_).m_126124_('W', material).m_126130_("#W#").m_126130_("#W#");
    }

    protected static RecipeBuilder m_176670_(ItemLike door, Ingredient material) { // doorBuilder
        return ShapedRecipeBuilder.m_246608_(RecipeCategory.REDSTONE, door, 3)
                .m_126124_('#', material).m_126130_("##").m_126130_("##").m_126130_("##");
    }

    protected static RecipeBuilder m_176720_(ItemLike trapdoor, Ingredient material) { // trapdoorBuilder
        return ShapedRecipeBuilder.m_246608_(RecipeCategory.REDSTONE, trapdoor, 2)
                .m_126124_('#', material).m_126130_("###").m_126130_("###");
    }
}
