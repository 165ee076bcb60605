// Stand-in for Forge's ForgeRegistries: Forge's handles on the registries.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.fluids.FluidType;

public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = IForgeRegistry.of(BuiltInRegistries.f_256975_);

    public static class Keys {
        public static final ResourceKey<Registry<FluidType>> FLUID_TYPES = Registries.FLUID_TYPES;
    }
}
