/*
 * Volcanic ejecta projectile of two kinds, LAVA 0 and BOMB 1, held in one synced integer that
 * create sets, that defaults to BOMB, and that is saved as "Kind". It gives its parent class
 * gravity, drag, pass-through and impact hooks, and draws a trail each client tick. On impact a
 * bomb digs a crater, splashes fire, sends a strong shockwave, shakes the screen and plays its
 * sound; lava only splashes fire with a weak shockwave. Both kinds then send one effect packet.
 */
package com.norvino.sigilsofruin.entity;

import com.norvino.sigilsofruin.disaster.BlockChangeQueue;
import com.norvino.sigilsofruin.disaster.Impacts;
import com.norvino.sigilsofruin.network.FxPacket;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.registry.ModEntities;
import com.norvino.sigilsofruin.registry.ModParticles;
import com.norvino.sigilsofruin.registry.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Volcanic ejecta: lava blobs (kind 0) splash fire, bombs (kind 1) also blast craters. */
public class VolcanicBombEntity extends FallingHazardEntity {

    /**
     * onImpact and onPassThrough treat any value other than BOMB the way they treat LAVA.
     */
    public static final int LAVA = 0, BOMB = 1;

    private static final EntityDataAccessor<Integer> KIND =
            SynchedEntityData.m_135353_(VolcanicBombEntity.class, EntityDataSerializers.f_135028_);

    public VolcanicBombEntity(EntityType<? extends VolcanicBombEntity> type, Level level) { super(type, level); }

    public static VolcanicBombEntity create(Level level, Vec3 pos, Vec3 velocity, int kind) {
        VolcanicBombEntity b = new VolcanicBombEntity(ModEntities.VOLCANIC_BOMB.get(), level);
        b.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        b.m_20256_(velocity);
        b.f_19804_.m_135381_(KIND, kind);
        return b;
    }

    /**
     * Defaults to BOMB, so an entity given no kind gets the crater and the heavier damage.
     */
    @Override
    protected void m_8097_() { f_19804_.m_135372_(KIND, BOMB); }

    public int kind() { return f_19804_.m_135370_(KIND); }

    @Override protected double gravity() { return 0.045; }
    @Override protected double drag() { return 0.995; }

    @Override
    protected void clientTick() {
        // Trail behind the projectile.
        Vec3 v = m_20184_();
        // Placed half a velocity step behind the current position, so the puff trails the
        // direction of travel.
        m_9236_().m_6485_(ParticleTypes.f_123755_, true, m_20185_() - v.f_82479_ * 0.5, m_20186_() + 0.3, m_20189_() - v.f_82481_ * 0.5, 0, 0.02, 0);
        // On about half the ticks: lava blobs drip lava particles, and every other kind gets the
        // second particle type.
        if (f_19796_.m_188503_(2) == 0) {
            m_9236_().m_7106_(kind() == LAVA ? ModParticles.LAVA_DRIP.get() : ParticleTypes.f_123744_,
                    m_20185_(), m_20186_() + 0.3, m_20189_(), 0, 0, 0);
        }
        // Bombs also throw embers on about one tick in three, with sideways jitter of up to ±0.05.
        if (kind() == BOMB && f_19796_.m_188503_(3) == 0) {
            m_9236_().m_7106_(ModParticles.EMBER.get(), m_20185_(), m_20186_() + 0.4, m_20189_(),
                    (f_19796_.m_188500_() - 0.5) * 0.1, 0.05, (f_19796_.m_188500_() - 0.5) * 0.1);
        }
    }

    @Override
    protected void onPassThrough(Entity entity) {
        // Bombs deal 8 damage to anything they pass through and lava blobs deal 4.
        entity.m_6469_(ModDamageTypes.source(m_9236_(), ModDamageTypes.VOLCANIC_BOMB, this), kind() == BOMB ? 8f : 4f);
        entity.m_20254_(6);
    }

    @Override
    protected void onImpact(Vec3 at, @Nullable BlockHitResult block) {
        // The cast requires a server level; calling this on a client level would throw
        // ClassCastException.
        ServerLevel level = (ServerLevel) m_9236_();
        DamageSource src = ModDamageTypes.source(level, ModDamageTypes.VOLCANIC_BOMB, this);
        if (kind() == BOMB) {
            // All block edits for a bomb go through the BlockChangeQueue.MISC channel.
            Impacts.crater(level, BlockChangeQueue.MISC, at, 2.4f, 1.8f, f_19796_, true, 0);
            Impacts.fireSplash(level, BlockChangeQueue.MISC, at, 3, 4, f_19796_, true);
            // The bomb shockwave uses larger arguments than the lava one (5, 9, 0.9 against 2.5,
            // 4, 0.3), and it alone passes 40 as the last value.
            Impacts.shockwave(level, at, 5f, 9f, 0.9f, src, this, 40);
            ModNetwork.shake(level, at, 0.25f, 28f, 12);
            // Volume 4 with a pitch drawn from 0.9 to 1.1.
            level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_,
                    ModSounds.VOLCANIC_BOMB_IMPACT.get(),
                    SoundSource.WEATHER, 4f, 0.9f + f_19796_.m_188501_() * 0.2f);
        } else {
            Impacts.fireSplash(level, BlockChangeQueue.MISC, at, 2, 3, f_19796_, true);
            Impacts.shockwave(level, at, 2.5f, 4f, 0.3f, src, this, 0);
            level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_,
                    ModSounds.LAVA_BURST.get(), SoundSource.WEATHER, 2f, 1.0f);
        }
        // Shared by both kinds: the size argument is 2.5 for bombs and 1.0 otherwise, and kind()
        // is sent so the client can tell them apart.
        ModNetwork.fx(level, FxPacket.Kind.BOMB_IMPACT, at,
                Vec3.f_82478_, kind() == BOMB ? 2.5f : 1.0f, kind(), 96.0);
    }

    /**
     * Reads the same "Kind" key that the save method writes.
     */
    @Override
    protected void m_7378_(CompoundTag tag) { f_19804_.m_135381_(KIND, tag.m_128451_("Kind")); }
    @Override
    protected void m_7380_(CompoundTag tag) { tag.m_128405_("Kind", kind()); }
}
