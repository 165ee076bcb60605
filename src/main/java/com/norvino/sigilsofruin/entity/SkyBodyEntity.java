package com.norvino.sigilsofruin.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * A body that <em>descends</em> from the sky to an impact point.
 *
 * <p>The server sets the descent parameters once (sky start point, ground target, travel time);
 * the body's position is then derived from them and the world time.
 */
public abstract class SkyBodyEntity extends DisasterEntity {

    private static final EntityDataAccessor<Float> SIZE = SynchedEntityData.m_135353_(SkyBodyEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Vector3f> START = SynchedEntityData.m_135353_(SkyBodyEntity.class, EntityDataSerializers.f_268676_);
    private static final EntityDataAccessor<Vector3f> TARGET = SynchedEntityData.m_135353_(SkyBodyEntity.class, EntityDataSerializers.f_268676_);
    private static final EntityDataAccessor<Long> BIRTH = SynchedEntityData.m_135353_(SkyBodyEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Integer> DESCENT = SynchedEntityData.m_135353_(SkyBodyEntity.class, EntityDataSerializers.f_135028_);

    /** client-side effect state */
    public Object clientState;
    /** client-side trail of recent body positions */
    public final List<Vec3> trail = new ArrayList<>();

    protected SkyBodyEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** Server-side init: descend from {@code start} to {@code target} over {@code descentTicks}. */
    protected void init(Vec3 start, Vec3 target, float size, int descentTicks) {
        // The entity stays at the impact point; the visible body position is computed by pathAt,
        // not taken from the entity position.
        this.m_6034_(target.f_82479_, target.f_82480_, target.f_82481_); // anchor at impact
        this.f_19804_.m_135381_(START, start.m_252839_());
        this.f_19804_.m_135381_(TARGET, target.m_252839_());
        this.f_19804_.m_135381_(SIZE, size);
        // Storing the start time, not a moving position, lets the client derive the body position
        // from the shared world clock without per-tick updates.
        this.f_19804_.m_135381_(BIRTH, this.m_9236_().m_46467_());
        // At least 20 ticks, so progress never divides by zero and the descent always lasts at
        // least one second.
        this.f_19804_.m_135381_(DESCENT, Math.max(20, descentTicks));
        setStrength(1f);
    }

    @Override
    protected void defineExtraData() {
        this.f_19804_.m_135372_(SIZE, 24f);
        this.f_19804_.m_135372_(START, new Vector3f());
        this.f_19804_.m_135372_(TARGET, new Vector3f());
        this.f_19804_.m_135372_(BIRTH, 0L);
        this.f_19804_.m_135372_(DESCENT, 500);
    }

    public float size() { return this.f_19804_.m_135370_(SIZE); }
    public Vec3 start() { return new Vec3(this.f_19804_.m_135370_(START)); }
    public Vec3 target() { return new Vec3(this.f_19804_.m_135370_(TARGET)); }
    public int descentTicks() { return this.f_19804_.m_135370_(DESCENT); }

    /** Ticks since the descent began, never negative. */
    public float ageTicks(float partial) {
        // Clamped so a client clock that lags behind BIRTH yields progress 0, never negative.
        return Math.max(0f, this.m_9236_().m_46467_() - this.f_19804_.m_135370_(BIRTH) + partial);
    }

    public float progress(float partial) {
        // Fraction of the descent done, 0 to 1: age 250 of 500 ticks gives 0.5.
        return Mth.m_14036_(ageTicks(partial) / descentTicks(), 0f, 1f);
    }

    /** Ease-in curve: slow at the start, fastest at the end. */
    public static double ease(double u) {
        // ease(0) = 0, ease(1) = 1 and ease(0.5) = 0.3875; the slope rises from 0.55 at the start
        // to 1.45 at the end.
        return u * (0.55 + 0.45 * u);
    }

    /** Body centre along the descent path. */
    public Vec3 pathAt(double u) {
        Vec3 s = start();
        Vec3 t = target();
        // Input is clamped to [0, 1], so the result always lies between start and target.
        return s.m_82549_(t.m_82546_(s).m_82490_(ease(Mth.m_14008_(u, 0D, 1D))));
    }

    /** Current body centre. */
    public Vec3 bodyPos(float partial) {
        return pathAt(progress(partial));
    }

    /** Normalised sky→ground direction. */
    public Vec3 direction() {
        return target().m_82546_(start()).m_82541_();
    }

    /** True once the body has reached the ground. */
    public boolean landed() {
        // Uses no partial tick, so it turns true on the first whole tick where age reaches the
        // descent time.
        return ageTicks(0f) >= descentTicks();
    }

    @Override
    public boolean m_6783_(double distance) {
        return true; // rendered at any distance
    }

    /**
     * The default size 24 gives a margin of 72 blocks on every side.
     */
    @Override
    protected AABB cullingBox() {
        // covers the whole flight path with a margin of three body sizes
        return new AABB(start(), target()).m_82400_(size() * 3f);
    }

    @Override
    protected void readExtra(CompoundTag tag) {
        this.f_19804_.m_135381_(SIZE, tag.m_128457_("Size"));
        this.f_19804_.m_135381_(START, new Vector3f(tag.m_128457_("SX"), tag.m_128457_("SY"), tag.m_128457_("SZ")));
        this.f_19804_.m_135381_(TARGET, new Vector3f(tag.m_128457_("TX"), tag.m_128457_("TY"), tag.m_128457_("TZ")));
        this.f_19804_.m_135381_(BIRTH, tag.m_128454_("Birth"));
        // Same 20-tick floor as init, so a stored Descent of 0 cannot reach the division in
        // progress.
        this.f_19804_.m_135381_(DESCENT, Math.max(20, tag.m_128451_("Descent")));
    }

    @Override
    protected void saveExtra(CompoundTag tag) {
        tag.m_128350_("Size", this.f_19804_.m_135370_(SIZE));
        Vector3f s = this.f_19804_.m_135370_(START);
        Vector3f t = this.f_19804_.m_135370_(TARGET);
        tag.m_128350_("SX", s.x); tag.m_128350_("SY", s.y); tag.m_128350_("SZ", s.z);
        tag.m_128350_("TX", t.x); tag.m_128350_("TY", t.y); tag.m_128350_("TZ", t.z);
        tag.m_128356_("Birth", this.f_19804_.m_135370_(BIRTH));
        tag.m_128405_("Descent", this.f_19804_.m_135370_(DESCENT));
    }
}
