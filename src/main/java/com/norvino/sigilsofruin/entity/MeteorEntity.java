/*
 * Simulates a falling meteor whose size tier drives its model scale, hitbox, trail, contact damage
 * and impact effects. The tier and a moon-fragment flag live in synced entity data, so client-side
 * trail particles and the hitbox read the same values the server set in create. On impact,
 * server-side onImpact picks a crater radius and shockwave from the tier, then sends shake, sound
 * and FX packets. For moon fragments it also queues lunar blocks and may drop an item. craterScale
 * is not synced; it is used only on impact and is persisted with the other two values.
 */
package com.norvino.sigilsofruin.entity;

import com.norvino.sigilsofruin.disaster.BlockChangeQueue;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.Impacts;
import com.norvino.sigilsofruin.network.FxPacket;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModCriteria;
import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.registry.ModEntities;
import com.norvino.sigilsofruin.registry.ModItems;
import com.norvino.sigilsofruin.registry.ModParticles;
import com.norvino.sigilsofruin.registry.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A falling meteor. On impact it carves a crater with {@link Impacts#crater}
 *  and sends out a shockwave, both scaled by its size; the largest tier is an
 *  extinction-level event. */
public class MeteorEntity extends FallingHazardEntity {

    /**
     * These are the tier values stored in SIZE. modelScale and onImpact treat any other value,
     * such as a larger or negative number read from a tag, like EXTINCTION through their default
     * branches.
     */
    public static final int SMALL = 0, MEDIUM = 1, LARGE = 2, EXTINCTION = 3;

    /**
     * Kept in synced data rather than a plain field so the client sees the tier for particle
     * counts and the hitbox.
     */
    private static final EntityDataAccessor<Integer> SIZE =
            SynchedEntityData.m_135353_(MeteorEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> MOON =
            SynchedEntityData.m_135353_(MeteorEntity.class, EntityDataSerializers.f_135035_);

    /** Crater-size multiplier set at spawn. */
    private float craterScale = 1f;

    public MeteorEntity(EntityType<? extends MeteorEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Size must be set before m_6210_ so the hitbox is computed from the new tier. Because SIZE is
     * synced, m_7350_ repeats that step when the value reaches the client.
     */
    public static MeteorEntity create(Level level, Vec3 pos, Vec3 velocity, int size, float craterScale) {
        MeteorEntity m = new MeteorEntity(ModEntities.METEOR.get(), level);
        m.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        m.m_20256_(velocity);
        m.f_19804_.m_135381_(SIZE, size);
        m.craterScale = craterScale;
        m.m_6210_();
        return m;
    }

    @Override
    protected void m_8097_() {
        // Every meteor starts as SMALL and not lunar until create or moonFragment overrides these
        // values.
        f_19804_.m_135372_(SIZE, SMALL);
        f_19804_.m_135372_(MOON, false);
    }

    /** Marks this meteor as a fragment of the moon: it trails lunar dust and
     *  moon debris and scatters lunar blocks at the impact. */
    public MeteorEntity moonFragment() {
        // Returns this so it can be chained onto create, as in create(...).moonFragment().
        f_19804_.m_135381_(MOON, true);
        return this;
    }

    public boolean isMoonFragment() {
        return f_19804_.m_135370_(MOON);
    }

    public int size() {
        return f_19804_.m_135370_(SIZE);
    }

    /** Model scale per tier — the hitbox tracks it. */
    public float modelScale() {
        // For example, LARGE gives a 2.4-wide model, which m_6972_ turns into a 2.4 by 2.4 box.
        return switch (size()) {
            case SMALL -> 0.6f;
            case MEDIUM -> 1.2f;
            case LARGE -> 2.4f;
            default -> 6f;
        };
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        float s = modelScale();
        return EntityDimensions.m_20395_(s, s);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Only a size change alters the dimensions, so other synced keys skip the recompute.
        if (SIZE.equals(key)) m_6210_();
    }

    @Override
    protected double gravity() {
        return 0.01;
    }

    @Override
    protected int maxAge() {
        return 900;
    }

    @Override
    protected void clientTick() {
        int size = size();
        // Particle count grows with the tier: SMALL 2, MEDIUM 5, LARGE 8, EXTINCTION 11 per tick.
        int n = 2 + size * 3;
        float s = modelScale();
        Vec3 v = m_20184_();
        for (int i = 0; i < n; i++) {
            double t = f_19796_.m_188500_();
            // Each point lies a random fraction t of one velocity step behind the meteor, jittered
            // by up to ±0.3 of the model scale on each axis. The y coordinate is also lifted to
            // the model's centre.
            double x = m_20185_() - v.f_82479_ * t + (f_19796_.m_188500_() - 0.5) * s * 0.6;
            double y = m_20186_() + s * 0.5 - v.f_82480_ * t + (f_19796_.m_188500_() - 0.5) * s * 0.6;
            double z = m_20189_() - v.f_82481_ * t + (f_19796_.m_188500_() - 0.5) * s * 0.6;
            // a moon fragment trails lunar dust and moon debris instead of the usual trail and sparks
            m_9236_().m_6485_(isMoonFragment() ? ModParticles.LUNAR_DUST.get() : ParticleTypes.f_123744_,
                    true, x, y, z, -v.f_82479_ * 0.05, -v.f_82480_ * 0.05, -v.f_82481_ * 0.05);
            // Even indices add a slowly rising particle, so n = 5 yields three, at i = 0, 2 and 4.
            if (i % 2 == 0) {
                m_9236_().m_6485_(ParticleTypes.f_123755_, true, x, y, z, 0, 0.02, 0);
            }
            // Every third index adds a spark or debris particle with a random drift of up to ±0.1
            // per axis, so n = 5 yields two, at i = 0 and 3.
            if (i % 3 == 0) {
                m_9236_().m_6485_(isMoonFragment() ? ModParticles.MOON_DEBRIS.get() : ModParticles.METEOR_SPARK.get(), true, x, y, z,
                        (f_19796_.m_188500_() - 0.5) * 0.2, (f_19796_.m_188500_() - 0.5) * 0.2, (f_19796_.m_188500_() - 0.5) * 0.2);
            }
        }
        // LARGE and bigger tiers add one more particle a full velocity step behind the centre.
        if (size >= LARGE) {
            m_9236_().m_6485_(ParticleTypes.f_123778_, true,
                    m_20185_() - v.f_82479_, m_20186_() + s * 0.5 - v.f_82480_, m_20189_() - v.f_82481_, 0, 0.01, 0);
        }
    }

    @Override
    protected void onPassThrough(Entity entity) {
        // Contact damage is 6 + 6 × size: 6, 12, 18 and 24 for the four tiers.
        entity.m_6469_(ModDamageTypes.source(m_9236_(), ModDamageTypes.METEOR, this), 6 + size() * 6);
        entity.m_20254_(5);
    }

    @Override
    protected void onImpact(Vec3 at, @Nullable BlockHitResult block) {
        // Assumes a server level; the cast throws if this runs on a client level.
        ServerLevel level = (ServerLevel) m_9236_();
        int size = size();
        // Steam FX replaces the impact FX only when a block hit is given and the fluid state at
        // that block is not empty. With no block hit, water stays false.
        boolean water = block != null && !level.m_6425_(block.m_82425_()).m_76178_();
        DamageSource damage = ModDamageTypes.source(level, ModDamageTypes.METEOR, this);
        // Each switch branch assigns radius, which keeps it definitely assigned for the FX call
        // after the switch.
        float radius;
        switch (size) {
            case SMALL -> {
                radius = 1.6f * craterScale;
                // Unlike the larger tiers, SMALL passes a fixed 1.2 as the second size argument
                // instead of a fraction of the radius.
                Impacts.crater(level, BlockChangeQueue.MISC, at, radius, 1.2f, f_19796_, true, 0);
                Impacts.shockwave(level, at, 4f, 5f, 0.6f, damage, this, 0);
                level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, ModSounds.METEOR_IMPACT.get(), SoundSource.WEATHER, 2.5f, 1.4f);
            }
            case MEDIUM -> {
                radius = 3.5f * craterScale;
                Impacts.crater(level, BlockChangeQueue.MISC, at, radius, radius * 0.6f, f_19796_, true, 0);
                Impacts.shockwave(level, at, 8f, 10f, 1f, damage, this, 60);
                ModNetwork.shake(level, at, 0.35f, 40f, 20);
                level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, ModSounds.METEOR_IMPACT.get(), SoundSource.WEATHER, 5.0f, 1.0f);
            }
            case LARGE -> {
                // The random term makes the base radius range from 8 up to just under 14 before
                // scaling. The shockwave reach follows it, so a radius of 10 gives 25.
                radius = (8f + f_19796_.m_188501_() * 6f) * craterScale;
                Impacts.crater(level, BlockChangeQueue.MISC, at, radius, radius * 0.5f, f_19796_, true, 2);
                Impacts.shockwave(level, at, radius * 2.5f, 16f, 2.2f, damage, this, 160);
                ModNetwork.shake(level, at, 0.8f, 140f, 50);
                level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, ModSounds.METEOR_IMPACT.get(), SoundSource.WEATHER, 12.0f, 0.6f);
            }
            default -> {
                radius = 30f * craterScale;
                Impacts.crater(level, BlockChangeQueue.MISC, at, radius, radius * 0.45f, f_19796_, true, 4);
                Impacts.shockwave(level, at, radius * 2.2f, 40f, 4f, damage, this, 400);
                ModNetwork.shake(level, at, 1.0f, 300f, 120);
                level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, ModSounds.METEOR_IMPACT.get(), SoundSource.WEATHER, 30.0f, 0.5f);
                // Only players within 200 of the impact point get the extinction criterion.
                for (ServerPlayer p : level.m_8795_(player -> player.m_20182_().m_82554_(at) < 200)) {
                    ModCriteria.DISASTER.trigger(p, "extinction", DisasterType.METEOR_SHOWER);
                }
            }
        }
        // FX reach grows with the crater: a SMALL hit at scale 1 gives 96 + 12.8 = 108.8, and an
        // EXTINCTION hit gives 96 + 240 = 336.
        ModNetwork.fx(level, water ? FxPacket.Kind.STEAM : FxPacket.Kind.METEOR_IMPACT,
                at, m_20184_(), radius, size, 96f + radius * 8f);

        // a moon fragment scatters moon dust and lunar rock around the impact
        // and sometimes leaves a lunar fragment behind
        if (isMoonFragment()) {
            BlockPos c = BlockPos.m_274446_(at);
            // Makes 3 + 3 × size attempts (3, 6, 9 or 12), each at a random offset of −2..2 on x
            // and z and −1..1 on y around the impact block. The predicate only lets a block be
            // placed where the current state passes m_60795_ or m_247087_. About one placement in
            // three is moon dust, the rest lunar rock.
            for (int i = 0; i < 3 + size * 3; i++) {
                BlockPos p = c.m_7918_(f_19796_.m_188503_(5) - 2, f_19796_.m_188503_(3) - 1, f_19796_.m_188503_(5) - 2);
                DisasterManager.get(level).queue().setIf(BlockChangeQueue.MISC, p,
                        (f_19796_.m_188503_(3) == 0 ? ModBlocks.MOON_DUST.get() : ModBlocks.LUNAR_ROCK.get()).m_49966_(),
                        BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                        st -> st.m_60795_() || st.m_247087_(), null);
            }
            // Has a one-in-four chance of dropping a single lunar fragment one block above the
            // impact block.
            if (f_19796_.m_188503_(4) == 0) {
                Block.m_49840_(level, c.m_7494_(),
                        new ItemStack(ModItems.LUNAR_FRAGMENT.get()));
            }
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Keys must match those written in m_7380_. An old tag without CraterScale falls back to
        // the default of 1.
        f_19804_.m_135381_(SIZE, tag.m_128451_("Size"));
        f_19804_.m_135381_(MOON, tag.m_128471_("Moon"));
        craterScale = tag.m_128441_("CraterScale") ? tag.m_128457_("CraterScale") : 1f;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Writes all three values, including craterScale, so a reloaded meteor keeps its crater
        // size.
        tag.m_128405_("Size", size());
        tag.m_128379_("Moon", isMoonFragment());
        tag.m_128350_("CraterScale", craterScale);
    }
}
