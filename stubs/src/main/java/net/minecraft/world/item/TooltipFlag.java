// Stand-in for Minecraft 1.20.1's TooltipFlag: whether tooltips show advanced details.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag f_256752_ = () -> false; // NORMAL
    TooltipFlag f_256730_ = () -> true; // ADVANCED

    boolean m_7050_(); // isAdvanced

    /**
     * Always false in this stub, while vanilla flags can be marked creative.
     */
    default boolean m_257552_() { // isCreative
        return false;
    }
}
