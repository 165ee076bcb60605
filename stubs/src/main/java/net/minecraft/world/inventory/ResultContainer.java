// Stand-in for Minecraft 1.20.1's ResultContainer: the single output slot of a crafting-style menu.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;

public class ResultContainer implements Container {
    private ItemStack item = ItemStack.f_41583_;
    @Nullable private Recipe<?> recipeUsed;

    public ResultContainer() {
    }

    @Override public int m_6643_() { return 1; }
    @Override public boolean m_7983_() { return item.m_41619_(); }
    /**
     * Here slots other than 0 read as empty and writes to them are dropped, while Minecraft uses
     * its one slot for every index.
     */
    @Override public ItemStack m_8020_(int slot) { return slot == 0 ? item : ItemStack.f_41583_; }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        return m_8016_(slot);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack s = item;
        item = ItemStack.f_41583_;
        return s;
    }

    @Override public void m_6836_(int slot, ItemStack stack) { if (slot == 0) item = stack; }
    @Override public void m_6596_() { }
    @Override public void m_6211_() { item = ItemStack.f_41583_; }

    public void m_6029_(@Nullable Recipe<?> recipe) { this.recipeUsed = recipe; } // setRecipeUsed
    @Nullable public Recipe<?> m_7928_() { return recipeUsed; } // getRecipeUsed
}
