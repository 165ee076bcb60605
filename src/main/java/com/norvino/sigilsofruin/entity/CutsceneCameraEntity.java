/*
 * Holds a pose-only actor for cutscenes. Its constructor sets three flags once, and callers then
 * drive it through moveCamera for smooth transitions or snap for instant cuts. moveCamera saves
 * the pose it is leaving into the previous-tick fields before applying the new one, while snap
 * writes the same target into every field. Its data definition, read and save methods are empty,
 * so it carries no persisted or synced state of its own.
 */
package com.norvino.sigilsofruin.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/**
 * Invisible, intangible camera actor for cinematic sequences.
 */
public class CutsceneCameraEntity extends Entity {
    public CutsceneCameraEntity(EntityType<? extends CutsceneCameraEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
        this.m_6842_(true);
    }

    /** Sets a target pose with populated previous-tick values so rendering interpolates from the old pose. */
    public void moveCamera(double x, double y, double z, float yRot, float xRot) {
        // Order matters: the current coordinates are read here, before m_6034_ below applies the
        // target, so both saved triples hold the pose being left rather than the new one.
        this.f_19854_ = m_20185_();
        this.f_19855_ = m_20186_();
        this.f_19856_ = m_20189_();
        this.f_19790_ = f_19854_;
        this.f_19791_ = f_19855_;
        this.f_19792_ = f_19856_;
        // Rotation is saved the same way, read from the getters before the setters below run.
        this.f_19859_ = m_146908_();
        this.f_19860_ = m_146909_();
        this.m_6034_(x, y, z);
        this.m_146922_(yRot);
        this.m_146926_(xRot);
    }

    /** Hard pose reset with all interpolation state matching, so nothing is interpolated. */
    public void snap(double x, double y, double z, float yRot, float xRot) {
        this.m_6034_(x, y, z);
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
        this.f_19790_ = x;
        this.f_19791_ = y;
        this.f_19792_ = z;
        this.m_146922_(yRot);
        this.m_146926_(xRot);
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
    }

    @Override
    protected void m_8097_() {}

    @Override
    protected void m_7378_(CompoundTag tag) {}

    @Override
    protected void m_7380_(CompoundTag tag) {}

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
