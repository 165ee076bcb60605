/*
 * Client-side visuals for the TERRAKAR titan kind. On each client tick it sprays ember particles
 * over the body and, once the glow stage reaches CHARGING, amber motes above the chest. Offsets
 * are written in the titan's own frame and passed, with the entity's titanScale(), through
 * TitanGeometry.toWorld, so the effects follow the titan's size.
 */
package com.norvino.sigilsofruin.entity;

import com.norvino.sigilsofruin.registry.ModParticles;
import com.norvino.sigilsofruin.titan.TitanGeometry;
import com.norvino.sigilsofruin.titan.TitanKind;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** TERRAKAR: an ember-hearted titan whose ember and chest motes follow its glow stage. */
public class TerrakarEntity extends TitanEntity {

    public TerrakarEntity(EntityType<? extends TerrakarEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public TitanKind kind() {
        return TitanKind.TERRAKAR;
    }

    @Override
    protected void clientTick() {
        if (fade() < 0.05F || petrify() > 0.9F) {
            return; // faded out or (almost) fully petrified: no embers
        }
        int stage = glow();
        // Ember motes over the body; more of them at higher glow stages.
        int motes = stage == OVERLOAD ? 6 : (stage == CHARGING ? 3 : 1);
        // A candidate spawns only when f_19796_.m_188503_(3) returns zero, so the 6 candidates at
        // OVERLOAD give at most 6 embers and usually fewer.
        for (int i = 0; i < motes; i++) {
            if (f_19796_.m_188503_(3) != 0) {
                continue;
            }
            // Subtracting 0.5 from the draw centres the sideways and depth offsets on the body,
            // scaled by 26 and 20. The height offset is the draw times 50, all before toWorld
            // applies the scale.
            Vec3 at = TitanGeometry.toWorld(m_20182_(), m_146908_(), titanScale(),
                    new Vec3((f_19796_.m_188500_() - 0.5) * 26, f_19796_.m_188500_() * 50,
                            (f_19796_.m_188500_() - 0.5) * 20));
            m_9236_().m_7106_(ModParticles.EMBER_SPRAY.get(), at.f_82479_, at.f_82480_, at.f_82481_,
                    (f_19796_.m_188500_() - 0.5) * 0.1, 0.05, (f_19796_.m_188500_() - 0.5) * 0.1);
        }
        // Any stage at or above CHARGING qualifies, and stage * 2 motes means the count rises with
        // the stage value.
        if (stage >= CHARGING) {
            Vec3 chest = TitanGeometry.toWorld(m_20182_(), m_146908_(), titanScale(), body().point("chest"));
            for (int i = 0; i < stage * 2; i++) {
                // The spread is tied to heightBlocks(), so larger titans get a proportionally
                // wider, higher cloud. Motes sit up to 0.15 of the height to either side and 0.15
                // plus up to 0.2 of the height above the chest point.
                m_9236_().m_7106_(ModParticles.TITAN_MOTE_AMBER.get(),
                        chest.f_82479_ + (f_19796_.m_188500_() - 0.5) * heightBlocks() * 0.3,
                        chest.f_82480_ + heightBlocks() * (0.15 + f_19796_.m_188500_() * 0.2),
                        chest.f_82481_ + (f_19796_.m_188500_() - 0.5) * heightBlocks() * 0.3,
                        0, 0.08 + f_19796_.m_188500_() * 0.1, 0);
            }
        }
    }

}
