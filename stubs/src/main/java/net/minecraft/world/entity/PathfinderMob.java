// Stand-in for Minecraft 1.20.1's PathfinderMob: a mob that walks to places with its navigation.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public float m_21692_(BlockPos pos) { return 0.0F; } // getWalkTargetValue

    public boolean m_21691_() { return !m_21573_().m_26571_(); } // isPathFinding
}
