// Stand-in for Forge 47's ForgeFlowingFluid: a mod fluid (source and flowing) built from registry objects.
package net.minecraftforge.fluids;

import java.util.function.Supplier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public abstract class ForgeFlowingFluid extends FlowingFluid {
    private final Supplier<? extends FluidType> fluidType;
    private final Supplier<? extends Fluid> flowing, still;
    private final Supplier<? extends Item> bucket;
    private final Supplier<? extends LiquidBlock> block;
    private final float explosionResistance;

    protected ForgeFlowingFluid(Properties properties) {
        this.fluidType = properties.fluidType;
        this.still = properties.still;
        this.flowing = properties.flowing;
        this.bucket = properties.bucket;
        this.block = properties.block;
        this.explosionResistance = properties.explosionResistance;
    }

    @Override public Fluid getFlowing() { return flowing.get(); }
    @Override public Fluid getSource() { return still.get(); }
    @Override public FluidType getFluidType() { return fluidType.get(); }
    @Override public Item getBucket() { return bucket != null ? bucket.get() : Items.f_41852_; }
    @Override public float getExplosionResistance() { return explosionResistance; }

    @Override
    protected BlockState legacyBlock() {
        // The block always comes back in its default state; Forge's legacyBlock takes the fluid
        // state and sets the block's LEVEL from it.
        return block != null ? block.get().m_49966_() : Blocks.f_50016_.m_49966_();
    }

    public static class Flowing extends ForgeFlowingFluid {
        public Flowing(Properties properties) {
            super(properties);
        }

        @Override
        protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
            super.createFluidStateDefinition(builder);
            builder.m_61104_(LEVEL);
        }

        @Override public boolean isSource(FluidState state) { return false; }
    }

    public static class Source extends ForgeFlowingFluid {
        public Source(Properties properties) {
            super(properties);
        }

        @Override public boolean isSource(FluidState state) { return true; }
    }

    public static class Properties {
        private final Supplier<? extends FluidType> fluidType;
        private final Supplier<? extends Fluid> still, flowing;
        private Supplier<? extends Item> bucket;
        private Supplier<? extends LiquidBlock> block;
        private float explosionResistance = 1.0F;

        public Properties(Supplier<? extends FluidType> fluidType, Supplier<? extends Fluid> still, Supplier<? extends Fluid> flowing) {
            this.fluidType = fluidType;
            this.still = still;
            this.flowing = flowing;
        }

        public Properties bucket(Supplier<? extends Item> bucket) { this.bucket = bucket; return this; }
        public Properties block(Supplier<? extends LiquidBlock> block) { this.block = block; return this; }
        public Properties explosionResistance(float v) { this.explosionResistance = v; return this; }
        /**
         * tickRate, levelDecreasePerBlock and slopeFindDistance are ignored here; Forge keeps them
         * and uses them for the tick delay, the level drop per block and the slope search
         * distance.
         */
        public Properties tickRate(int v) { return this; }
        public Properties levelDecreasePerBlock(int v) { return this; }
        public Properties slopeFindDistance(int v) { return this; }
    }
}
