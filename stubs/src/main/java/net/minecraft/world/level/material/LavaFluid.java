// Stand-in for Minecraft 1.20.1's LavaFluid: vanilla lava (source and flowing), placed as a liquid block.
package net.minecraft.world.level.material;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraftforge.fluids.FluidType;

public abstract class LavaFluid extends FlowingFluid {
    @Override public Fluid getFlowing() { return Fluids.FLOWING_LAVA; }
    @Override public Fluid getSource() { return Fluids.LAVA; }
    /**
     * Always the default lava block state; Minecraft sets its level from the fluid state's amount.
     */
    @Override protected BlockState legacyBlock() { return Blocks.f_49991_.m_49966_(); }
    @Override public FluidType getFluidType() { return FluidType.VANILLA_LAVA; }
    @Override public Item getBucket() { return Items.f_42448_; }
    @Override public float getExplosionResistance() { return 100.0F; }

    public static class Source extends LavaFluid {
        @Override public boolean isSource(FluidState state) { return true; }
    }

    public static class Flowing extends LavaFluid {
        @Override
        protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
            super.createFluidStateDefinition(builder);
            builder.m_61104_(LEVEL);
        }

        @Override public boolean isSource(FluidState state) { return false; }
    }
}
