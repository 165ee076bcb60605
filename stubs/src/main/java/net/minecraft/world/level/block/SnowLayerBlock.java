// Stand-in for Minecraft 1.20.1's SnowLayerBlock: one to eight thin layers of snow.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SnowLayerBlock extends Block {
    public static final IntegerProperty f_56581_ = BlockStateProperties.LAYERS; // LAYERS

    public SnowLayerBlock(Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_56581_, 1));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_56581_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return m_49796_(0, 0, 0, 16, state.m_61143_(f_56581_) * 2, 16);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        int layers = state.m_61143_(f_56581_);
        return layers <= 1 ? Shapes.m_83040_() : m_49796_(0, 0, 0, 16, (layers - 1) * 2, 16);
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockState below = level.m_8055_(pos.m_7495_());
        if (below.m_60713_(Blocks.f_50126_) || below.m_60713_(Blocks.f_50375_) || below.m_204336_(BlockTags.f_13047_)) return false;
        if (below.m_60734_() instanceof SnowLayerBlock) return below.m_61143_(f_56581_) == 8;
        return below.m_60838_(level, pos.m_7495_()) || below.m_204336_(BlockTags.f_13035_);
    }

    @Override
    public boolean canBeReplaced(BlockState state) {
        // Only a single layer can be replaced here; the real block also lets a held snow item add
        // to any stack under 8, and since placement has no override here, layers never stack.
        return state.m_61143_(f_56581_) == 1;
    }
}
