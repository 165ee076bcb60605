/*
 * A sky body whose path is set by init() in create(); this class adds only the client-side
 * effects. Each client call, until progress reaches 1, sprays 8 particles around the body's
 * current centre, alternating two types and rising.
 */
package com.norvino.sigilsofruin.entity;

import com.norvino.sigilsofruin.registry.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A whole mountain on fire, falling from the sky. */
public class BurningMountainEntity extends SkyBodyEntity {

    public BurningMountainEntity(EntityType<? extends BurningMountainEntity> type, Level level) {
        super(type, level);
    }

    public static BurningMountainEntity create(Level level, Vec3 start, Vec3 target, float size, int descentTicks) {
        BurningMountainEntity e = new BurningMountainEntity(ModEntities.BURNING_MOUNTAIN.get(), level);
        e.init(start, target, size, descentTicks);
        return e;
    }

    @Override
    protected void clientTick() {
        if (progress(0) >= 1) return;
        Vec3 c = bodyPos(0);
        float size = size();
        for (int i = 0; i < 8; i++) {
            double ang = f_19796_.m_188500_() * Math.PI * 2;
            // Particles start 0.35 to 0.6 of the size from the axis.
            double rad = size * (0.35 + f_19796_.m_188500_() * 0.25);
            // Height offset runs from -0.21 to 0.49 of the size, so most start above the centre.
            double y = (f_19796_.m_188500_() - 0.3) * size * 0.7;
            // Flame and lava streamers rising around the body.
            m_9236_().m_6485_(i % 2 == 0 ? ParticleTypes.f_123744_ : ParticleTypes.f_123755_, true,
                    c.f_82479_ + Math.cos(ang) * rad, c.f_82480_ + y, c.f_82481_ + Math.sin(ang) * rad,
                    0, 0.15 + f_19796_.m_188500_() * 0.2, 0);
        }
    }
}
