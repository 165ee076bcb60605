/*
 * Holds five float proportions for a disaster's visual marker in the entity's synced data. A
 * caller sets an owner UUID with setOwner and pushes values through update, and the getters read
 * them back. The box sizing in m_6921_ uses disk, jets and horizon. At intervals the entity looks
 * its owner up in DisasterManager and removes itself when the owner is unset or has no entry.
 */
package com.norvino.sigilsofruin.entity;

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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

/**
 * Singularity: an event horizon with an accretion disk and jets. It is a pure visual marker:
 * the server pushes its proportions and removes it once its owning disaster is gone.
 */
public class SingularityEntity extends Entity {

    /**
     * Each of the five keys is a separate float slot. Their starting values are set in m_8097_,
     * and update overwrites all of them together.
     */
    private static final EntityDataAccessor<Float> HORIZON =
            SynchedEntityData.m_135353_(SingularityEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DISK =
            SynchedEntityData.m_135353_(SingularityEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> JETS =
            SynchedEntityData.m_135353_(SingularityEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> FLARE =
            SynchedEntityData.m_135353_(SingularityEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> TILT =
            SynchedEntityData.m_135353_(SingularityEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Stays null until setOwner is called, and a null owner gets the entity removed at its next
     * check.
     */
    @Nullable
    private UUID owner;

    public SingularityEntity(EntityType<? extends SingularityEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true; // no collision
        this.m_20242_(true);  // no gravity
    }

    public void setOwner(UUID owner) {
        this.owner = owner;
    }

    /** Push the current visual proportions to the client. */
    public void update(float horizon, float disk, float jets, float flare, float tilt) {
        this.f_19804_.m_135381_(HORIZON, horizon);
        this.f_19804_.m_135381_(DISK, disk);
        this.f_19804_.m_135381_(JETS, jets);
        this.f_19804_.m_135381_(FLARE, flare);
        this.f_19804_.m_135381_(TILT, tilt);
    }

    public float horizon() {
        return this.f_19804_.m_135370_(HORIZON);
    }

    public float disk() {
        return this.f_19804_.m_135370_(DISK);
    }

    public float jets() {
        return this.f_19804_.m_135370_(JETS);
    }

    public float flare() {
        return this.f_19804_.m_135370_(FLARE);
    }

    public float tilt() {
        return this.f_19804_.m_135370_(TILT);
    }

    @Override
    protected void m_8097_() {
        // Starting proportions are horizon 0.5, disk 2.0, jets 0.0, flare 0.0 and tilt 0.44.
        this.f_19804_.m_135372_(HORIZON, 0.5F);
        this.f_19804_.m_135372_(DISK, 2.0F);
        this.f_19804_.m_135372_(JETS, 0.0F);
        this.f_19804_.m_135372_(FLARE, 0.0F);
        this.f_19804_.m_135372_(TILT, 0.44F);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Runs only when f_46443_ is false, which the ServerLevel cast relies on. It also runs
        // only when f_19797_ is a multiple of 20, so the manager lookup happens on one call in
        // twenty.
        if (!this.m_9236_().f_46443_ && this.f_19797_ % 20 == 0) {
            if (this.owner == null || DisasterManager.get((ServerLevel) this.m_9236_()).byId(this.owner) == null) {
                this.m_146870_();
            }
        }
    }

    @Override
    public boolean m_6783_(double distance) {
        // The threshold is squared, so distance is compared as a squared value. With m_20150_ at
        // 1.0 the cutoff is 1,048,576.
        double r = 1024.0 * this.m_20150_();
        return distance < r * r;
    }

    @Override
    public AABB m_6921_() {
        // The larger of disk and jets, plus horizon, lets whichever reaches further set the size.
        // With the starting values r = max(2.0, 0.0) + 0.5 = 2.5.
        double r = Math.max(this.disk(), this.jets()) + this.horizon();
        return this.m_20191_().m_82400_(r);
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    /**
     * Neither tag method reads or writes anything, so the owner and the five values never reach a
     * CompoundTag.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
