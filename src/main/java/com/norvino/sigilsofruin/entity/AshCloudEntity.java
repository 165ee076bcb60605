/*
 * Holds a cloud's kind and size as synched entity data, which are set by create or read back from
 * a tag, and turns them into client-side effects each tick. Storm clouds start short lightning
 * flashes at a random spot within the cloud's width, tracked in flash, flashX and flashZ. Ash
 * clouds scatter falling particles over a disc below the cloud. The culling box grows with size so
 * the whole cloud stays in view.
 */
package com.norvino.sigilsofruin.entity;

import com.norvino.sigilsofruin.registry.ModEntities;
import com.norvino.sigilsofruin.registry.ModParticles;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** A large sky cloud of one of two kinds: an ash cloud that rains ash
 *  particles below it, or a storm cloud that flickers with lightning flashes. */
public class AshCloudEntity extends DisasterEntity {

    /**
     * These are the values stored in KIND; any other value gives neither flashes nor ash.
     */
    public static final int ASH = 0, STORM = 1;

    private static final EntityDataAccessor<Integer> KIND = SynchedEntityData.m_135353_(AshCloudEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> SIZE = SynchedEntityData.m_135353_(AshCloudEntity.class, EntityDataSerializers.f_135029_);

    /**
     * flash holds the ticks left in the current flash, and flashX and flashZ hold its offset from
     * the cloud centre; saveExtra does not store them.
     */
    public int flash;
    public float flashX, flashZ;

    public AshCloudEntity(EntityType<? extends AshCloudEntity> type, Level level) { super(type, level); }

    public static AshCloudEntity create(Level level, double x, double y, double z, int kind, float size) {
        AshCloudEntity e = new AshCloudEntity(ModEntities.ASH_CLOUD.get(), level);
        e.m_6034_(x, y, z);
        // These are written after construction, so they replace the defaults set in
        // defineExtraData.
        e.f_19804_.m_135381_(KIND, kind);
        e.f_19804_.m_135381_(SIZE, size);
        return e;
    }

    @Override
    protected void defineExtraData() {
        this.f_19804_.m_135372_(KIND, ASH);
        this.f_19804_.m_135372_(SIZE, 40.0F);
    }

    public int kind() { return this.f_19804_.m_135370_(KIND); }
    public float size() { return this.f_19804_.m_135370_(SIZE); }
    public void setSize(float size) { this.f_19804_.m_135381_(SIZE, size); }

    @Override
    protected void clientTick() {
        if (flash > 0) flash--;
        // Below this strength no new flash or particle starts, but a running flash still counts
        // down on the line above.
        if (this.strengthC < 0.05F) return;
        // storm lightning
        if (kind() == STORM && flash == 0 && this.f_19796_.m_188503_(18) == 0) {
            // A new flash can start only once the previous one has counted down to zero.
            flash = 3 + this.f_19796_.m_188503_(4);
            flashX = (this.f_19796_.m_188501_() - 0.5F) * size();
            flashZ = (this.f_19796_.m_188501_() - 0.5F) * size();
        }
        // ash rain falling from the cloud
        if (kind() == ASH) {
            for (int i = 0; i < 3; i++) {
                double a = this.f_19796_.m_188500_() * Math.PI * 2;
                // With the default size 40, a random factor of 1 gives a radius of 20 blocks; the
                // square root keeps points from crowding the centre.
                double r = Math.sqrt(this.f_19796_.m_188500_()) * size() * 0.5;
                this.m_9236_().m_6485_(ParticleTypes.f_123777_, true,
                        this.m_20185_() + Math.cos(a) * r, this.m_20186_() - 2.0,
                        this.m_20189_() + Math.sin(a) * r, 0, -0.01, 0);
            }
            if (this.f_19796_.m_188503_(2) == 0) {
                double a = this.f_19796_.m_188500_() * Math.PI * 2;
                // These particles spread wider, at 0.6 of size, and start 4 blocks below the cloud
                // instead of 2.
                double r = Math.sqrt(this.f_19796_.m_188500_()) * size() * 0.6;
                this.m_9236_().m_7106_(ModParticles.ASH.get(),
                        this.m_20185_() + Math.cos(a) * r, this.m_20186_() - 4.0,
                        this.m_20189_() + Math.sin(a) * r, 0, -0.05, 0);
            }
        }
    }

    @Override
    protected AABB cullingBox() {
        // With size 40, r is 38, so the box is 76 blocks across and runs from 12 below to 16 above
        // the cloud.
        float r = size() * 0.75f + 8;
        return new AABB(m_20185_() - r, m_20186_() - 12, m_20189_() - r, m_20185_() + r, m_20186_() + 16, m_20189_() + r);
    }

    @Override
    protected void readExtra(CompoundTag tag) {
        // These keys match the ones written in saveExtra.
        this.f_19804_.m_135381_(KIND, tag.m_128451_("Kind"));
        this.f_19804_.m_135381_(SIZE, tag.m_128457_("Size"));
    }

    @Override
    protected void saveExtra(CompoundTag tag) {
        tag.m_128405_("Kind", kind());
        tag.m_128350_("Size", size());
    }
}
