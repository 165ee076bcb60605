// Stand-in for Minecraft 1.20.1's PiglinAi: the piglins' check of whether a living entity wears something that keeps them neutral.
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class PiglinAi {
    private PiglinAi() {}

    // Piglins leave alone whoever wears a piece that makes them neutral (gold armour, or an item saying so through Forge's hook).
    public static boolean isWearingGold(LivingEntity entity) {
        for (ItemStack stack : entity.m_6168_()) {
            if (!stack.m_41619_() && stack.m_41720_().makesPiglinsNeutral(stack, entity)) return true;
        }
        return false;
    }
}
