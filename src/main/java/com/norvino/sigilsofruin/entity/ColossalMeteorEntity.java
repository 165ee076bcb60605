/*
 * A sky body whose path is set by init() in create(); this class adds only the client trail. While
 * progress is below 1, each call spawns a batch of particles around the body, pushed toward the
 * side opposite its direction of travel, and the batch grows with progress. Every particle gets a
 * spark, every second a flame and every third a smoke column drifting back along the path.
 */
package com.norvino.sigilsofruin.entity;

import com.norvino.sigilsofruin.registry.ModEntities;
import com.norvino.sigilsofruin.registry.ModParticles;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Sparks, flames and smoke trail behind it, thickening as it nears the ground. */
public class ColossalMeteorEntity extends SkyBodyEntity {

    public ColossalMeteorEntity(EntityType<? extends ColossalMeteorEntity> type, Level level) {
        super(type, level);
    }

    public static ColossalMeteorEntity create(Level level, Vec3 start, Vec3 target, float size, int descentTicks) {
        ColossalMeteorEntity e = new ColossalMeteorEntity(ModEntities.COLOSSAL_METEOR.get(), level);
        e.init(start, target, size, descentTicks);
        return e;
    }

    @Override
    protected void clientTick() {
        float t = progress(0);
        if (t >= 1) return;
        Vec3 c = bodyPos(0);
        // The reverse of the travel direction points back along the trail.
        Vec3 up = direction().m_82490_(-1);
        float size = size();
        // Batch size climbs from 4 at the start to 14 near impact; progress 0.5 gives 9.
        int n = 4 + Math.round(t * 10);
        for (int i = 0; i < n; i++) {
            // A random offset within a cube 0.8 times the size across, shifted 0.4 times the size
            // toward the trail side.
            Vec3 p = c.m_82520_(
                    (f_19796_.m_188500_() - 0.5) * size * 0.8,
                    (f_19796_.m_188500_() - 0.5) * size * 0.8,
                    (f_19796_.m_188500_() - 0.5) * size * 0.8)
                    .m_82549_(up.m_82490_(size * 0.4));
            // Sparks fly backward at 0.6 of the trail vector with up to 0.2 of random jitter per
            // axis.
            m_9236_().m_6485_(ModParticles.METEOR_SPARK.get(), true, p.f_82479_, p.f_82480_, p.f_82481_,
                    up.f_82479_ * 0.6 + (f_19796_.m_188500_() - 0.5) * 0.4,
                    up.f_82480_ * 0.6 + (f_19796_.m_188500_() - 0.5) * 0.4,
                    up.f_82481_ * 0.6 + (f_19796_.m_188500_() - 0.5) * 0.4);
            if (i % 2 == 0) {
                m_9236_().m_6485_(ParticleTypes.f_123756_, true, p.f_82479_, p.f_82480_, p.f_82481_, 0, 0, 0);
            }
            if (i % 3 == 0) {
                // Smoke drifts back at 0.2 of the trail vector with 0.05 extra lift.
                m_9236_().m_6485_(ModParticles.SMOKE_COLUMN.get(), true, p.f_82479_, p.f_82480_, p.f_82481_,
                        up.f_82479_ * 0.2, up.f_82480_ * 0.2 + 0.05, up.f_82481_ * 0.2);
            }
        }
    }
}
