// Stand-in for Minecraft 1.20.1's Enchantment: an enchantment kind with its maximum level.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Enchantment {
    private final int maxLevel;

    public Enchantment(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int m_6586_() { return maxLevel; } // getMaxLevel
    public int m_44702_() { return 1; } // getMinLevel

    /**
     * Unlike vanilla, an unregistered enchantment gives enchantment.unknown rather than
     * unregistered_sadface.
     */
    public String m_44704_() { // getDescriptionId
        ResourceLocation id = BuiltInRegistries.f_256876_.m_7981_(this);
        return id == null ? "enchantment.unknown" : "enchantment." + id.m_135827_() + "." + id.m_135815_();
    }
}
