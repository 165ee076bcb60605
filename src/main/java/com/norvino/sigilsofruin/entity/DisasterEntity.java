/*
 * Shared behaviour for disaster actors, split by side inside the tick method. On the client it
 * eases position toward targets received through m_6453_, smooths the synced STRENGTH value into
 * strengthO and strengthC for partial-tick rendering, starts the animation and runs the clientTick
 * hook. On the server it checks every 20 ticks whether the Disaster found by owner still claims
 * this entity's UUID, and removes the actor after three failed checks in a row. Subclasses add
 * synced fields, a culling box and extra save data through hooks called from the base methods.
 */
package com.norvino.sigilsofruin.entity;

import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterManager;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

/**
 * Base class for the disaster actor entities. Each is owned by a
 * {@link com.norvino.sigilsofruin.disaster.Disaster} on the server. On the client
 * it smooths its synced strength and position; on the server it discards itself
 * once its owning disaster no longer claims it.
 */
public abstract class DisasterEntity extends Entity {
    /**
     * Single synced float, written through setStrength and read by strength() on both sides.
     */
    private static final EntityDataAccessor<Float> STRENGTH =
            SynchedEntityData.m_135353_(DisasterEntity.class, EntityDataSerializers.f_135029_);

    @Nullable
    private UUID owner;
    /**
     * Grows in steps of 20 while no live owner is found; reset to 0 on each successful check.
     */
    private int orphanTicks;
    /**
     * Client ticks left to reach lerpX/Y/Z; set to 3 by m_6453_ and counted down in the tick
     * method.
     */
    private int lerpSteps;
    private double lerpX;
    private double lerpY;
    private double lerpZ;

    /**
     * strengthO is the previous tick's smoothed value and strengthC the current one; client-only
     * and never saved.
     */
    public float strengthO;
    public float strengthC;

    /** Client-side animation clock, started on the first client tick. */
    public final AnimationState animation = new AnimationState();

    protected DisasterEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(STRENGTH, 0.0F);
        defineExtraData();
    }

    /** Subclass-specific synched fields. */
    protected abstract void defineExtraData();

    // --- Owner --------------------------------------------------------------

    public void setOwner(UUID owner) {
        this.owner = owner;
    }

    @Nullable
    public UUID owner() {
        return owner;
    }

    // --- Strength -----------------------------------------------------------

    public float strength() {
        return f_19804_.m_135370_(STRENGTH);
    }

    public void setStrength(float strength) {
        f_19804_.m_135381_(STRENGTH, strength);
    }

    /** Interpolated strength for rendering. */
    public float strength(float partialTick) {
        // Linear blend of the last two smoothed values, e.g. strengthO 0.2, strengthC 0.4 and
        // partialTick 0.5 give 0.3.
        return strengthO + (strengthC - strengthO) * partialTick;
    }

    // --- Tick ---------------------------------------------------------------

    @Override
    public void m_8119_() {
        // The position is copied before the super tick and any lerp step, so these fields hold the
        // start-of-tick position.
        this.f_19854_ = m_20185_();
        this.f_19855_ = m_20186_();
        this.f_19856_ = m_20189_();
        super.m_8119_();

        if (this.m_9236_().f_46443_) {
            animation.m_216982_(f_19797_);
            if (lerpSteps > 0) {
                // Each step covers the remaining distance divided by the steps left, so motion is
                // even: from x 0 toward 9 it reaches 3, then 6, then 9.
                m_6034_(m_20185_() + (lerpX - m_20185_()) / lerpSteps,
                        m_20186_() + (lerpY - m_20186_()) / lerpSteps,
                        m_20189_() + (lerpZ - m_20189_()) / lerpSteps);
                lerpSteps--;
            }
            strengthO = strengthC;
            // Moves strengthC 8% of the way to the synced value per tick, e.g. from 0 toward 1:
            // 0.08, then 0.1536, nearing 1 without reaching it.
            strengthC += (strength() - strengthC) * 0.08F;
            clientTick();
            return;
        }

        if (f_19797_ % 20 == 0 && needsOwner()) {
            // A null owner or an id the manager does not return gives d null, which counts as not
            // alive.
            Disaster d = owner == null ? null : DisasterManager.get((ServerLevel) m_9236_()).byId(owner);
            boolean alive = d != null && d.ownsEntity(m_20148_());
            // Failed checks add up to 20, 40, then 60, which triggers removal; one success in
            // between starts the count over.
            orphanTicks = alive ? 0 : orphanTicks + 20;
            if (orphanTicks >= 60) {
                m_146870_();
            }
        }
    }

    /** Per-client-tick visual work (particles) for subclasses. */
    protected void clientTick() {}

    /** Whether this actor is discarded on the server once its owning disaster is gone. */
    protected boolean needsOwner() {
        // Subclasses returning false skip the owner check and are never removed by it.
        return true;
    }

    // --- Networking & behavior ---------------------------------------------

    @Override
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        lerpX = x;
        lerpY = y;
        lerpZ = z;
        // The incoming steps and teleport arguments are ignored, so every update is spread over
        // exactly 3 client ticks.
        lerpSteps = 3;
        m_19915_(yRot, xRot);
    }

    @Override
    public void m_6027_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    public boolean m_6783_(double distance) {
        // The bound is 512 * 512 = 262144, so the argument is compared as a squared distance.
        return distance < 512.0 * 512.0;
    }

    @Override
    public AABB m_6921_() {
        return cullingBox();
    }

    /** A generous world-space box so the frustum culler keeps the (huge) actor. */
    protected abstract AABB cullingBox();

    // --- Persistence --------------------------------------------------------

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A missing Owner key leaves owner null, which the server check treats as orphaned.
        owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        setStrength(tag.m_128457_("Strength"));
        // Subclass data is read after the base fields, in the same order they are saved below.
        readExtra(tag);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (owner != null) {
            tag.m_128362_("Owner", owner);
        }
        tag.m_128350_("Strength", strength());
        saveExtra(tag);
    }

    protected void readExtra(CompoundTag tag) {}

    protected void saveExtra(CompoundTag tag) {}

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
