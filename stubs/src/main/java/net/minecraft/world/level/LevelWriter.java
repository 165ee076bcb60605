// Stand-in for Minecraft 1.20.1's LevelWriter: block changes and entity spawning.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelWriter {
    boolean m_7731_(BlockPos pos, BlockState state, int flags); // setBlock

    boolean m_7471_(BlockPos pos, boolean isMoving); // removeBlock

    boolean m_46961_(BlockPos pos, boolean drop); // destroyBlock

    boolean m_7967_(Entity entity); // addFreshEntity

    default boolean setBlock(BlockPos pos, BlockState state, int flags) { return m_7731_(pos, state, flags); }

    default boolean addFreshEntity(Entity entity) { return m_7967_(entity); }
}
