// Stand-in for Minecraft 1.20.1's LiquidBlock: the block form of a fluid, its LEVEL giving the fluid state.
package net.minecraft.world.level.block;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LiquidBlock extends Block {
    public static final IntegerProperty f_54688_ = BlockStateProperties.LEVEL; // LEVEL
    private final Supplier<? extends FlowingFluid> fluid;

    public LiquidBlock(FlowingFluid fluid, Properties properties) {
        this(() -> fluid, properties);
    }

    public LiquidBlock(Supplier<? extends FlowingFluid> fluid, Properties properties) {
        super(properties);
        this.fluid = fluid;
        // Nothing in this class reacts to placement or to neighbours, so water meeting lava makes
        // no stone and no fluid tick is scheduled, unlike the real LiquidBlock.
        m_49959_(m_49966_().m_61124_(f_54688_, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54688_);
    }

    public FlowingFluid getFluid() {
        return fluid.get();
    }

    @Override
    public FluidState getFluidState(BlockState state) {
        return fluid.get().stateForLevel(state.m_61143_(f_54688_));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }
}
