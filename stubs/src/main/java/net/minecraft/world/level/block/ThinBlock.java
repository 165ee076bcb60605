// Stand-in's own block for vanilla blocks that are not full cubes (plants, torches, carpets, bars, chains).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ThinBlock extends Block {
    private final VoxelShape shape;

    public ThinBlock(Properties properties) {
        this(properties, 13);
    }

    public ThinBlock(Properties properties, int height) {
        super(properties);
        // Height 16 or more makes a post, 1 or less a floor layer, else a box.
        this.shape = height >= 16 ? m_49796_(6, 0, 6, 10, 16, 10) : height <= 1 ? m_49796_(0, 0, 0, 16, 1, 16) : m_49796_(2, 0, 2, 14, height, 14);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape;
    }
}
