// Stand-in for Minecraft 1.20.1's SlabType: where a slab sits in its block.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum SlabType implements StringRepresentable {
    TOP, BOTTOM, DOUBLE;

    @Override public String m_7912_() { return name().toLowerCase(java.util.Locale.ROOT); }
}
