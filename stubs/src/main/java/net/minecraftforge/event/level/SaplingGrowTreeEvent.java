// Stand-in for Forge's SaplingGrowTreeEvent: fired before a sapling grows into a tree; DENY stops it.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.eventbus.api.Event;

@Event.HasResult
public class SaplingGrowTreeEvent extends LevelEvent {
    private final RandomSource randomSource;
    private final BlockPos pos;

    public SaplingGrowTreeEvent(LevelAccessor level, RandomSource randomSource, BlockPos pos) {
        super(level);
        this.randomSource = randomSource;
        this.pos = pos;
    }

    public RandomSource getRandomSource() { return randomSource; }
    public BlockPos getPos() { return pos; }
}
