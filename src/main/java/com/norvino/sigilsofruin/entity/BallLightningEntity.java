/*
 * Server side, a floating charge counts its life down, drifts sideways in a random direction that
 * changes every 40 ticks, and eases its height toward a bobbing hover point over the surface under
 * it. Every 14 ticks it strikes the nearest living target in reach with damage, an arc effect and
 * a sound, and sometimes sets fire at the target's feet. When its life runs out, or its block
 * position is no longer loaded, pop() releases a shockwave, effects and sound and discards it. The
 * client only animates, spawns crackle particles, hums and applies the motion the server set. Only
 * the remaining life is saved.
 */
package com.norvino.sigilsofruin.entity;

import com.norvino.sigilsofruin.disaster.BlockChangeQueue;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.disaster.DisasterUtil;
import com.norvino.sigilsofruin.disaster.Impacts;
import com.norvino.sigilsofruin.network.FxPacket;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.registry.ModEntities;
import com.norvino.sigilsofruin.registry.ModSounds;

import java.util.Comparator;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/** Drifts a little above the surface, zapping nearby creatures, and pops once its charge is spent. */
public class BallLightningEntity extends Entity {
    /**
     * Only used if the constructor runs alone; create() replaces it with a random 240 to 439.
     */
    private int life = 300;
    /**
     * Horizontal step per tick, zero until the first refresh, and zero again after loading because
     * it is not saved.
     */
    private Vec3 wander = Vec3.f_82478_;

    /** Countdown for the zap flash. */
    public int zapFlash;
    /** Idle animation, started on the client tick. */
    public final AnimationState animation = new AnimationState();

    public BallLightningEntity(EntityType<? extends BallLightningEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public static BallLightningEntity create(Level level, Vec3 pos) {
        BallLightningEntity e = new BallLightningEntity(ModEntities.BALL_LIGHTNING.get(), level);
        e.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        // The bound 200 gives 0 to 199, so life lands between 240 and 439 ticks.
        e.life = 240 + level.f_46441_.m_188503_(200);
        return e;
    }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        // Copies the current position into these fields before anything moves the ball, so they
        // hold where it started this tick.
        this.f_19854_ = this.m_20185_();
        this.f_19855_ = this.m_20186_();
        this.f_19856_ = this.m_20189_();
        super.m_8119_();
        if (this.zapFlash > 0) this.zapFlash--;

        // The client branch returns early, so countdown, drift, zaps and popping happen only on
        // the server.
        if (this.m_9236_().f_46443_) {
            this.animation.m_216982_(this.f_19797_);
            // Crackle particles around the ball.
            if (this.f_19796_.m_188503_(2) == 0) {
                this.m_9236_().m_7106_(ParticleTypes.f_175830_,
                        this.m_20185_() + (this.f_19796_.m_188500_() - 0.5),
                        this.m_20186_() + 0.4 + (this.f_19796_.m_188500_() - 0.5),
                        this.m_20189_() + (this.f_19796_.m_188500_() - 0.5), 0, 0, 0);
            }
            // Hum once every 40 ticks of the tick counter.
            if (this.f_19797_ % 40 == 0) {
                this.m_9236_().m_7785_(this.m_20185_(), this.m_20186_(), this.m_20189_(), ModSounds.BALL_LIGHTNING_HUM.get(),
                        SoundSource.WEATHER, 0.6F, 1.0F, false);
            }
            // Move by the motion synced from the server.
            Vec3 m = this.m_20184_();
            // The client has no drift logic of its own, so it applies the motion vector the server
            // stored with m_20256_.
            this.m_6034_(this.m_20185_() + m.f_82479_, this.m_20186_() + m.f_82480_, this.m_20189_() + m.f_82481_);
            return;
        }

        // Pre-decrement: a ball with life 1 pops on this tick, and a loaded tag without Life reads
        // 0 and pops on its next server tick.
        if (!this.m_9236_().m_46749_(this.m_20183_()) || --this.life <= 0) {
            pop();
            return;
        }

        if (this.f_19797_ % 40 == 1) {
            // A random flat direction normalised and scaled to 0.12 blocks per tick, refreshed at
            // each tick count where count % 40 is 1.
            this.wander = new Vec3(this.f_19796_.m_188500_() - 0.5, 0.0, this.f_19796_.m_188500_() - 0.5).m_82541_().m_82490_(0.12);
        }
        // Hover about a block and a half above the surface, bobbing, easing toward that height.
        int ground = DisasterUtil.surfaceY(this.m_9236_(), (int) Math.floor(this.m_20185_()),
                (int) Math.floor(this.m_20189_()), Heightmap.Types.MOTION_BLOCKING);
        // Integer.MIN_VALUE means no surface was found, so it holds its height; otherwise ground
        // 64 gives a target between 65.1 and 65.9, with a bob period near 42 ticks.
        double target = ground == Integer.MIN_VALUE ? this.m_20186_() : ground + 1.5 + Math.sin(this.f_19797_ * 0.15) * 0.4;
        // Closes a tenth of the height gap each tick: 2 blocks below target, it rises 0.2.
        Vec3 m = new Vec3(this.wander.f_82479_, (target - this.m_20186_()) * 0.1, this.wander.f_82481_);
        // Stored as the motion so the client can replay the same step.
        this.m_20256_(m);
        this.m_6034_(this.m_20185_() + m.f_82479_, this.m_20186_() + m.f_82480_, this.m_20189_() + m.f_82481_);

        // The cast holds because the client branch already returned.
        if (this.f_19797_ % 14 == 0) zap((ServerLevel) this.m_9236_());
    }

    private void zap(ServerLevel level) {
        // Searches the bounding box grown 6 blocks each way (a box, not a sphere) for living,
        // alive entities passing DisasterUtil.affectable, and keeps the one closest by squared
        // distance.
        LivingEntity target = level.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(6.0),
                e -> e.m_6084_() && DisasterUtil.affectable(e)).stream()
                .min(Comparator.comparingDouble(e -> e.m_20280_(this))).orElse(null);
        if (target == null) return;

        target.m_6469_(ModDamageTypes.source(level, ModDamageTypes.BALL_LIGHTNING, this), 5.0F);
        Vec3 from = this.m_20182_().m_82520_(0, 0.4, 0);
        // The arc runs from 0.4 above the ball to the target's mid-height.
        Vec3 to = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        // Draw the arc from the ball to the target.
        ModNetwork.fx(level, FxPacket.Kind.LIGHTNING_ARC, from, to, 0xBFE6FF, 1.0F, 96);
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), ModSounds.BALL_LIGHTNING_ZAP.get(),
                SoundSource.WEATHER, 1.5F, 0.9F + this.f_19796_.m_188501_() * 0.3F);
        // About one zap in four queues a fire placement at the target's block position.
        if (this.f_19796_.m_188503_(4) == 0) {
            Impacts.placeFire(DisasterManager.get(level).queue(), BlockChangeQueue.MISC, target.m_20183_());
        }
    }

    private void pop() {
        ServerLevel level = (ServerLevel) this.m_9236_();
        // Shockwave centred on the ball, then a vertical arc 2.5 blocks tall, a louder and lower
        // zap, and removal.
        Impacts.shockwave(level, this.m_20182_(), 3.0F, 4.0F, 0.6F,
                ModDamageTypes.source(level, ModDamageTypes.BALL_LIGHTNING, this), this, 0);
        ModNetwork.fx(level, FxPacket.Kind.LIGHTNING_ARC, this.m_20182_(), this.m_20182_().m_82520_(0, 2.5, 0),
                0xFFFFFF, 2.0F, 96);
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), ModSounds.BALL_LIGHTNING_ZAP.get(),
                SoundSource.WEATHER, 3.0F, 0.6F);
        this.m_146870_();
    }

    @Override public boolean m_6087_() { return false; }
    /**
     * The argument is compared with 160 squared, a squared distance of 160 blocks.
     */
    @Override public boolean m_6783_(double d) { return d < 160 * 160; }

    @Override protected void m_7378_(CompoundTag tag) { this.life = tag.m_128451_("Life"); }
    @Override protected void m_7380_(CompoundTag tag) { tag.m_128405_("Life", this.life); }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
