// Stand-in for Minecraft 1.20.1's CraftingContainer: a width x height grid of crafting slots.
package net.minecraft.world.inventory;

import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public interface CraftingContainer extends Container {
    int m_39347_(); // getWidth

    int m_39346_(); // getHeight

    List<ItemStack> m_280657_(); // getItems
}
