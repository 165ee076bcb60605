// Stand-in for Minecraft 1.20.1's HangingEntity: entities fixed to a block face (paintings, item frames).
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * There is no tick here, so no survival check runs. Minecraft discards and drops the entity every
 * 100 ticks once its support fails.
 */
public abstract class HangingEntity extends Entity {
    protected BlockPos f_31698_ = BlockPos.f_121853_; // pos
    protected Direction f_31699_ = Direction.SOUTH; // direction

    protected HangingEntity(EntityType<? extends HangingEntity> type, Level level) {
        super(type, level);
    }

    public BlockPos m_31748_() { return f_31698_; } // getPos
    public Direction m_6350_() { return f_31699_; } // getDirection

    @Override
    protected void m_8097_() { // defineSynchedData
    }

    @Override
    protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        tag.m_128405_("TileX", f_31698_.m_123341_());
        tag.m_128405_("TileY", f_31698_.m_123342_());
        tag.m_128405_("TileZ", f_31698_.m_123343_());
    }

    @Override
    protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        f_31698_ = new BlockPos(tag.m_128451_("TileX"), tag.m_128451_("TileY"), tag.m_128451_("TileZ"));
    }
}
