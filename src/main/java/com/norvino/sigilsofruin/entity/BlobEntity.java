/*
 * A mass of lava or water moves through blocks under a signed gravity with 2% drag per tick, with
 * its rise optionally damped above a hover altitude. Server side, once it falls faster than 0.05
 * per tick and the block below its next position is not air and either passes m_280555_ or holds
 * fluid, burst() hurts or douses nearby living entities, places up to volume blocks around the
 * landing spot and discards the blob. A synced SIZE, derived from the cube root of volume, drives
 * both its hitbox and the reach of its effects. An owner UUID ties it to a disaster found through
 * DisasterManager; a rising blob whose owner has vanished is forced to fall. All movement state is
 * saved and restored.
 */
package com.norvino.sigilsofruin.entity;

import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.disaster.WardRegistry;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.registry.ModEntities;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * A moving mass of lava or water.
 *
 * <p>It stands for {@link #volume} blocks and places them around the spot where it lands.
 */
public class BlobEntity extends Entity {

    /**
     * Synced to clients; any change triggers a recompute of the hitbox in m_7350_.
     */
    private static final EntityDataAccessor<Float> SIZE =
            SynchedEntityData.m_135353_(BlobEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Null disables the orphan check in the tick.
     */
    @Nullable private UUID owner;
    /** Downward acceleration per tick; negative makes it rise. */
    private double gravity = -0.02;
    /** When non-NaN, the altitude above which its rise is damped. */
    private double hoverY = Double.NaN;
    /**
     * Counts up each server tick; passing maxLife forces the blob to fall.
     */
    private int life;
    private int maxLife = 6000;

    /** Blocks of mass represented, placed when it bursts. */
    private int volume = 4;

    public BlobEntity(EntityType<? extends BlobEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public static BlobEntity create(ServerLevel level, boolean lava, Vec3 at, int volume, @Nullable UUID owner) {
        BlobEntity e = new BlobEntity(lava ? ModEntities.LAVA_BLOB.get() : ModEntities.WATER_BLOB.get(), level);
        e.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        e.owner = owner;
        // Volume is kept at least 1, while the size below uses the raw argument; the 0.7 floor
        // covers 0 or negative input.
        e.volume = Math.max(1, volume);
        // Cube root, not linear: volume is what it holds, not how big it looks.
        e.f_19804_.m_135381_(SIZE, (float) Mth.m_14008_(Math.cbrt(volume) * 0.9, 0.7, 3.0));
        // Recomputes dimensions now that SIZE is set: volume 8 gives cube root 2 and size 1.8, a
        // 3.6 block box; volume 64 would give 3.6 but is clamped to 3.0.
        e.m_6210_();
        return e;
    }

    /**
     * Lava or water is decided by the entity type chosen in create(), not by a stored flag.
     */
    public boolean isLava() { return this.m_6095_() == ModEntities.LAVA_BLOB.get(); }
    public float size() { return this.f_19804_.m_135370_(SIZE); }
    /**
     * Returns this so create(...).gravity(...).hover(...) can be chained.
     */
    public BlobEntity gravity(double g) { this.gravity = g; return this; }
    /** Damp any rise above this altitude. */
    public BlobEntity hover(double y) { this.hoverY = y; return this; }
    @Nullable public UUID owner() { return this.owner; }

    /**
     * Placeholder size until create() or loading sets the real one.
     */
    @Override protected void m_8097_() { this.f_19804_.m_135372_(SIZE, 1.0F); }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Lets the client resize its hitbox when a new SIZE arrives.
        if (SIZE.equals(key)) this.m_6210_();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Box edge is twice the size, so the clamp range 0.7 to 3.0 gives boxes of 1.4 to 6.0.
        float s = size() * 2.0F;
        return EntityDimensions.m_20395_(s, s);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            // Lava drips on about one tick in three, water on one in six, spread across the blob's
            // width.
            if (this.f_19796_.m_188503_(isLava() ? 3 : 6) == 0) {
                this.m_9236_().m_7106_(isLava() ? ParticleTypes.f_123756_ : ParticleTypes.f_123803_,
                        this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * size(), this.m_20186_(),
                        this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * size(), 0, 0, 0);
            }
            return;
        }

        ServerLevel level = (ServerLevel) this.m_9236_();
        // The owner lookup runs only every 100 ticks, only while gravity is negative, and only
        // while an owner is set.
        if (++this.life > this.maxLife
                // Past its lifetime, or still rising after its owner is gone: let it fall.
                || (this.owner != null && this.life % 100 == 0
                && DisasterManager.get(level).byId(this.owner) == null && this.gravity < 0)) {
            // Max keeps a stronger existing downward pull; clearing hoverY stops the damping.
            this.gravity = Math.max(this.gravity, 0.06);
            this.hoverY = Double.NaN;
        }

        // Gravity is subtracted, then drag applied: from rest with gravity 0.06 the first step is
        // -0.0588, with the default -0.02 it is +0.0196.
        Vec3 m = this.m_20184_().m_82520_(0, -this.gravity, 0).m_82490_(0.98);
        // Only upward motion above hoverY is damped: vertical to 30% and horizontal to 90% on each
        // such tick.
        if (!Double.isNaN(this.hoverY) && this.m_20186_() >= this.hoverY && m.f_82480_ > 0) {
            // Damp the rise and drift once at the hover altitude.
            m = new Vec3(m.f_82479_ * 0.9, m.f_82480_ * 0.3, m.f_82481_ * 0.9);
        }
        this.m_20256_(m);

        // Moves freely through blocks; leaving loaded chunks or dropping below the world discards it.
        Vec3 next = this.m_20182_().m_82549_(m);
        // Tested on the next position; discarding here skips burst(), so nothing is placed.
        if (!level.m_46749_(BlockPos.m_274446_(next)) || next.f_82480_ < level.m_141937_()) {
            this.m_146870_();
            return;
        }

        // Rising or slowly sinking blobs pass through blocks without bursting.
        if (m.f_82480_ < -0.05) {
            // Probes half the size below the next centre, so a size 2 blob checks 1 block under
            // it.
            BlockPos below = BlockPos.m_274561_(next.f_82479_, next.f_82480_ - size() * 0.5, next.f_82481_);
            BlockState st = level.m_8055_(below);
            // Burst when falling onto solid ground or fluid.
            if (!st.m_60795_() && (st.m_280555_() || !st.m_60819_().m_76178_())) {
                this.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
                // The position moves to the landing point first so the effects and searches in
                // burst() centre there; blocks start one above the probed block.
                burst(level, below.m_7494_());
                return;
            }
        }
        this.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);

        // Every 5th tick a lava blob sets overlapping living entities on fire and deals 3 damage;
        // water blobs skip this.
        if (isLava() && this.f_19797_ % 5 == 0) {
            for (Entity e : level.m_6249_(this, this.m_20191_(), o -> o instanceof LivingEntity)) {
                e.m_20254_(6);
                e.m_6469_(ModDamageTypes.source(level, ModDamageTypes.GRAVITY), 3.0F);
            }
        }
    }

    private void burst(ServerLevel level, BlockPos at) {
        boolean lava = isLava();
        level.m_8767_(lava ? ParticleTypes.f_123756_ : ParticleTypes.f_123769_,
                this.m_20185_(), this.m_20186_(), this.m_20189_(), 40, size(), 0.5, size(), 0.3);
        level.m_8767_(lava ? ParticleTypes.f_123755_ : ParticleTypes.f_123796_,
                this.m_20185_(), this.m_20186_(), this.m_20189_(), 12, size(), 0.5, size(), 0.05);
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                lava ? SoundEvents.f_12031_ : SoundEvents.f_11917_, SoundSource.BLOCKS, 2.0F + size(),
                0.6F + this.f_19796_.m_188501_() * 0.3F);

        // A cube reaching 2.5 times the size each way from the centre: size 2 reaches 5 blocks.
        for (Entity e : level.m_6249_(this,
                new AABB(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_20185_(), this.m_20186_(), this.m_20189_()).m_82400_(size() * 2.5),
                o -> o instanceof LivingEntity)) {
            if (lava) {
                e.m_20254_(8);
                e.m_6469_(ModDamageTypes.source(level, ModDamageTypes.GRAVITY), 4.0F);
            } else {
                // Water blobs call m_20095_ on them instead of burning or hurting them.
                e.m_20095_();
            }
        }

        // Place up to volume blocks on open ground around the landing spot: water, or lava crust
        // and occasional fire.
        if (SorConfig.COMMON.blockDestruction.get()) {
            // Placement needs the config flag, and every cell is checked against the ward
            // registry.
            WardRegistry wards = WardRegistry.get(level);
            int placed = 0;
            // r = ceil(size) gives a (2r+1) square per layer over two layers; size 1.8 gives r 2
            // and 50 cells, of which volume 8 fills the first 8 that qualify in y, x, z order.
            int r = (int) Math.ceil(size());
            for (int y = 0; y <= 1 && placed < volume; y++) {
                for (int x = -r; x <= r && placed < volume; x++) {
                    for (int z = -r; z <= r && placed < volume; z++) {
                        BlockPos p = at.m_7918_(x, y, z);
                        // Unloaded or warded cells are skipped and do not use up volume.
                        if (!level.m_46749_(p) || wards.isWarded(p)) continue;
                        BlockState cur = level.m_8055_(p);
                        BlockState below = level.m_8055_(p.m_7495_());
                        // Only air cells above a non-air block qualify; states are read live, so a
                        // block placed in the lower layer can support one in the upper layer.
                        if (cur.m_60795_() && !below.m_60795_()) {
                            if (lava) {
                                // Lava places fire on about one cell in three where fire can go,
                                // otherwise cooling crust; flag 3 on both branches.
                                level.m_7731_(p, f_19796_.m_188503_(3) == 0
                                        && BaseFireBlock.m_49255_(level, p, Direction.UP)
                                        ? BaseFireBlock.m_49245_(level, p)
                                        : ModBlocks.COOLING_LAVA_CRUST.get().m_49966_(), 3);
                            } else {
                                level.m_7731_(p, Blocks.f_49990_.m_49966_(), 3);
                            }
                            placed++;
                        }
                    }
                }
            }
        }
        // Discarded whether or not blocks were placed.
        this.m_146870_();
    }

    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_6783_(double d) {
        // Render range is 192 blocks times m_20150_(), compared in squared form.
        double range = 192 * this.m_20150_();
        return d < range * range;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.f_19804_.m_135381_(SIZE, tag.m_128457_("Size"));
        this.gravity = tag.m_128459_("Gravity");
        // HoverY is written only when set, so its absence restores NaN.
        this.hoverY = tag.m_128441_("HoverY") ? tag.m_128459_("HoverY") : Double.NaN;
        this.life = tag.m_128451_("Life");
        // Tags without MaxLife fall back to the same 6000 as a new blob.
        this.maxLife = tag.m_128441_("MaxLife") ? tag.m_128451_("MaxLife") : 6000;
        // Same floor of 1 that create() applies.
        this.volume = Math.max(1, tag.m_128451_("Volume"));
        this.owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        // Resizes from the loaded size, since setting SIZE during load may not reach m_7350_
        // before this.
        this.m_6210_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Size", size());
        tag.m_128347_("Gravity", this.gravity);
        if (!Double.isNaN(this.hoverY)) tag.m_128347_("HoverY", this.hoverY);
        tag.m_128405_("Life", this.life);
        tag.m_128405_("MaxLife", this.maxLife);
        tag.m_128405_("Volume", this.volume);
        if (this.owner != null) tag.m_128362_("Owner", this.owner);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
