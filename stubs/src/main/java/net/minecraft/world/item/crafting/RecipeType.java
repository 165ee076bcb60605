// Stand-in for Minecraft 1.20.1's RecipeType: the kind of a recipe (crafting, smelting, a mod's own type).
package net.minecraft.world.item.crafting;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> f_44107_ = m_44119_("crafting"); // CRAFTING
    RecipeType<SmeltingRecipe> f_44108_ = m_44119_("smelting"); // SMELTING
    RecipeType<BlastingRecipe> f_44109_ = m_44119_("blasting"); // BLASTING
    RecipeType<SmokingRecipe> f_44110_ = m_44119_("smoking"); // SMOKING
    RecipeType<CampfireCookingRecipe> f_44111_ = m_44119_("campfire_cooking"); // CAMPFIRE_COOKING
    RecipeType<StonecutterRecipe> f_44112_ = m_44119_("stonecutting"); // STONECUTTING

    static <T extends Recipe<?>> RecipeType<T> m_44119_(String name) { // register
        // toString gives the full id, such as minecraft:crafting, whereas Minecraft's built-in
        // types return the bare name, such as crafting.
        RecipeType<T> type = simple(ResourceLocation.fromNamespaceAndPath("minecraft", name));
        BuiltInRegistries.registerVanilla(BuiltInRegistries.f_256990_, name, type);
        return type;
    }

    static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation name) {
        String id = name.toString();
        return new RecipeType<>() {
            @Override
            public String toString() {
                return id;
            }
        };
    }
}
