// Stand-in for Minecraft 1.20.1's Fluids: the vanilla fluids, registered under minecraft: ids.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;

public class Fluids {
    public static final Fluid EMPTY = BuiltInRegistries.registerVanilla(BuiltInRegistries.FLUID, "empty", new EmptyFluid());
    public static final FlowingFluid FLOWING_WATER = BuiltInRegistries.registerVanilla(BuiltInRegistries.FLUID, "flowing_water", new WaterFluid.Flowing());
    public static final FlowingFluid WATER = BuiltInRegistries.registerVanilla(BuiltInRegistries.FLUID, "water", new WaterFluid.Source());
    public static final FlowingFluid FLOWING_LAVA = BuiltInRegistries.registerVanilla(BuiltInRegistries.FLUID, "flowing_lava", new LavaFluid.Flowing());
    public static final FlowingFluid LAVA = BuiltInRegistries.registerVanilla(BuiltInRegistries.FLUID, "lava", new LavaFluid.Source());

    public static final Fluid f_76191_ = EMPTY; // EMPTY
    public static final FlowingFluid f_76193_ = WATER; // WATER
    public static final FlowingFluid f_76195_ = LAVA; // LAVA
}
