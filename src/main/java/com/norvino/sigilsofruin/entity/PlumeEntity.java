/*
 * Holds a stationary cloud column whose kind, scale, birth time, wind and lifetime sit in synced
 * data, set once by create and restored from the tag by readExtra. Age is measured from the stored
 * birth value against the level's m_46467_ clock rather than from a counter on the entity, so
 * ageTicks gives the same result wherever the synced birth value is present. m_8119_ removes the
 * plume when its age exceeds the lifetime, m_6783_ returns true at any distance, and cullingBox
 * sizes a box from the scale.
 */
package com.norvino.sigilsofruin.entity;

import com.norvino.sigilsofruin.registry.ModEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** A stationary cloud column: a mushroom cloud, the ash column of an
 *  eruption, the plume over an impact, or an abyss plume. It is removed once
 *  its age passes its lifetime. */
public class PlumeEntity extends DisasterEntity {

    /**
     * Kind codes stored in KIND; MUSHROOM is the default.
     */
    public static final int MUSHROOM = 0, ERUPTION = 1, IMPACT = 2, ABYSS = 3;

    private static final EntityDataAccessor<Integer> KIND =
            SynchedEntityData.m_135353_(PlumeEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> SCALE =
            SynchedEntityData.m_135353_(PlumeEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Level time at creation; it defaults to 0, so a plume built only through the constructor has
     * an age equal to the whole level time.
     */
    private static final EntityDataAccessor<Long> BIRTH =
            SynchedEntityData.m_135353_(PlumeEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Float> WIND =
            SynchedEntityData.m_135353_(PlumeEntity.class, EntityDataSerializers.f_135029_);
    /** Age in ticks after which the plume is removed. */
    private static final EntityDataAccessor<Integer> LIFETIME =
            SynchedEntityData.m_135353_(PlumeEntity.class, EntityDataSerializers.f_135028_);

    /** Client-side state for rendering. */
    public Object clientState;

    public PlumeEntity(EntityType<? extends PlumeEntity> type, Level level) {
        super(type, level);
    }

    public static PlumeEntity create(Level level, double x, double y, double z,
                                     int kind, float scale, int lifetime, float wind) {
        PlumeEntity e = new PlumeEntity(ModEntities.PLUME.get(), level);
        e.m_6034_(x, y, z);
        e.f_19804_.m_135381_(KIND, kind);
        e.f_19804_.m_135381_(SCALE, scale);
        // Birth is taken from the level time here, so the lifetime counts from creation.
        e.f_19804_.m_135381_(BIRTH, level.m_46467_());
        e.f_19804_.m_135381_(LIFETIME, lifetime);
        e.f_19804_.m_135381_(WIND, wind);
        // full strength from the start
        e.setStrength(1f);
        return e;
    }

    @Override
    protected void defineExtraData() {
        f_19804_.m_135372_(KIND, MUSHROOM);
        f_19804_.m_135372_(SCALE, 1f);
        f_19804_.m_135372_(BIRTH, 0L);
        f_19804_.m_135372_(WIND, 0f);
        // The default lifetime of 3600 applies to plumes whose lifetime was never set by create or
        // readExtra.
        f_19804_.m_135372_(LIFETIME, 3600);
    }

    public int kind() {
        return f_19804_.m_135370_(KIND);
    }

    public float scale() {
        return f_19804_.m_135370_(SCALE);
    }

    public float wind() {
        return f_19804_.m_135370_(WIND);
    }

    public int lifetime() {
        return f_19804_.m_135370_(LIFETIME);
    }

    public float ageTicks(float partial) {
        // Example: birth 1000, level time 1010 and partial 0.5 give 10.5; if the level time is
        // behind birth, the result is clamped to 0.
        return Math.max(0f, m_9236_().m_46467_() - f_19804_.m_135370_(BIRTH) + partial);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // the server removes the plume once it has outlived its lifetime
        if (!m_9236_().f_46443_ && ageTicks(0f) > lifetime()) m_146870_();
    }

    @Override
    protected boolean needsOwner() {
        // No owner is required, and create never sets one.
        return false;
    }

    @Override // rendered at any distance
    public boolean m_6783_(double distance) {
        return true;
    }

    /** Culling box wide and tall enough to cover the whole column. */
    @Override
    protected AABB cullingBox() {
        // Example: scale 1 gives s = 160, so the box is 320 across and runs from 8 below the
        // position to 352 above it.
        float s = scale() * 160f;
        return new AABB(
                m_20185_() - s, m_20186_() - 8, m_20189_() - s, m_20185_() + s, m_20186_() + s * 2.2, m_20189_() + s);
    }

    @Override
    protected void readExtra(CompoundTag tag) {
        f_19804_.m_135381_(KIND, tag.m_128451_("Kind"));
        f_19804_.m_135381_(SCALE, tag.m_128457_("Scale"));
        // Birth is restored as a long, so the age keeps counting from the original level time
        // after a reload.
        f_19804_.m_135381_(BIRTH, tag.m_128454_("Birth"));
        f_19804_.m_135381_(WIND, tag.m_128457_("Wind"));
        f_19804_.m_135381_(LIFETIME, tag.m_128451_("Lifetime"));
    }

    @Override
    protected void saveExtra(CompoundTag tag) {
        tag.m_128405_("Kind", kind());
        tag.m_128350_("Scale", scale());
        // Birth is read straight from synced data because no getter exposes it.
        tag.m_128356_("Birth", f_19804_.m_135370_(BIRTH));
        tag.m_128350_("Wind", wind());
        tag.m_128405_("Lifetime", lifetime());
    }
}
