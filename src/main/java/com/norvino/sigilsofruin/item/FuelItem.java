package com.norvino.sigilsofruin.item;

import javax.annotation.Nullable;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;

/** An item that burns in a furnace for a fixed time. */
public class FuelItem extends Item {
    private final int burnTime;

    public FuelItem(Item.Properties props, int burnTime) {
        super(props);
        this.burnTime = burnTime;
    }

    @Override
    public int getBurnTime(ItemStack stack, @Nullable RecipeType<?> recipeType) {
        return burnTime;
    }
}
