// Stand-in for Minecraft 1.20.1's ItemUtils: helpers for drinkable and fillable items.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class ItemUtils {
    private ItemUtils() {
    }

    public static InteractionResultHolder<ItemStack> m_150959_(Level level, Player player, InteractionHand hand) { // startUsingInstantly
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    public static ItemStack m_41817_(ItemStack empty, Player player, ItemStack filled, boolean preventDuplicates) { // createFilledResult
        boolean creative = player.m_150110_().f_35937_;
        if (preventDuplicates && creative) {
            if (!player.m_150109_().m_36063_(filled)) player.m_150109_().m_36054_(filled);
            return empty;
        }
        if (!creative) empty.m_41774_(1);
        if (empty.m_41619_()) return filled;
        if (!player.m_150109_().m_36054_(filled)) player.m_36176_(filled, false);
        return empty;
    }

    public static ItemStack m_41813_(ItemStack empty, Player player, ItemStack filled) { // createFilledResult
        return m_41817_(empty, player, filled, true);
    }

    public static ItemStack createFilledResult(ItemStack empty, Player player, ItemStack filled) {
        return m_41813_(empty, player, filled);
    }
}
