// Stand-in for Minecraft 1.20.1's Fluid: a fluid kind with its states, its block form and its Forge fluid type.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraftforge.fluids.FluidType;

public abstract class Fluid {
    protected final StateDefinition<Fluid, FluidState> stateDefinition;
    private FluidState defaultState;

    protected Fluid() {
        StateDefinition.Builder<Fluid, FluidState> builder = new StateDefinition.Builder<>(this);
        createFluidStateDefinition(builder);
        this.stateDefinition = builder.create(FluidState::new);
        this.defaultState = stateDefinition.m_61090_();
    }

    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
    }

    protected final void registerDefaultState(FluidState state) {
        this.defaultState = state;
    }

    public final FluidState m_76145_() { // defaultFluidState
        return defaultState;
    }

    public StateDefinition<Fluid, FluidState> getStateDefinition() {
        return stateDefinition;
    }

    /**
     * isSource, getAmount, createLegacyBlock, getBucket and getExplosionResistance give fixed
     * answers here, while Minecraft's Fluid declares them abstract.
     */
    public boolean isSource(FluidState state) {
        return false;
    }

    public int getAmount(FluidState state) {
        return 0;
    }

    public boolean isEmpty() {
        return false;
    }

    public boolean isSame(Fluid other) {
        return other == this;
    }

    public boolean is(TagKey<Fluid> tag) {
        return tag.contains(this);
    }

    public BlockState createLegacyBlock(FluidState state) {
        return Blocks.f_50016_.m_49966_();
    }

    public Item getBucket() {
        return Items.f_41852_;
    }

    public float getExplosionResistance() {
        return 0.0F;
    }

    public abstract FluidType getFluidType();

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.FLUID.m_7981_(this);
        return id == null ? getClass().getSimpleName() : id.toString();
    }
}
