/*
 * Models a hail projectile that either starts just below a living shooter's eyes (thrown) or is
 * placed with a position, velocity and size (falling), and only falling sets the natural flag.
 * Size is kept in synced data with default 0, while natural is a plain field; m_7380_ and m_7378_
 * write both to the tag under Natural and Size and read them back. m_5790_ deals damage by size
 * for natural stones, and m_8060_ lets natural stones queue block destruction through
 * DisasterManager and sometimes drop an item. m_6532_ then broadcasts event 3, plays the impact
 * sound and removes the stone, and m_7822_ turns event 3 into spray particles.
 */
package com.norvino.sigilsofruin.entity;

import com.norvino.sigilsofruin.disaster.BlockChangeQueue;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.registry.ModEntities;
import com.norvino.sigilsofruin.registry.ModItems;
import com.norvino.sigilsofruin.registry.ModParticles;
import com.norvino.sigilsofruin.registry.ModSounds;
import com.norvino.sigilsofruin.registry.ModTags;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/** A lump of hail, either thrown by a living entity or falling from a storm.
 *  Storm hail breaks hail-breakable blocks it lands on, and bigger stones
 *  hit harder. */
public class HailstoneEntity extends ThrowableProjectile {

    /**
     * Synced stone size, registered with default 0 in m_8097_; only falling and m_7378_ change it,
     * and 0 is the lowest tier for both damage and drop chance.
     */
    private static final EntityDataAccessor<Integer> SIZE =
            SynchedEntityData.m_135353_(HailstoneEntity.class, EntityDataSerializers.f_135028_);

    /** Falling storm hail vs. a thrown projectile — only the former
     *  breaks blocks and drops hailstones; both shatter on impact. */
    protected boolean natural;

    /**
     * spinO holds the value spin had before the latest step of 25 in m_8119_; spin grows without
     * bound.
     */
    public float spin, spinO;
    public final AnimationState animation = new AnimationState();

    public HailstoneEntity(EntityType<? extends HailstoneEntity> type, Level level) {
        super(type, level);
    }

    /** A stone thrown by {@code shooter}, starting just below its eyes. */
    public static HailstoneEntity thrown(Level level, LivingEntity shooter) {
        HailstoneEntity h = new HailstoneEntity(ModEntities.HAILSTONE.get(), level);
        // Thrown stones leave natural false and size 0, so they get the lighter gravity value, a
        // flat damage of 2 and no block breaking or drops.
        h.m_5602_(shooter);
        // Spawns at the shooter's x and z, 0.1 below its m_20188_ height.
        h.m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        return h;
    }

    /** A single stone out of a storm's shower. A larger {@code size} hits
     *  harder and drops a hailstone more often. */
    public static HailstoneEntity falling(Level level, Vec3 pos, Vec3 velocity, int size) {
        HailstoneEntity h = new HailstoneEntity(ModEntities.HAILSTONE.get(), level);
        h.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        h.m_20256_(velocity);
        // natural is set only here and in m_7378_, so any stone not built through falling stays a
        // thrown stone.
        h.natural = true;
        h.f_19804_.m_135381_(SIZE, size);
        return h;
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(SIZE, 0);
    }

    public int size() {
        return f_19804_.m_135370_(SIZE);
    }

    /** Storm hail falls faster than thrown hail. */
    @Override
    protected float m_7139_() {
        // Natural stones return 0.06, twice the 0.03 of thrown stones.
        return natural ? 0.06f : 0.03f;
    }

    @Override
    public void m_8119_() {
        spinO = spin;
        spin += 25.0f;
        if (m_9236_().f_46443_) {
            animation.m_216982_(f_19797_);
        }
        super.m_8119_();
        // When f_46443_ is false, the stone is discarded once f_19797_ passes 300 or m_46749_ is
        // false for its current block position.
        if (!m_9236_().f_46443_ && (f_19797_ > 300 || !m_9236_().m_46749_(m_20183_()))) {
            m_146870_();
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        // Example: a natural stone of size 3 deals 7, size 1 deals 4 and size 0 deals 1.5; a
        // thrown stone deals 2 whatever its size.
        float damage = natural
                ? (size() >= 2 ? 7f : size() == 1 ? 4f : 1.5f)
                : 2f;
        // When m_19749_ is null, as for storm hail made by falling, the stone itself is attributed
        // as the damage's entity.
        result.m_82443_().m_6469_(
                ModDamageTypes.source(m_9236_(), damageType(),
                        m_19749_() == null ? this : m_19749_()),
                damage);
    }

    /** The damage type dealt on hit; subclasses may override it. */
    protected ResourceKey<DamageType> damageType() {
        return ModDamageTypes.HAILSTONE;
    }

    /** Storm hail breaks hail-breakable blocks it lands on and sometimes
     *  leaves a hailstone behind. */
    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        // Block breaking and drops only run when the level is a ServerLevel.
        if (!(m_9236_() instanceof ServerLevel level)) return;
        BlockPos pos = result.m_82425_();
        BlockState state = level.m_8055_(pos);
        if (natural && state.m_204336_(ModTags.Blocks.HAIL_BREAKABLE)) {
            // Destruction is queued rather than done at once, and the queue is given a predicate
            // that repeats the hail-breakable test.
            DisasterManager.get(level).queue().destroy(BlockChangeQueue.MISC, pos, true,
                    s -> s.m_204336_(ModTags.Blocks.HAIL_BREAKABLE));
        }
        // Drop chance is 1 in 3 for size 1 or more and 1 in 12 for size 0; thrown stones never
        // drop.
        if (natural && f_19796_.m_188503_(size() >= 1 ? 3 : 12) == 0) {
            m_5552_(new ItemStack(ModItems.HAILSTONE.get()), 0.2f);
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!m_9236_().f_46443_) {
            // Event byte 3 is matched in m_7822_ to spawn spray particles, and the stone is
            // removed right after, so one impact ends it.
            m_9236_().m_7605_(this, (byte) 3);
            // Volume is 0.35 for natural stones and 0.6 for thrown ones; pitch is 0.9 plus up to
            // 0.4 times a random float.
            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), ModSounds.HAIL_IMPACT.get(),
                    SoundSource.WEATHER, natural ? 0.35f : 0.6f, 0.9f + f_19796_.m_188501_() * 0.4f);
            m_146870_();
        }
    }

    @Override
    public void m_7822_(byte id) {
        if (id == 3) {
            // Six particles, each with horizontal speed within ±0.15 and upward speed up to 0.25,
            // for m_188500_ values in [0, 1).
            for (int i = 0; i < 6; i++) {
                m_9236_().m_7106_(ModParticles.HAIL_SPRAY.get(), m_20185_(), m_20186_(), m_20189_(),
                        (f_19796_.m_188500_() - 0.5) * 0.3, f_19796_.m_188500_() * 0.25,
                        (f_19796_.m_188500_() - 0.5) * 0.3);
            }
        } else {
            // Any other event id is left to the superclass.
            super.m_7822_(id);
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Natural", natural);
        tag.m_128405_("Size", size());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        natural = tag.m_128471_("Natural");
        // Size goes back into synced data so that size() and the damage and drop tiers see the
        // restored value.
        f_19804_.m_135381_(SIZE, tag.m_128451_("Size"));
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
