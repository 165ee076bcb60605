/*
 * Volthyrax titan that reports its TitanKind and draws client-side static effects whose amount and
 * spread follow the glow state inherited from TitanEntity. Motes appear either at the world-space
 * head or at random points around the body, both placed through TitanGeometry.toWorld. In the
 * OVERLOAD state a lightning arc can also appear above the head.
 */
package com.norvino.sigilsofruin.entity;

import com.norvino.sigilsofruin.registry.ModParticles;
import com.norvino.sigilsofruin.titan.TitanGeometry;
import com.norvino.sigilsofruin.titan.TitanKind;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class VolthyraxEntity extends TitanEntity {
    public VolthyraxEntity(EntityType<? extends VolthyraxEntity> type, Level level) { super(type, level); }

    @Override public TitanKind kind() { return TitanKind.VOLTHYRAX; }

    @Override
    protected void clientTick() {
        // When fade is below 0.05 no particles are drawn.
        if (fade() < 0.05f) return;
        int glow = glow();
        // Turns the body's "head" model point into world coordinates; the random body points below
        // use the same conversion.
        Vec3 head = TitanGeometry.toWorld(m_20182_(), m_146908_(), titanScale(), body().point("head"));

        // OVERLOAD makes 8 attempts, CHARGING 4 and any other state 1, and each attempt survives
        // half the time, so about 4, 2 or 0.5 motes appear per tick.
        int arcs = glow == OVERLOAD ? 8 : glow == CHARGING ? 4 : 1;
        for (int i = 0; i < arcs; i++) {
            if (f_19796_.m_188503_(2) != 0) continue;
            // The jitter cube is 0.12 × height in CALM and 0.3 × height otherwise; a titan 100
            // blocks tall gets ±6 or ±15 blocks.
            double spread = heightBlocks() * (glow == CALM ? 0.12 : 0.3);
            // Half of the motes come from the head. The rest come from a model point at x ±10, y
            // 20–40 and z ±30, turned into world space.
            Vec3 at = f_19796_.m_188499_()
                    ? head
                    : TitanGeometry.toWorld(m_20182_(), m_146908_(), titanScale(),
                            new Vec3((f_19796_.m_188500_() - 0.5) * 20, 20 + f_19796_.m_188500_() * 20,
                                     (f_19796_.m_188500_() - 0.5) * 60));
            m_9236_().m_7106_(ModParticles.STATIC_MOTE.get(),
                    at.f_82479_ + (f_19796_.m_188500_() - 0.5) * spread,
                    at.f_82480_ + (f_19796_.m_188500_() - 0.5) * spread,
                    at.f_82481_ + (f_19796_.m_188500_() - 0.5) * spread, 0, 0.02, 0);
        }
        // During overload, on about one tick in three, an arc appears a tenth of the titan's
        // height above the head.
        if (glow == OVERLOAD && f_19796_.m_188503_(3) == 0) {
            m_9236_().m_7106_(ModParticles.LIGHTNING_ARC.get(),
                    head.f_82479_, head.f_82480_ + heightBlocks() * 0.10, head.f_82481_, 0, 0, 0);
        }
    }
}
