/*
 * Simulates a block carried by a tornado or thrown as ejecta. Debris with no fling yet looks up
 * its funnel by UUID each server tick and is placed on a rising circle around it until its age
 * passes orbitTicks or the funnel is gone. fling then turns it into a body that falls with gravity
 * and drag until it lands, where it is either queued back into the world as a block or broken into
 * drops. While moving it damages nearby living things every fourth tick. A static per-dimension
 * counter follows live server-side instances through the world add and remove hooks, and the
 * client only interpolates position and draws fire particles.
 */
package com.norvino.sigilsofruin.entity;

import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.BlockChangeQueue;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.disaster.DisasterUtil;
import com.norvino.sigilsofruin.disaster.Impacts;
import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.registry.ModEntities;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * A block carried around a tornado or thrown as ejecta. While airborne it hurts
 * living things it touches; on landing it places itself if it is a full block,
 * otherwise it breaks apart.
 */
public class DebrisEntity extends Entity {
    /**
     * Synced so clients can render the carried block and show burning particles.
     */
    private static final EntityDataAccessor<BlockState> BLOCK =
            SynchedEntityData.m_135353_(DebrisEntity.class, EntityDataSerializers.f_135034_);
    private static final EntityDataAccessor<Boolean> BURNING =
            SynchedEntityData.m_135353_(DebrisEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Shared by every level, keyed by dimension; the counted flag below makes each entity add and
     * subtract at most once.
     */
    private static final Map<ResourceKey<Level>, Integer> COUNTS = new HashMap<>();
    /**
     * Null for ejecta and never saved, so reloaded debris cannot resume orbiting.
     */
    @Nullable
    private UUID tornado;
    private boolean flung;
    /**
     * Orbit angle in radians around the funnel axis, and height above the funnel's base.
     */
    private float angle;
    private float height;
    /**
     * Compared with the entity's total age, not with time spent orbiting.
     */
    private int orbitTicks = 80;
    private float angularSpeed = 0.22F;
    private boolean counted;
    /**
     * Scales fling velocity: horizontal by power, vertical by its square root, so power 4 gives ×4
     * sideways and ×2 upward.
     */
    private float flingPower = 1.0F;

    /**
     * Previous and current spin for render interpolation; it grows 22 per tick while orbiting and
     * 14 once flung.
     */
    public float spinO;
    public float spin;
    private int lerpSteps;
    private double lerpX;
    private double lerpY;
    private double lerpZ;

    public DebrisEntity(EntityType<? extends DebrisEntity> type, Level level) {
        super(type, level);
    }

    /**
     * The starting angle and height come from the spawn point's offset from the tornado, so the
     * first orbit step continues from where the block was. Orbit lasts until age 50–139, at
     * 0.16–0.28 rad per tick.
     */
    public static DebrisEntity orbiting(Level level, BlockState state, Vec3 pos, TornadoEntity tornado) {
        DebrisEntity d = new DebrisEntity(ModEntities.DEBRIS.get(), level);
        d.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        d.f_19804_.m_135381_(BLOCK, state);
        d.tornado = tornado.m_20148_();
        d.angle = (float) Math.atan2(pos.f_82481_ - tornado.m_20189_(), pos.f_82479_ - tornado.m_20185_());
        d.height = (float) (pos.f_82480_ - tornado.m_20186_());
        d.orbitTicks = 50 + level.f_46441_.m_188503_(90);
        d.angularSpeed = 0.16F + level.f_46441_.m_188501_() * 0.12F;
        return d;
    }

    /**
     * Starts already flung, so it never orbits and goes straight to the falling branch.
     */
    public static DebrisEntity ejecta(Level level, BlockState state, Vec3 pos, Vec3 velocity, boolean burning) {
        DebrisEntity d = new DebrisEntity(ModEntities.DEBRIS.get(), level);
        d.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        d.f_19804_.m_135381_(BLOCK, state);
        d.f_19804_.m_135381_(BURNING, burning);
        d.flung = true;
        d.m_20256_(velocity);
        return d;
    }

    public DebrisEntity withFlingPower(float power) {
        this.flingPower = power;
        return this;
    }

    public boolean isBurning() {
        return f_19804_.m_135370_(BURNING);
    }

    /**
     * Zero for a dimension that never had debris.
     */
    public static int count(Level level) {
        return COUNTS.getOrDefault(level.m_46472_(), 0);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(BLOCK, Blocks.f_50493_.m_49966_());
        f_19804_.m_135372_(BURNING, false);
    }

    public BlockState blockState() {
        return f_19804_.m_135370_(BLOCK);
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        if (!m_9236_().f_46443_ && !counted) {
            counted = true;
            COUNTS.merge(m_9236_().m_46472_(), 1, Integer::sum);
        }
    }

    @Override
    public void onRemovedFromWorld() {
        super.onRemovedFromWorld();
        if (!m_9236_().f_46443_ && counted) {
            counted = false;
            COUNTS.merge(m_9236_().m_46472_(), -1, Integer::sum);
        }
    }

    @Override
    public void m_8119_() {
        // Old position is captured before the superclass tick so rendering can interpolate from
        // it.
        this.f_19854_ = m_20185_();
        this.f_19855_ = m_20186_();
        this.f_19856_ = m_20189_();
        spinO = spin;
        spin += flung ? 14F : 22F;
        super.m_8119_();

        if (m_9236_().f_46443_) {
            if (lerpSteps > 0) {
                // Moves 1/lerpSteps of the remaining gap. With the 2 steps set by the lerp
                // override, that is half the gap, then the rest.
                m_6034_(m_20185_() + (lerpX - m_20185_()) / lerpSteps,
                        m_20186_() + (lerpY - m_20186_()) / lerpSteps,
                        m_20189_() + (lerpZ - m_20189_()) / lerpSteps);
                lerpSteps--;
            }
            if (isBurning() && f_19796_.m_188503_(2) == 0) {
                m_9236_().m_7106_(ParticleTypes.f_123744_, m_20185_(), m_20186_() + 0.5, m_20189_(), 0.0, 0.02, 0.0);
                m_9236_().m_7106_(ParticleTypes.f_123762_, m_20185_(), m_20186_() + 0.5, m_20189_(), 0.0, 0.03, 0.0);
            }
            return;
        }

        ServerLevel server = (ServerLevel) m_9236_();
        // Debris older than 700 ticks, or in an unloaded chunk, is broken apart rather than left
        // hanging.
        if (f_19797_ > 700 || !server.m_46749_(m_20183_())) {
            breakApart();
            return;
        }

        if (!flung) {
            Entity t = tornado == null ? null : server.m_8791_(tornado);
            if (t instanceof TornadoEntity funnel && funnel.m_6084_() && f_19797_ <= orbitTicks) {
                angle += angularSpeed;
                // Climbs 0.18–0.28 per tick, capped at 70% of the funnel height.
                height = Math.min(funnel.funnelHeight() * 0.7F, height + 0.18F + f_19796_.m_188501_() * 0.1F);
                float r = funnel.radiusAt(height) * 1.08F;
                Vec3 target = new Vec3(funnel.m_20185_() + Math.cos(angle) * r,
                        funnel.m_20186_() + height,
                        funnel.m_20189_() + Math.sin(angle) * r);
                // Velocity is set to this step's displacement. If the funnel vanishes, fling gets
                // null and keeps this velocity, so the block carries on with its last orbital
                // motion.
                m_20256_(target.m_82546_(m_20182_()));
                m_6034_(target.f_82479_, target.f_82480_, target.f_82481_);
                hurtTouching(server, 3.0F);
                return;
            }
            // There is no return after this, so the newly flung debris also takes its first
            // falling step in this same tick.
            fling(t instanceof TornadoEntity f ? f : null);
        }

        // Gravity of 0.04, then 1.5% drag, applied before the move.
        Vec3 v = m_20184_().m_82520_(0.0, -0.04, 0.0).m_82490_(0.985);
        m_20256_(v);
        this.m_6478_(MoverType.SELF, v);
        hurtTouching(server, 5.0F);

        // Hitting a wall also counts as landing, not only touching the ground.
        if (m_20096_() || f_19862_) {
            land(server);
        }
    }

    private void fling(@Nullable TornadoEntity funnel) {
        flung = true;
        if (funnel != null) {
            // out is the horizontal unit direction away from the funnel axis, and tangent is that
            // direction turned 90°. Before scaling, speed is 1.1–1.7 along the tangent, 0.5–1.0
            // outward and 0.25–0.55 upward.
            Vec3 out = m_20182_().m_82546_(funnel.m_20182_()).m_82542_(1, 0, 1).m_82541_();
            Vec3 tangent = new Vec3(-out.f_82481_, 0.0, out.f_82479_);
            m_20256_(tangent.m_82490_(1.1 + f_19796_.m_188500_() * 0.6)
                    .m_82549_(out.m_82490_(0.5 + f_19796_.m_188500_() * 0.5))
                    .m_82520_(0.0, 0.25 + f_19796_.m_188500_() * 0.3, 0.0)
                    .m_82542_(flingPower, Math.sqrt(flingPower), flingPower));
        }
    }

    private void hurtTouching(ServerLevel level, float damage) {
        // Damage lands only every fourth tick of age, so an entity touching the debris takes 3 per
        // hit while it orbits and 5 once it is flung.
        if (f_19797_ % 4 != 0) {
            return;
        }
        for (LivingEntity e : level.m_6443_(LivingEntity.class,
                m_20191_().m_82400_(0.2), DisasterUtil::affectable)) {
            e.m_6469_(ModDamageTypes.source(level, ModDamageTypes.TORNADO, this), damage);
        }
    }

    private void land(ServerLevel level) {
        BlockState state = blockState();
        BlockPos pos = m_20183_();
        // Only full-collision blocks are re-placed; anything else breaks apart.
        boolean placeable = SorConfig.COMMON.debrisPlacesBlocks.get()
                && state.m_60838_(level, pos)
                && !state.m_204336_(BlockTags.f_13073_);
        // A burning load sets fire where it lands, above the block if the load itself is placed.
        if (isBurning()) {
            Impacts.placeFire(DisasterManager.get(level).queue(), BlockChangeQueue.MISC,
                    placeable ? pos.m_7494_() : pos);
        }
        if (placeable) {
            // Carried leaves are placed with that property cleared.
            BlockState placed = state.m_61138_(LeavesBlock.f_54419_)
                    ? state.m_61124_(LeavesBlock.f_54419_, false) : state;
            // Placement goes through the shared change queue and is applied only if the
            // isOpenForFluid check passes. The entity is discarded either way, so a rejected
            // placement loses the block.
            DisasterManager.get(level).queue().setIf(BlockChangeQueue.MISC, pos, placed,
                    BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.SHAPES, DisasterUtil::isOpenForFluid, null);
            m_146870_();
        } else {
            breakApart();
        }
    }

    private void breakApart() {
        if (m_9236_() instanceof ServerLevel server) {
            BlockState state = blockState();
            // Level event 2001 plays the block's break particles and sound at the current
            // position.
            server.m_46796_(2001, m_20183_(), Block.m_49956_(state));
            // Blocks with no item form drop nothing.
            if (state.m_60734_().m_5456_() != Items.f_41852_) {
                Block.m_49950_(state, server, m_20183_());
            }
        }
        m_146870_();
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6783_(double distance) {
        // Compares squared distance, so it renders out to 192 blocks.
        return distance < 192.0 * 192.0;
    }

    @Override
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        lerpX = x;
        lerpY = y;
        lerpZ = z;
        lerpSteps = 2;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        f_19804_.m_135381_(BLOCK, NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), tag.m_128469_("BlockState")));
        f_19804_.m_135381_(BURNING, tag.m_128471_("Burning"));
        // Forced to flung because the tornado link and orbit state are not saved.
        flung = true;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only the block and burning flag persist; velocity, age and fling power are not written.
        tag.m_128365_("BlockState", NbtUtils.m_129202_(blockState()));
        tag.m_128379_("Burning", isBurning());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
