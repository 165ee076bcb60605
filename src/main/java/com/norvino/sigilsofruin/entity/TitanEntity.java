/*
 * Provides a base titan mob whose animation clip, start tick, speed, glow stage, scale, fade and
 * petrify amount live in synced entity data. Most setters skip the write when the value has not
 * changed beyond a small tolerance. A disaster positions it with place() and drives play(),
 * replay() and the setters. The client glides toward server-sent positions over three ticks. On
 * the server, every 20 ticks the tick checks whether the disaster named by the owner UUID still
 * claims this entity, and discards it after two unclaimed checks. The synced scale also sizes the
 * collision and culling boxes, and it is saved together with the owner UUID.
 */
package com.norvino.sigilsofruin.entity;

import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.titan.TitanAnimMeta;
import com.norvino.sigilsofruin.titan.TitanKind;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Base class for the titans. They have no AI, gravity, pushing or damage; they are animated and
 * positioned by their owning disaster, and remove themselves once that disaster no longer owns them.
 */
public abstract class TitanEntity extends Mob {

    /**
     * Name of the current clip; it starts as "idle".
     */
    private static final EntityDataAccessor<String> ANIM =
            SynchedEntityData.m_135353_(TitanEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Game time at which the current clip was started, written together with ANIM and ANIM_SPEED.
     */
    private static final EntityDataAccessor<Integer> ANIM_START =
            SynchedEntityData.m_135353_(TitanEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> ANIM_SPEED =
            SynchedEntityData.m_135353_(TitanEntity.class, EntityDataSerializers.f_135029_);
    /** 0 calm, 1 charging, 2 overload. */
    private static final EntityDataAccessor<Integer> GLOW =
            SynchedEntityData.m_135353_(TitanEntity.class, EntityDataSerializers.f_135028_);
    /** Synced titan scale; drives the {@link #m_6972_ sized} hitbox. */
    private static final EntityDataAccessor<Float> SCALE =
            SynchedEntityData.m_135353_(TitanEntity.class, EntityDataSerializers.f_135029_);
    /** 1 visible → 0 faded out. */
    private static final EntityDataAccessor<Float> FADE =
            SynchedEntityData.m_135353_(TitanEntity.class, EntityDataSerializers.f_135029_);
    /** 0 flesh → 1 petrified. */
    private static final EntityDataAccessor<Float> PETRIFY =
            SynchedEntityData.m_135353_(TitanEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Values stored in GLOW through setGlow.
     */
    public static final int CALM = 0, CHARGING = 1, OVERLOAD = 2;

    /**
     * UUID of the owning disaster, set by setOwner or loaded from the "Fight" tag. A null owner
     * counts as unclaimed, so such a titan is discarded after two server checks.
     */
    @Nullable
    private UUID owner;
    /**
     * Grows by 20 per unclaimed check and is reset to 0 whenever the disaster still owns the
     * entity. It is not saved, so a reload restarts the count.
     */
    private int orphanTicks;

    // ---- client glide toward server-sent positions ----
    private int lerpTicks;
    /**
     * Target of the client glide, set by m_6453_ and approached in m_8119_.
     */
    private double lerpX, lerpY, lerpZ;
    private float lerpYaw;

    protected TitanEntity(EntityType<? extends TitanEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;   // no physics / collision
        this.m_20242_(true);    // no gravity
        this.m_21530_();        // persistence required
        this.m_20331_(true);    // invulnerable
        this.f_19811_ = true;   // no frustum culling
    }

    /** Which titan this is — selects model, meta file and disaster. */
    public abstract TitanKind kind();

    public static AttributeSupplier.Builder attributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1024.0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.0);
    }

    // ---------------------------------------------------------------- data

    @Override
    protected void m_8097_() {
        // The parent keys are registered first; then each titan accessor gets its starting value.
        super.m_8097_();
        f_19804_.m_135372_(ANIM, "idle");
        f_19804_.m_135372_(ANIM_START, 0);
        f_19804_.m_135372_(ANIM_SPEED, 1f);
        f_19804_.m_135372_(GLOW, CALM);
        f_19804_.m_135372_(SCALE, 1f);
        f_19804_.m_135372_(FADE, 1f);
        f_19804_.m_135372_(PETRIFY, 0f);
    }

    public void setOwner(UUID fight) {
        this.owner = fight;
    }

    @Nullable
    public UUID owner() {
        return owner;
    }

    public TitanAnimMeta.Body body() {
        return TitanAnimMeta.body(kind());
    }

    /** Set the clip + synced start tick, but only when the clip or its speed actually changes. */
    public void play(String clip, float speed, int gameTime) {
        // Calling this every tick with the current time keeps the clip running. For example,
        // "idle" at 1.0 against a stored 1.0005 differs by 0.0005 < 1e-3, so nothing is written
        // and the start tick stays put.
        if (!clip.equals(anim()) || Math.abs(speed - animSpeed()) > 1e-3f) {
            this.f_19804_.m_135381_(ANIM_SPEED, speed);
            this.f_19804_.m_135381_(ANIM_START, gameTime);
            this.f_19804_.m_135381_(ANIM, clip);
        }
    }

    /** Unconditional clip (re)start. */
    public void replay(String clip, float speed, int gameTime) {
        // All three values are written even when they match, so the start tick moves to gameTime
        // and the same clip restarts.
        this.f_19804_.m_135381_(ANIM_SPEED, speed);
        this.f_19804_.m_135381_(ANIM_START, gameTime);
        this.f_19804_.m_135381_(ANIM, clip);
    }

    public String anim() {
        return f_19804_.m_135370_(ANIM);
    }

    public int animStart() {
        return f_19804_.m_135370_(ANIM_START);
    }

    public float animSpeed() {
        return f_19804_.m_135370_(ANIM_SPEED);
    }

    public int glow() {
        return f_19804_.m_135370_(GLOW);
    }

    public void setGlow(int glow) {
        // A write happens only when the stage actually differs.
        if (glow != glow()) {
            this.f_19804_.m_135381_(GLOW, glow);
        }
    }

    public float titanScale() {
        return f_19804_.m_135370_(SCALE);
    }

    public void setTitanScale(float scale) {
        // This uses a finer tolerance (1e-4) than fade and petrify (1e-3), so small scale steps
        // still resize the box.
        if (Math.abs(scale - titanScale()) > 1e-4f) {
            this.f_19804_.m_135381_(SCALE, scale);
            m_6210_();      // resize the collision AABB now
        }
    }

    public float fade() {
        return f_19804_.m_135370_(FADE);
    }

    public void setFade(float fade) {
        if (Math.abs(fade - fade()) > 1e-3f) this.f_19804_.m_135381_(FADE, fade);
    }

    public float petrify() {
        return f_19804_.m_135370_(PETRIFY);
    }

    public void setPetrify(float petrify) {
        if (Math.abs(petrify - petrify()) > 1e-3f) this.f_19804_.m_135381_(PETRIFY, petrify);
    }

    /** Visual height in blocks (model 16 units = 1 block × scale) — for positioning FX on the body. */
    public float heightBlocks() {
        // Example: nativeHeight 64 at scale 2 gives 64 * 2 / 16 = 8 blocks.
        return body().nativeHeight() * titanScale() / 16f;
    }

    /** Snap the titan to an anchor position and yaw. */
    public void place(Vec3 pos, float yaw) {
        // The same yaw goes to all three rotation setters so the whole body faces the anchor at
        // once.
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        m_146922_(yaw);
        m_5616_(yaw);
        m_5618_(yaw);
        this.f_20884_ = this.f_20883_;   // no body-yaw interpolation
    }

    // ---------------------------------------------------------------- lifecycle

    /** Resize the collision box when the synced scale arrives. */
    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Receivers of the synced value refresh the box here; the writing side already refreshed
        // it in setTitanScale.
        if (SCALE.equals(key)) m_6210_();
    }

    @Override
    public void m_8119_() {
        // The current coordinates and yaw are copied into these fields before any movement happens
        // this tick.
        this.f_19854_ = m_20185_();
        this.f_19855_ = m_20186_();
        this.f_19856_ = m_20189_();
        this.f_19859_ = m_146908_();
        // Rotation comes straight from the disaster anchor: skip vanilla head/body-yaw smoothing.
        this.f_20884_ = this.f_20883_;
        this.f_20886_ = this.f_20885_;
        this.f_19797_++;                        // age counts even though we never call Mob.tick()

        // This branch runs on the client; the else branch is the server's ownership check.
        if (m_9236_().f_46443_) {
            if (this.lerpTicks > 0) {
                // glide toward the synced position over the remaining lerp ticks
                double k = 1.0 / this.lerpTicks;
                m_6034_(m_20185_() + (this.lerpX - m_20185_()) * k,
                        m_20186_() + (this.lerpY - m_20186_()) * k,
                        m_20189_() + (this.lerpZ - m_20189_()) * k);
                // Yaw advances by the same fraction k of the difference, passed through
                // Mth.m_14177_.
                float yaw = m_146908_() + Mth.m_14177_(this.lerpYaw - m_146908_()) * (float) k;
                m_146922_(yaw);
                m_5618_(yaw);
                m_5616_(yaw);
                this.lerpTicks--;
            }
            // The subclass hook runs on every client tick, whether or not a glide is in progress.
            clientTick();
        } else if (this.f_19797_ % 20 == 0) {
            // Server: discard once the owning disaster has stopped claiming this entity for 40 ticks.
            Disaster f = this.owner == null ? null
                    : DisasterManager.get((ServerLevel) m_9236_()).byId(this.owner);
            // f is null when there is no owner or the disaster manager has no disaster with that
            // id; both cases count as unowned.
            boolean owned = f != null && f.ownsEntity(m_20148_());
            // Example: unowned at two consecutive checks gives 20, then 40, and the entity is
            // discarded. An owned check in between resets the count to 0.
            this.orphanTicks = owned ? 0 : this.orphanTicks + 20;
            if (this.orphanTicks >= 40) m_146870_();
        }
    }

    /** Client-only per-tick hook for subclass effects. */
    protected void clientTick() {
    }

    /**
     * steps and teleport are ignored: every update glides for 3 client ticks, and the next m_8119_
     * starts moving.
     */
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        this.lerpX = x;
        this.lerpY = y;
        this.lerpZ = z;
        this.lerpYaw = yRot;
        this.lerpTicks = 3;
    }

    public void m_6541_(float yaw, int steps) {
    }

    public void m_8107_() {
    }

    protected void m_6138_() {
    }

    public void m_7334_(Entity passenger) {
    }

    /**
     * This override and the ones below it up to m_20067_ either do nothing or return a fixed
     * answer, so the titan's state is changed only through the methods above.
     */
    @Override
    public void m_5997_(double x, double y, double z) {
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false; // indestructible; the lifecycle is the disaster's
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        // Returns true for every damage source.
        return true;
    }

    @Override
    public void m_6074_() {
    }

    /** Immune to effects. */
    @Override
    public boolean m_7301_(MobEffectInstance effect) {
        return false;
    }

    @Override
    public boolean m_6785_(double dist) {
        return false;
    }

    @Override
    public void m_6043_() {
    }

    @Override
    public boolean m_6072_() {
        return false;
    }

    @Override
    public boolean m_6149_() {
        return false;
    }

    @Override
    public boolean m_21515_() {
        return false;
    }

    @Override
    public boolean m_6052_() {
        return false;
    }

    @Override
    public boolean m_20067_() {
        return true;
    }

    // ---- collision box sized by the synced titan scale ----

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Width is 0.4 of the height, and neither drops below 1 block. Example: nativeHeight 64 at
        // scale 1 gives width 1.6 and height 4; nativeHeight 20 at scale 0.5 gives 0.25 and 0.625,
        // both raised to 1.
        float s = titanScale();
        TitanAnimMeta.Body b = body();
        return EntityDimensions.m_20395_(Math.max(1f, b.nativeHeight() * 0.4f * s / 16f),
                Math.max(1f, b.nativeHeight() * s / 16f));
    }

    /** Culling box covering the body's full front/back reach and height. */
    @Override
    public AABB m_6921_() {
        TitanAnimMeta.Body b = body();
        // Example: front 40, back -24 at scale 2 gives 40 * 2 / 16 + 4 = 9 blocks each way. With
        // nativeHeight 64, h = 8 * 1.6 + 8 = 20.8, and the box spans y - 8.32 to y + 20.8.
        double reach = (Math.max(Math.abs(b.front()), Math.abs(b.back())) * titanScale() / 16.0) + 4.0;
        double h = (b.nativeHeight() * titanScale() / 16.0) * 1.6 + 8.0;
        return new AABB(m_20185_() - reach, m_20186_() - h * 0.4, m_20189_() - reach,
                m_20185_() + reach, m_20186_() + h, m_20189_() + reach);
    }

    @Override
    public boolean m_6783_(double dist) {
        // dist is compared with r squared, so it is used as a squared distance. With a factor of
        // 1, the limit is within 1024 blocks.
        double r = 1024.0 * m_20150_();
        return dist < r * r;
    }

    // ---------------------------------------------------------------- persistence

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        // Owner is written only when set; the scale is always written.
        super.m_7380_(tag);
        if (owner != null) {
            tag.m_128362_("Fight", owner);
        }
        tag.m_128350_("TitanScale", titanScale());
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        super.m_7378_(tag);
        // A tag without "Fight" clears the owner, which leads the server check to discard the
        // titan.
        this.owner = tag.m_128403_("Fight") ? tag.m_128342_("Fight") : null;
        if (tag.m_128441_("TitanScale")) {
            // Loading goes through the setter, so the collision box is resized when the saved
            // scale differs from the current one.
            setTitanScale(tag.m_128457_("TitanScale"));
        }
    }
}
