/*
 * Registers the runic carving recipe type and its serializer in two deferred registers, both under
 * the entry name runic_carving in the sigilsofruin namespace.
 */
package com.norvino.sigilsofruin.registry;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.recipe.RunicCarvingRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModRecipes {

	private ModRecipes() {
	}

	public static final DeferredRegister<RecipeType<?>> TYPES =
			DeferredRegister.create(Registries.f_256954_, "sigilsofruin");

	public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
			DeferredRegister.create(Registries.f_256764_, "sigilsofruin");

	/**
	 * The type's identifier comes from SigilsOfRuin.id with the same path as the register entry.
	 */
	public static final RegistryObject<RecipeType<RunicCarvingRecipe>> RUNIC_CARVING =
			TYPES.register("runic_carving", () -> RecipeType.simple(SigilsOfRuin.id("runic_carving")));

	/**
	 * The constructor reference serves as the supplier, so a new Serializer is created when the
	 * register runs it.
	 */
	public static final RegistryObject<RecipeSerializer<RunicCarvingRecipe>> RUNIC_CARVING_SERIALIZER =
			SERIALIZERS.register("runic_carving", RunicCarvingRecipe.Serializer::new);
}
