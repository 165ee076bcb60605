// Stand-in for Minecraft 1.20.1's FlowingFluid: a fluid with a source and a flowing form (no flow simulation).
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public abstract class FlowingFluid extends Fluid {
    public static final BooleanProperty FALLING = BooleanProperty.m_61465_("falling");
    public static final IntegerProperty LEVEL = IntegerProperty.m_61631_("level", 1, 8);

    protected FlowingFluid() {
        FluidState s = m_76145_().m_61124_(FALLING, false);
        registerDefaultState(s.m_61138_(LEVEL) ? s.m_61124_(LEVEL, 8) : s);
    }

    @Override
    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
        builder.m_61104_(FALLING);
    }

    public abstract Fluid getFlowing();

    public abstract Fluid getSource();

    public FluidState getSource(boolean falling) {
        return getSource().m_76145_().m_61124_(FALLING, falling);
    }

    public FluidState getFlowing(int amount, boolean falling) {
        // The amount is clamped to 1..8, so 0 gives level 1; Minecraft sets it unclamped and
        // throws on values out of range.
        return getFlowing().m_76145_().m_61124_(LEVEL, Math.max(1, Math.min(8, amount))).m_61124_(FALLING, falling);
    }

    @Override
    public boolean isSame(Fluid other) {
        return other == getSource() || other == getFlowing();
    }

    @Override
    public int getAmount(FluidState state) {
        return isSource(state) ? 8 : state.m_61143_(LEVEL);
    }

    protected abstract BlockState legacyBlock();

    @Override
    public BlockState createLegacyBlock(FluidState state) {
        BlockState block = legacyBlock();
        if (!block.m_61138_(LiquidBlock.f_54688_)) return block;
        // Minecraft uses 8 minus the amount, plus 8 when falling. Here every falling state gives 8
        // and the amount is capped at 7, so flowing amount 8 maps to 1, not 0.
        int level = isSource(state) ? 0 : state.m_61143_(FALLING) ? 8 : 8 - Math.min(7, getAmount(state));
        return block.m_61124_(LiquidBlock.f_54688_, level);
    }

    /** The state a liquid block level (0 source, 1-7 flowing, 8+ falling) stands for. */
    public FluidState stateForLevel(int level) {
        if (level == 0) return getSource(false);
        return level >= 8 ? getFlowing(8, true) : getFlowing(8 - level, false);
    }
}
