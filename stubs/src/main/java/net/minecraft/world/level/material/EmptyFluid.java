// Stand-in for Minecraft 1.20.1's EmptyFluid: the absence of fluid.
package net.minecraft.world.level.material;

import net.minecraftforge.fluids.FluidType;

public class EmptyFluid extends Fluid {
    @Override public boolean isEmpty() { return true; }
    @Override public FluidType getFluidType() { return FluidType.EMPTY; }
}
