// Stand-in for Minecraft 1.20.1's WaterFluid: vanilla water (source and flowing), placed as a liquid block.
package net.minecraft.world.level.material;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraftforge.fluids.FluidType;

public abstract class WaterFluid extends FlowingFluid {
    @Override public Fluid getFlowing() { return Fluids.FLOWING_WATER; }
    @Override public Fluid getSource() { return Fluids.WATER; }
    /**
     * This always gives one block's default state, whatever fluid state it stands for, while the
     * game's water takes the fluid state and sets that block's LEVEL from it.
     */
    @Override protected BlockState legacyBlock() { return Blocks.f_49990_.m_49966_(); }
    @Override public FluidType getFluidType() { return FluidType.VANILLA_WATER; }
    @Override public Item getBucket() { return Items.f_42447_; }

    public static class Source extends WaterFluid {
        @Override public boolean isSource(FluidState state) { return true; }
    }

    public static class Flowing extends WaterFluid {
        @Override
        protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
            super.createFluidStateDefinition(builder);
            builder.m_61104_(LEVEL);
        }

        @Override public boolean isSource(FluidState state) { return false; }
    }
}
