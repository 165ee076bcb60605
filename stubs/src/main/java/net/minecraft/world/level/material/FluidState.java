// Stand-in for Minecraft 1.20.1's FluidState: one state of a fluid (source or flowing, amount, falling).
package net.minecraft.world.level.material;

import java.util.Map;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateHolder;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.fluids.FluidType;

public final class FluidState extends StateHolder<Fluid, FluidState> {
    public FluidState(Fluid owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    public Fluid getType() { return owner; }

    public boolean m_76178_() { return owner.isEmpty(); } // isEmpty
    public boolean isEmpty() { return m_76178_(); }

    public boolean m_76170_() { return owner.isSource(this); } // isSource
    public int getAmount() { return owner.getAmount(this); }
    /**
     * This is always the amount over nine, like Minecraft's getOwnHeight; Minecraft's getHeight
     * takes a level and position and gives 1 under the same fluid.
     */
    public float getHeight() { return getAmount() / 9.0F; }

    public boolean m_205070_(TagKey<Fluid> tag) { return tag.contains(owner); } // is
    public boolean is(Fluid fluid) { return owner == fluid; }

    public BlockState m_76188_() { return owner.createLegacyBlock(this); } // createLegacyBlock

    public FluidType getFluidType() { return owner.getFluidType(); }

    public float getExplosionResistance() { return owner.getExplosionResistance(); }
}
