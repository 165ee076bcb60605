// Stand-in for Minecraft 1.20.1's Slot: one container slot shown in a menu.
package net.minecraft.world.inventory;

import java.util.Optional;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container f_40218_; // container
    public int f_40219_; // index (in the menu)
    public final int f_40220_; // x
    public final int f_40221_; // y

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    public int getSlotIndex() { return slot; }
    public int m_150661_() { return slot; } // getContainerSlot

    public ItemStack m_7993_() { return f_40218_.m_8020_(slot); } // getItem
    public boolean m_6657_() { return !m_7993_().m_41619_(); } // hasItem

    public void m_269060_(ItemStack stack) { m_5852_(stack); } // setByPlayer

    public void m_5852_(ItemStack stack) { // set
        f_40218_.m_6836_(slot, stack);
        m_6654_();
    }

    public void m_6654_() { f_40218_.m_6596_(); } // setChanged

    public boolean m_5857_(ItemStack stack) { return true; } // mayPlace
    public boolean m_8010_(Player player) { return true; } // mayPickup
    public boolean m_6659_() { return true; } // isActive

    public int m_6641_() { return f_40218_.m_6893_(); } // getMaxStackSize
    public int m_5866_(ItemStack stack) { return Math.min(m_6641_(), stack.m_41741_()); } // getMaxStackSize

    public ItemStack m_6201_(int amount) { return f_40218_.m_7407_(slot, amount); } // remove

    public void m_142406_(Player player, ItemStack stack) { m_6654_(); } // onTake

    public void m_40234_(ItemStack now, ItemStack before) { // onQuickCraft
        int n = before.m_41613_() - now.m_41613_();
        if (n > 0) m_7169_(before, n);
    }

    protected void m_7169_(ItemStack stack, int amount) { // onQuickCraft
    }

    /**
     * Unlike Minecraft, this stub has no allowModification check, so a player who may not modify
     * the slot can still take part of its stack.
     */
    public Optional<ItemStack> m_150641_(int count, int limit, Player player) { // tryRemove
        if (!m_8010_(player)) return Optional.empty();
        int n = Math.min(Math.min(count, limit), m_7993_().m_41613_());
        ItemStack taken = m_6201_(n);
        return taken.m_41619_() ? Optional.empty() : Optional.of(taken);
    }

    public ItemStack m_150647_(int count, int limit, Player player) { // safeTake
        Optional<ItemStack> taken = m_150641_(count, limit, player);
        taken.ifPresent(s -> m_142406_(player, s));
        return taken.orElse(ItemStack.f_41583_);
    }

    public ItemStack m_150659_(ItemStack stack, int count) { // safeInsert
        if (stack.m_41619_() || !m_5857_(stack)) return stack;
        ItemStack here = m_7993_();
        int n = Math.min(Math.min(count, stack.m_41613_()), m_5866_(stack) - here.m_41613_());
        if (n <= 0) return stack;
        if (here.m_41619_()) m_5852_(stack.m_41620_(n));
        else if (ItemStack.m_150942_(here, stack)) {
            stack.m_41774_(n);
            here.m_41769_(n);
            m_5852_(here);
        }
        return stack;
    }

    public ItemStack m_150656_(ItemStack stack) { return m_150659_(stack, stack.m_41613_()); } // safeInsert
}
