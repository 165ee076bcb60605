// Stand-in for Minecraft 1.20.1's CraftingRecipe: a recipe for the crafting grid.
package net.minecraft.world.item.crafting;

import net.minecraft.world.inventory.CraftingContainer;

public interface CraftingRecipe extends Recipe<CraftingContainer> {
    @Override
    default RecipeType<?> m_6671_() { // getType
        return RecipeType.f_44107_;
    }
}
