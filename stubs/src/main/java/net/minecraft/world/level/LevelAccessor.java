// Stand-in for Minecraft 1.20.1's LevelAccessor: a level as blocks, entities and scheduled ticks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;

public interface LevelAccessor extends LevelReader, LevelWriter, EntityGetter {
    void m_186460_(BlockPos pos, Block block, int delay); // scheduleTick

    RandomSource m_213780_(); // getRandom

    boolean m_5776_(); // isClientSide

    default boolean isClientSide() { return m_5776_(); }
}
