/*
 * Models a tsunami front as three synced floats (crest width, height and heading in radians) that
 * create sets, defineExtraData defaults to 60, 16 and 0, and readExtra and saveExtra store under
 * "Width", "Height" and "Heading". Each client tick scales the height by strengthC and scatters
 * foam and spray along a crest whose ends trail behind its centre, plus low foam ahead of it.
 * cullingBox sizes its bounds from the same width and height.
 */
package com.norvino.sigilsofruin.entity;

import com.norvino.sigilsofruin.registry.ModEntities;
import com.norvino.sigilsofruin.registry.ModParticles;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** A tsunami front: a wide wave moving along its heading. */
public class TsunamiWaveEntity extends DisasterEntity {

    /**
     * Full crest length in blocks: clientTick spreads particles over offsets from -width/2 to
     * +width/2 around the entity.
     */
    private static final EntityDataAccessor<Float> WIDTH =
            SynchedEntityData.m_135353_(TsunamiWaveEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> HEIGHT =
            SynchedEntityData.m_135353_(TsunamiWaveEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Radians; a heading of 0 gives the forward vector (0, 1), pointing along +z, and π/2 gives
     * (-1, 0).
     */
    private static final EntityDataAccessor<Float> HEADING =
            SynchedEntityData.m_135353_(TsunamiWaveEntity.class, EntityDataSerializers.f_135029_);

    public TsunamiWaveEntity(EntityType<? extends TsunamiWaveEntity> type, Level level) { super(type, level); }

    /**
     * The width, height and heading given here replace the 60, 16 and 0 defaults from
     * defineExtraData.
     */
    public static TsunamiWaveEntity create(Level level, double x, double y, double z,
                                           float width, float height, float headingRad) {
        TsunamiWaveEntity e = new TsunamiWaveEntity(ModEntities.TSUNAMI_WAVE.get(), level);
        e.m_6034_(x, y, z);
        e.f_19804_.m_135381_(WIDTH, width);
        e.f_19804_.m_135381_(HEIGHT, height);
        e.f_19804_.m_135381_(HEADING, headingRad);
        return e;
    }

    @Override
    protected void defineExtraData() {
        f_19804_.m_135372_(WIDTH, 60f);
        f_19804_.m_135372_(HEIGHT, 16f);
        f_19804_.m_135372_(HEADING, 0f);
    }

    public float waveWidth() { return f_19804_.m_135370_(WIDTH); }
    public float waveHeight() { return f_19804_.m_135370_(HEIGHT); }
    public float heading() { return f_19804_.m_135370_(HEADING); }
    public void setWaveHeight(float f) { f_19804_.m_135381_(HEIGHT, f); }

    @Override
    protected void clientTick() {
        // Below a strength of 0.05 nothing is drawn; above it the crest height scales with
        // strength, so height 16 at strength 0.5 puts the crest top near 8 blocks.
        float s = strengthC;
        if (s < 0.05f) return;
        double fx = -Math.sin(heading());
        double fz = Math.cos(heading());
        // (fz, -fx) is the forward vector turned 90°, so moving along it by t walks along the
        // crest rather than toward the shore.
        double sx = fz;     // perpendicular axis
        double sz = -fx;
        float w = waveWidth();
        float h = waveHeight() * s;

        for (int i = 0; i < 10; i++) {
            double t = (f_19796_.m_188500_() - 0.5) * w;
            // Bend the crest back toward its ends.
            double bend = (t / (w / 2)) * (t / (w / 2)) * w * 0.12;
            // The bend grows with the square of the offset from the centre, from 0 at the middle
            // to 0.12 × width at either end, so a 60-wide crest has its tips 7.2 blocks behind its
            // centre.
            double x = m_20185_() + sx * t - fx * bend;
            double z = m_20189_() + sz * t - fz * bend;
            // Foam sits 1.5 blocks ahead of the crest at 85–105% of the scaled height and drifts
            // forward at 0.3.
            m_9236_().m_7106_(ModParticles.FOAM.get(),
                    x + fx * 1.5, m_20186_() + h * (0.85 + f_19796_.m_188500_() * 0.2), z + fz * 1.5,
                    fx * 0.3, 0.05, fz * 0.3);
            // Spray starts 2 blocks ahead at a random height below the crest, moving forward at
            // 0.3–0.7 and upward at 0.15–0.35.
            m_9236_().m_7106_(ModParticles.SPRAY.get(),
                    x + fx * 2.0, m_20186_() + f_19796_.m_188500_() * h, z + fz * 2.0,
                    fx * (0.3 + f_19796_.m_188500_() * 0.4), 0.15 + f_19796_.m_188500_() * 0.2, fz * (0.3 + f_19796_.m_188500_() * 0.4));
        }
        // Low foam ahead of the wave.
        for (int i = 0; i < 4; i++) {
            double t = (f_19796_.m_188500_() - 0.5) * w;
            m_9236_().m_7106_(ModParticles.FOAM.get(),
                    m_20185_() + sx * t + fx * 3.0, m_20186_() + 0.3, m_20189_() + sz * t + fz * 3.0,
                    fx * 0.4, 0.02, fz * 0.4);
        }
    }

    @Override
    protected AABB cullingBox() {
        // The box is square in x and z, so any heading of the crest fits inside; width 60 gives a
        // half-size of 38. It runs from 4 below the base to 8 above the full, unscaled wave
        // height.
        float r = waveWidth() / 2f + 8;
        return new AABB(m_20185_() - r, m_20186_() - 4, m_20189_() - r, m_20185_() + r, m_20186_() + waveHeight() + 8, m_20189_() + r);
    }

    @Override
    protected void readExtra(CompoundTag tag) {
        f_19804_.m_135381_(WIDTH, tag.m_128457_("Width"));
        f_19804_.m_135381_(HEIGHT, tag.m_128457_("Height"));
        f_19804_.m_135381_(HEADING, tag.m_128457_("Heading"));
    }

    @Override
    protected void saveExtra(CompoundTag tag) {
        // These keys must match the ones readExtra reads back.
        tag.m_128350_("Width", waveWidth());
        tag.m_128350_("Height", waveHeight());
        tag.m_128350_("Heading", heading());
    }
}
