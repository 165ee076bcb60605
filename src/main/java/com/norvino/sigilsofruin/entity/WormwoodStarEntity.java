/*
 * Falling star sky body in two variants, WORMWOOD 0 and ABYSS 1, stored in a synced integer next
 * to SkyBodyEntity's own data. create sets the variant and then hands start, target, size and
 * descent time to init. Each client tick, until the descent finishes, it scatters six particles
 * behind the body: gold light for WORMWOOD and embers for every other value. The variant is saved
 * as "Variant" alongside the parent's data.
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
import net.minecraft.world.phys.Vec3;

/** A falling star sky body with a gold (Wormwood) or ember (Abyss) trail. */
public class WormwoodStarEntity extends SkyBodyEntity {

    public static final int WORMWOOD = 0, ABYSS = 1;

    private static final EntityDataAccessor<Integer> VARIANT =
            SynchedEntityData.m_135353_(WormwoodStarEntity.class, EntityDataSerializers.f_135028_);

    public WormwoodStarEntity(EntityType<? extends WormwoodStarEntity> type, Level level) { super(type, level); }

    public static WormwoodStarEntity create(Level level, Vec3 start, Vec3 target, float size,
                                            int descentTicks, int variant) {
        WormwoodStarEntity e = new WormwoodStarEntity(ModEntities.WORMWOOD_STAR.get(), level);
        e.f_19804_.m_135381_(VARIANT, variant);
        e.init(start, target, size, descentTicks);
        return e;
    }

    @Override
    protected void defineExtraData() { super.defineExtraData(); f_19804_.m_135372_(VARIANT, 0); }

    public int variant() { return f_19804_.m_135370_(VARIANT); }

    @Override
    protected void clientTick() {
        // Once progress reaches 1 the trail stops.
        if (progress(0f) >= 1f) return;
        Vec3 at = bodyPos(0f);
        Vec3 back = direction().m_82490_(-1);
        for (int i = 0; i < 6; i++) {
            // Each particle sits up to size blocks behind the body, measured along the reversed
            // direction. It is jittered ±1 on each axis and drifts backward at 0.3 of that
            // direction.
            Vec3 p = at.m_82549_(back.m_82490_(f_19796_.m_188500_() * size()));
            m_9236_().m_6485_(variant() == WORMWOOD ? ModParticles.GOLD_LIGHT.get() : ModParticles.EMBER.get(),
                    true,
                    p.f_82479_ + (f_19796_.m_188500_() - 0.5) * 2,
                    p.f_82480_ + (f_19796_.m_188500_() - 0.5) * 2,
                    p.f_82481_ + (f_19796_.m_188500_() - 0.5) * 2,
                    back.f_82479_ * 0.3, back.f_82480_ * 0.3, back.f_82481_ * 0.3);
        }
    }

    /**
     * Both methods run the parent first and then handle "Variant", so the keys they read and write
     * match.
     */
    @Override protected void readExtra(CompoundTag tag) { super.readExtra(tag); f_19804_.m_135381_(VARIANT, tag.m_128451_("Variant")); }
    @Override protected void saveExtra(CompoundTag tag) { super.saveExtra(tag); tag.m_128405_("Variant", variant()); }
}
