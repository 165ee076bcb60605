// Stand-in for Minecraft 1.20.1's DoubleBlockHalf: upper or lower block of a two-block-tall block.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum DoubleBlockHalf implements StringRepresentable {
    UPPER, LOWER;

    @Override public String m_7912_() { return name().toLowerCase(java.util.Locale.ROOT); }
}
