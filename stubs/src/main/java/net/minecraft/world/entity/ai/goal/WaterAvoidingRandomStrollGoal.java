// Stand-in for Minecraft 1.20.1's WaterAvoidingRandomStrollGoal: random strolls that keep out of water.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed) {
        super(mob, speed);
    }

    /**
     * Minecraft picks land spots through LandRandomPos, while this stub only rejects picks in or
     * over fluid.
     */
    @Override
    protected Vec3 m_7037_() {
        Vec3 pos = super.m_7037_();
        if (pos == null) return null;
        BlockPos below = BlockPos.m_274561_(pos.f_82479_, pos.f_82480_ - 1, pos.f_82481_);
        return f_25725_.m_9236_().m_6425_(below).m_76178_() && f_25725_.m_9236_().m_6425_(below.m_7494_()).m_76178_() ? pos : null;
    }
}
