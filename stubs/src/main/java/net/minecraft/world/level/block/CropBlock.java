// Stand-in for Minecraft 1.20.1's CropBlock: a plant with a growth age (growth only through the mod's own code).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CropBlock extends Block {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_7;

    public CropBlock(Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(getAgeProperty(), 0));
    }

    protected IntegerProperty getAgeProperty() {
        return AGE;
    }

    public int getMaxAge() {
        return getAgeProperty().max;
    }

    public BlockState m_52289_(int age) { // getStateForAge
        // Ages are clamped here, so 9 gives 7 and -1 gives 0, while the real getStateForAge passes
        // the age through and an out-of-range value throws.
        return m_49966_().m_61124_(getAgeProperty(), Math.max(0, Math.min(getMaxAge(), age)));
    }

    public boolean isMaxAge(BlockState state) {
        return state.m_61143_(getAgeProperty()) >= getMaxAge();
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(getAgeProperty());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return m_49796_(0, 0, 0, 16, 2 + 2 * state.m_61143_(getAgeProperty()) * 7 / getMaxAge(), 16);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }
}
