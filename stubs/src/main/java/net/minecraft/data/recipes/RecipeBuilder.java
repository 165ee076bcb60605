// Stand-in for Minecraft 1.20.1's RecipeBuilder: the common part of the recipe builders (criteria, group, save).
package net.minecraft.data.recipes;

import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public interface RecipeBuilder {
    RecipeBuilder m_126132_(String name, CriterionTriggerInstance trigger); // unlockedBy

    RecipeBuilder m_126145_(@Nullable String group); // group

    Item m_142372_(); // getResult

    void m_126140_(Consumer<FinishedRecipe> output, ResourceLocation id); // save
}
