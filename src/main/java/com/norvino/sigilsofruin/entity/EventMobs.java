package com.norvino.sigilsofruin.entity;

import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.registry.ModParticles;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;

/**
 * Mobs spawned by a disaster belong to the event that raised them: once the
 * event is gone they vanish in a burst of particles. The event id is kept in
 * the mob's persistent data.
 */
public final class EventMobs {
    public static final String EVENT = "sigilsofruin:event";

    private EventMobs() {
    }

    public static void bind(Mob mob, UUID event) {
        mob.getPersistentData().m_128362_(EVENT, event);
        mob.m_21530_(); // keep the mob from despawning
    }

    @Nullable
    public static UUID event(Mob mob) {
        return mob.getPersistentData().m_128403_(EVENT) ? mob.getPersistentData().m_128342_(EVENT) : null;
    }

    /** Vanishes the mob if its event no longer exists. */
    public static void checkOrphan(Mob mob) {
        UUID event = event(mob);
        if (event == null || !(mob.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (DisasterManager.get(level).byId(event) == null) {
            vanish(mob);
        }
    }

    public static void vanish(Mob mob) {
        if (mob.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ModParticles.GOLD_LIGHT.get(), mob.m_20185_(), mob.m_20186_()
                    + mob.m_20206_() / 2.0F, mob.m_20189_(), 24, mob.m_20205_() / 2.0F,
                    mob.m_20206_() / 2.0F, mob.m_20205_() / 2.0F, 0.08);
            level.m_8767_(ParticleTypes.f_123755_, mob.m_20185_(), mob.m_20186_()
                    + mob.m_20206_() / 2.0F, mob.m_20189_(), 16, mob.m_20205_() / 2.0F,
                    mob.m_20206_() / 2.0F, mob.m_20205_() / 2.0F, 0.03);
        }
        mob.m_146870_();
    }
}
