// Stand-in for Minecraft 1.20.1's Container: a fixed number of item slots.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container {
    int m_6643_(); // getContainerSize

    boolean m_7983_(); // isEmpty

    ItemStack m_8020_(int slot); // getItem

    ItemStack m_7407_(int slot, int amount); // removeItem

    ItemStack m_8016_(int slot); // removeItemNoUpdate

    void m_6836_(int slot, ItemStack stack); // setItem

    void m_6596_(); // setChanged

    default boolean m_6542_(Player player) { // stillValid
        return true;
    }

    void m_6211_(); // clearContent

    default int m_6893_() { // getMaxStackSize
        return 64;
    }

    default boolean m_7013_(int slot, ItemStack stack) { // canPlaceItem
        return true;
    }

    default void m_5856_(Player player) { // startOpen
    }

    default void m_5785_(Player player) { // stopOpen
    }

    default int m_18947_(net.minecraft.world.item.Item item) { // countItem
        int n = 0;
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack s = m_8020_(i);
            if (s.m_41720_() == item) n += s.m_41613_();
        }
        return n;
    }
}
