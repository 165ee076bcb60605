// Stand-in for Minecraft 1.20.1's BaseFireBlock: fire that hurts what stands in it (it neither spreads nor burns out).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BaseFireBlock extends Block {
    private static final VoxelShape DOWN_AABB = m_49796_(0, 0, 0, 16, 1, 16);
    protected final float fireDamage;

    public BaseFireBlock(Properties properties, float fireDamage) {
        super(properties);
        this.fireDamage = fireDamage;
    }

    public static BlockState m_49245_(BlockGetter level, BlockPos pos) { // getState
        // Always gives plain fire here, while Minecraft gives soul fire when the block below can
        // hold it.
        return Blocks.f_50083_.m_49966_();
    }

    public static boolean m_49255_(Level level, BlockPos pos, Direction direction) { // canBePlacedAt
        return level.m_8055_(pos).m_60795_() && supported(level, pos);
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return supported(level, pos);
    }

    private static boolean supported(BlockGetter level, BlockPos pos) {
        if (level.m_8055_(pos.m_7495_()).m_280296_()) return true;
        for (Direction d : Direction.values()) {
            BlockPos n = pos.m_121945_(d);
            if (level.m_8055_(n).isFlammable(level, n, d.m_122424_())) return true;
        }
        return false;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return DOWN_AABB;
    }

    @Override
    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Only sets the entity alight; fireDamage goes unused here, unlike Minecraft, which also
        // hurts the entity by that amount.
        entity.m_20254_(8);
    }
}
