/*
 * Ground-hugging flow entity whose width and heading live in synced entity data, so server and
 * client read the same values. The create factory places it and sets both values; otherwise the
 * defaults from defineExtraData apply. On the client, each tick extends a trail of past positions
 * and spawns particles sized to the width. Width and heading are saved to and read from NBT.
 */
package com.norvino.sigilsofruin.entity;

import com.norvino.sigilsofruin.registry.ModEntities;
import com.norvino.sigilsofruin.registry.ModParticles;

import java.util.ArrayDeque;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Pyroclastic flow: a ground-hugging avalanche of ash and embers. */
public class PyroclasticFlowEntity extends DisasterEntity {

    /**
     * Synced float; defaults to 12 in defineExtraData and scales particle spread and the culling
     * box.
     */
    private static final EntityDataAccessor<Float> WIDTH =
            SynchedEntityData.m_135353_(PyroclasticFlowEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> HEADING =
            SynchedEntityData.m_135353_(PyroclasticFlowEntity.class, EntityDataSerializers.f_135029_);

    /** client-side trail of recent positions, newest first */
    public final ArrayDeque<Vec3> wake = new ArrayDeque<>();
    /** client-side effect state */
    public Object clientState;

    public PyroclasticFlowEntity(EntityType<? extends PyroclasticFlowEntity> type, Level level) {
        super(type, level);
    }

    /** Creates a flow at {@code pos} with the given width and heading. */
    public static PyroclasticFlowEntity create(Level level, Vec3 pos, float width, float heading) {
        PyroclasticFlowEntity e = new PyroclasticFlowEntity(ModEntities.PYROCLASTIC_FLOW.get(), level);
        e.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        // Setting these after construction overrides the defaults registered during construction.
        e.f_19804_.m_135381_(WIDTH, width);
        e.f_19804_.m_135381_(HEADING, heading);
        e.setStrength(1f); // start at full strength
        return e;
    }

    @Override
    protected void defineExtraData() {
        f_19804_.m_135372_(WIDTH, 12f);
        f_19804_.m_135372_(HEADING, 0f);
    }

    public float width() { return f_19804_.m_135370_(WIDTH); }
    public float heading() { return f_19804_.m_135370_(HEADING); }
    public void setHeading(float h) { f_19804_.m_135381_(HEADING, h); }

    @Override
    protected void clientTick() {
        // Record a position every third tick, keeping the latest 40.
        if (f_19797_ % 3 == 0) {
            // Recording every third tick and capping at 40 entries makes the wake span about the
            // last 120 ticks.
            wake.addFirst(m_20182_());
            while (wake.size() > 40) wake.removeLast();
        }
        // The trail keeps updating while strength is below 0.05; only particle spawning stops.
        if (strengthC < 0.05f) return;
        float w = width();
        // Ember and ash particles spread across the flow's width.
        for (int i = 0; i < 6; i++) {
            // Offsets fall in [-w/2, w/2), so a width of 12 spreads particles up to 6 blocks
            // either side of the centre.
            double ox = (f_19796_.m_188500_() - 0.5) * w;
            double oz = (f_19796_.m_188500_() - 0.5) * w;
            // Loop indices 0 and 3 spawn embers and the other four spawn ash, rising up to 0.4·w
            // above the entity (4.8 blocks at width 12).
            m_9236_().m_6485_(i % 3 == 0 ? ModParticles.EMBER.get() : ModParticles.ASH.get(), true,
                    m_20185_() + ox, m_20186_() + f_19796_.m_188500_() * w * 0.4, m_20189_() + oz,
                    (f_19796_.m_188500_() - 0.5) * 0.3, 0.1, (f_19796_.m_188500_() - 0.5) * 0.3);
        }
        // Fires on roughly half of the ticks, 2 blocks up.
        if (f_19796_.m_188503_(2) == 0) {
            m_9236_().m_6485_(ParticleTypes.f_123778_, true, m_20185_() + (f_19796_.m_188500_() - 0.5) * w,
                    m_20186_() + 2.0, m_20189_() + (f_19796_.m_188500_() - 0.5) * w, 0.0, 0.04, 0.0);
        }
    }

    /**
     * Returns true at any distance.
     */
    @Override
    public boolean m_6783_(double distance) { return true; }

    @Override
    protected AABB cullingBox() {
        // Box around the flow, padded beyond its width and height.
        float w = width() * 1.5f + 8f;
        // At width 12, w is 26: the box runs 26 blocks each way horizontally, from 2 below to 26
        // above.
        return new AABB(m_20185_() - w, m_20186_() - 2, m_20189_() - w, m_20185_() + w, m_20186_() + w, m_20189_() + w);
    }

    @Override
    protected void readExtra(CompoundTag tag) {
        // Uses the same keys that saveExtra writes.
        f_19804_.m_135381_(WIDTH, tag.m_128457_("Width"));
        f_19804_.m_135381_(HEADING, tag.m_128457_("Heading"));
    }

    @Override
    protected void saveExtra(CompoundTag tag) {
        tag.m_128350_("Width", width());
        tag.m_128350_("Heading", heading());
    }
}
