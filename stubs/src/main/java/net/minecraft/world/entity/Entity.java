// Stand-in for Minecraft 1.20.1's Entity: position, motion, rotation, bounding box, synced data, saving, removal, plain movement.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static double viewScale = 1.0;
    /**
     * A fixed set in place of vanilla's bypasses_invulnerability damage-type tag, so data-pack
     * changes to that tag have no effect here.
     */
    private static final Set<ResourceKey<DamageType>> BYPASSES_INVULNERABILITY = Set.of(DamageTypes.GENERIC_KILL, DamageTypes.FELL_OUT_OF_WORLD);

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID f_19820_; // uuid
    public final SynchedEntityData f_19804_; // entityData
    public final RandomSource f_19796_ = RandomSource.m_216327_(); // random
    public int f_19797_; // tickCount
    public int tickCount;
    public double f_19854_, f_19855_, f_19856_; // xo, yo, zo
    public double f_19790_, f_19791_, f_19792_; // xOld, yOld, zOld
    public float f_19859_, f_19860_; // yRotO, xRotO
    public float f_19789_; // fallDistance
    public float fallDistance;
    private float lastFallAlias;
    public boolean f_19812_; // hasImpulse
    public boolean hasImpulse;
    public boolean f_19864_; // hurtMarked
    public boolean hurtMarked;
    public boolean f_19794_; // noPhysics
    public boolean f_19811_; // noCulling
    public boolean f_19862_, f_19863_; // horizontalCollision, verticalCollision
    public int f_19802_; // invulnerableTime
    private Vec3 position = Vec3.f_82478_;
    private BlockPos blockPosition = BlockPos.f_121853_;
    private ChunkPos chunkPosition = new ChunkPos(0, 0);
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private boolean onGround;
    protected EntityDimensions dimensions;
    private float eyeHeight;
    private Pose pose = Pose.STANDING;
    private float maxUpStep;
    private int remainingFireTicks = -1;
    private int ticksFrozen;
    private boolean noGravity, invulnerable, silent, invisible, glowing, shiftKeyDown, wasTouchingWater;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private Component customName;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Uses two raw random longs; vanilla goes through Mth.createInsecureUUID, which also sets
        // the UUID version and variant bits.
        this.f_19820_ = new UUID(f_19796_.m_188505_(), f_19796_.m_188505_());
        this.dimensions = type.m_20680_();
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
        m_6034_(0, 0, 0);
        // Always 0.85 of the height here; vanilla gets it from the pose-aware
        // getStandingEyeHeight, which subclasses override.
        this.eyeHeight = dimensions.f_20378_ * 0.85F;
    }

    // ---- identity

    public EntityType<?> m_6095_() { return type; } // getType
    public int m_19879_() { return id; } // getId
    public int getId() { return id; }
    public void m_20234_(int id) { this.id = id; } // setId
    public UUID m_20148_() { return f_19820_; } // getUUID
    public UUID getUUID() { return f_19820_; }
    public String m_20149_() { return f_19820_.toString(); } // getStringUUID
    public void m_20084_(UUID uuid) { this.f_19820_ = uuid; } // setUUID
    public Level m_9236_() { return level; } // level
    public RandomSource m_217043_() { return f_19796_; } // getRandom
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer m_20194_() { return level.m_7654_(); } // getServer
    public DamageSources m_269291_() { return level.m_269111_(); } // damageSources
    public DamageSources damageSources() { return m_269291_(); }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public Component m_7755_() { // getName
        return customName != null ? customName : type.m_20676_();
    }

    public Component m_5446_() { return m_7755_(); } // getDisplayName
    public void m_6593_(Component name) { this.customName = name; } // setCustomName
    public Component m_7770_() { return customName; } // getCustomName
    public boolean m_8077_() { return customName != null; } // hasCustomName

    // ---- synced data and lifecycle hooks

    protected abstract void m_8097_(); // defineSynchedData

    /**
     * Empty in this stub; vanilla's refreshes the dimensions when the synced pose changes.
     */
    public void m_7350_(EntityDataAccessor<?> key) { // onSyncedDataUpdated
    }

    public SynchedEntityData m_20088_() { return f_19804_; } // getEntityData

    public void onAddedToWorld() {
    }

    public void onRemovedFromWorld() {
    }

    /**
     * Returns null here, while vanilla declares this method abstract.
     */
    public Packet<ClientGamePacketListener> m_5654_() { return null; } // getAddEntityPacket

    public void m_7822_(byte id) { // handleEntityEvent
    }

    // ---- position, rotation, motion

    public Vec3 m_20182_() { return position; } // position
    public Vec3 position() { return position; }
    public double m_20185_() { return position.f_82479_; } // getX
    public double m_20186_() { return position.f_82480_; } // getY
    public double m_20189_() { return position.f_82481_; } // getZ
    public double getX() { return m_20185_(); }
    public double getY() { return m_20186_(); }
    public double getZ() { return m_20189_(); }
    public double m_20188_() { return position.f_82480_ + eyeHeight; } // getEyeY
    public Vec3 m_146892_() { return new Vec3(m_20185_(), m_20188_(), m_20189_()); } // getEyePosition
    public Vec3 getEyePosition() { return m_146892_(); }
    public Vec3 m_20299_(float partial) { // getEyePosition
        return new Vec3(Mth.m_14139_(partial, f_19854_, m_20185_()), Mth.m_14139_(partial, f_19855_, m_20186_()) + eyeHeight,
                Mth.m_14139_(partial, f_19856_, m_20189_()));
    }
    public Vec3 m_20318_(float partial) { // getPosition
        return new Vec3(Mth.m_14139_(partial, f_19854_, m_20185_()), Mth.m_14139_(partial, f_19855_, m_20186_()),
                Mth.m_14139_(partial, f_19856_, m_20189_()));
    }
    public float m_20192_() { return eyeHeight; } // getEyeHeight
    public BlockPos m_20183_() { return blockPosition; } // blockPosition
    public BlockPos blockPosition() { return blockPosition; }
    public ChunkPos m_146902_() { return chunkPosition; } // chunkPosition
    public int m_146903_() { return blockPosition.m_123341_(); } // getBlockX
    public int m_146904_() { return blockPosition.m_123342_(); } // getBlockY
    public int m_146907_() { return blockPosition.m_123343_(); } // getBlockZ
    /**
     * Always the block 0.2 below the feet; vanilla prefers the tracked supporting block when one
     * exists.
     */
    public BlockPos m_20097_() { return BlockPos.m_274561_(m_20185_(), m_20186_() - 0.2, m_20189_()); } // getOnPos

    public final void m_20343_(double x, double y, double z) { // setPosRaw
        if (x != position.f_82479_ || y != position.f_82480_ || z != position.f_82481_) {
            position = new Vec3(x, y, z);
            BlockPos bp = BlockPos.m_274561_(x, y, z);
            if (!bp.equals(blockPosition)) {
                blockPosition = bp;
                if (chunkPosition.f_45578_ != (bp.m_123341_() >> 4) || chunkPosition.f_45579_ != (bp.m_123343_() >> 4))
                    chunkPosition = new ChunkPos(bp);
            }
        }
    }

    public void m_6034_(double x, double y, double z) { // setPos
        m_20343_(x, y, z);
        m_20011_(m_142242_());
    }

    public void setPos(double x, double y, double z) { m_6034_(x, y, z); }
    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); } // setPos

    public void m_7678_(double x, double y, double z, float yRot, float xRot) { // moveTo
        m_20343_(x, y, z);
        f_19854_ = f_19790_ = x;
        f_19855_ = f_19791_ = y;
        f_19856_ = f_19792_ = z;
        m_146922_(yRot);
        m_146926_(xRot);
        f_19859_ = yRot;
        f_19860_ = xRot;
        m_6034_(x, y, z);
    }

    public void m_20219_(Vec3 pos) { m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yRot, xRot); } // moveTo
    public void m_20035_(BlockPos pos, float yRot, float xRot) { m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, xRot); } // moveTo

    /**
     * Moves only this entity, on either side; vanilla acts only on a server level and also
     * repositions the passengers.
     */
    public void m_6021_(double x, double y, double z) { // teleportTo
        m_7678_(x, y, z, yRot, xRot);
    }

    public void m_6027_(double x, double y, double z) { // dismountTo
        m_6021_(x, y, z);
    }

    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) { // lerpTo
        m_6034_(x, y, z);
        m_19915_(yRot, xRot);
    }

    public float m_146908_() { return yRot; } // getYRot
    public float m_146909_() { return xRot; } // getXRot
    /**
     * Non-finite input becomes 0 here; vanilla's rotation setters keep the old angle instead.
     */
    public void m_146922_(float yRot) { this.yRot = Float.isFinite(yRot) ? yRot : 0; } // setYRot
    /**
     * Clamps pitch to -90..90, which vanilla's setXRot does not do; vanilla also leaves the old
     * value on non-finite input.
     */
    public void m_146926_(float xRot) { this.xRot = Float.isFinite(xRot) ? Math.max(-90, Math.min(90, xRot)) : 0; } // setXRot
    public void m_19915_(float yRot, float xRot) { m_146922_(yRot % 360.0F); m_146926_(xRot % 360.0F); } // setRot
    public float getVisualRotationYInDegrees() { return yRot; }
    public float m_6080_() { return 0.0F; } // getYHeadRot
    public void m_5616_(float yHeadRot) { } // setYHeadRot
    public void m_5618_(float yBodyRot) { } // setYBodyRot

    public Vec3 m_20252_(float partial) { // getViewVector
        return m_20171_(partial == 1.0F ? xRot : Mth.m_14179_(partial, f_19860_, xRot), partial == 1.0F ? yRot : Mth.m_14179_(partial, f_19859_, yRot));
    }

    public Vec3 getViewVector(float partial) { return m_20252_(partial); }
    public Vec3 m_20154_() { return m_20252_(1.0F); } // getLookAngle

    protected final Vec3 m_20171_(float xRot, float yRot) { // calculateViewVector
        float x = xRot * ((float) Math.PI / 180F), y = -yRot * ((float) Math.PI / 180F);
        float cy = Mth.m_14089_(y), sy = Mth.m_14031_(y), cx = Mth.m_14089_(x), sx = Mth.m_14031_(x);
        return new Vec3(sy * cx, -sx, cy * cx);
    }

    public Vec3 m_20184_() { return deltaMovement; } // getDeltaMovement
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void m_20256_(Vec3 v) { this.deltaMovement = v; } // setDeltaMovement
    public void setDeltaMovement(Vec3 v) { m_20256_(v); }
    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); } // setDeltaMovement
    public void setDeltaMovement(double x, double y, double z) { m_20334_(x, y, z); }

    public void m_5997_(double x, double y, double z) { // push
        m_20256_(deltaMovement.m_82520_(x, y, z));
        f_19812_ = hasImpulse = true;
    }

    public void push(double x, double y, double z) { m_5997_(x, y, z); }

    /**
     * Never checks isPushable; vanilla pushes each side only when that entity is pushable and not
     * a vehicle.
     */
    public void m_7334_(Entity other) { // push
        if (m_20365_(other) || other.f_19794_ || f_19794_) return;
        double dx = other.m_20185_() - m_20185_(), dz = other.m_20189_() - m_20189_();
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d >= 0.01) {
            d = Math.sqrt(d);
            dx /= d;
            dz /= d;
            double k = Math.min(1.0, 1.0 / d) * 0.05;
            if (!m_20160_()) m_5997_(-dx * k, 0, -dz * k);
            if (!other.m_20160_()) other.m_5997_(dx * k, 0, dz * k);
        }
    }

    // ---- dimensions and bounding box

    public AABB m_20191_() { return bb; } // getBoundingBox
    public AABB getBoundingBox() { return bb; }
    public void m_20011_(AABB box) { this.bb = box; } // setBoundingBox
    protected AABB m_142242_() { return dimensions.m_20393_(position.f_82479_, position.f_82480_, position.f_82481_); } // makeBoundingBox
    public AABB m_6921_() { return bb.m_82377_(0.5, 0.5, 0.5); } // getBoundingBoxForCulling
    public float m_20205_() { return dimensions.f_20377_; } // getBbWidth
    public float m_20206_() { return dimensions.f_20378_; } // getBbHeight
    public float getBbHeight() { return m_20206_(); }
    public float getBbWidth() { return m_20205_(); }
    public EntityDimensions m_6972_(Pose pose) { return type.m_20680_(); } // getDimensions
    public Pose m_20089_() { return pose; } // getPose
    /**
     * A plain field here; vanilla keeps the pose in synced data, and no dimension refresh follows
     * in this stub.
     */
    public void m_20124_(Pose pose) { this.pose = pose; } // setPose

    public void m_6210_() { // refreshDimensions
        EntityDimensions next = m_6972_(pose);
        this.dimensions = next;
        this.eyeHeight = next.f_20378_ * 0.85F;
        m_20011_(m_142242_());
    }

    public static double m_20150_() { return viewScale; } // getViewScale
    public static void m_20103_(double scale) { viewScale = scale; } // setViewScale
    /**
     * No fallback for a NaN box size, where vanilla uses 1.
     */
    public boolean m_6783_(double distSqr) { double d = bb.getSize() * 64.0 * viewScale; return distSqr < d * d; } // shouldRenderAtSqrDistance
    public boolean m_6000_(double x, double y, double z) { // shouldRender
        double dx = m_20185_() - x, dy = m_20186_() - y, dz = m_20189_() - z;
        return m_6783_(dx * dx + dy * dy + dz * dz);
    }

    public float m_274421_() { return maxUpStep; } // maxUpStep
    public void m_274367_(float step) { this.maxUpStep = step; } // setMaxUpStep

    // ---- distances

    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); } // distanceTo
    public double m_20280_(Entity other) { return position.m_82557_(other.position); } // distanceToSqr
    public double distanceToSqr(Entity other) { return m_20280_(other); }
    public double m_20275_(double x, double y, double z) { return position.m_82531_(x, y, z); } // distanceToSqr
    public double m_20238_(Vec3 v) { return position.m_82557_(v); } // distanceToSqr

    // ---- state flags

    public boolean m_20096_() { return onGround; } // onGround
    public void m_6853_(boolean onGround) { this.onGround = onGround; } // setOnGround
    public boolean m_20068_() { return noGravity; } // isNoGravity
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; } // setNoGravity
    public boolean m_20147_() { return invulnerable; } // isInvulnerable
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; } // setInvulnerable
    public boolean m_20067_() { return silent; } // isSilent
    public void m_20225_(boolean silent) { this.silent = silent; } // setSilent
    public boolean m_20145_() { return invisible; } // isInvisible
    public void m_6842_(boolean invisible) { this.invisible = invisible; } // setInvisible
    public boolean m_142038_() { return glowing; } // isCurrentlyGlowing
    public void m_146915_(boolean glowing) { this.glowing = glowing; } // setGlowingTag
    public boolean m_6144_() { return shiftKeyDown; } // isShiftKeyDown
    public void m_20260_(boolean down) { this.shiftKeyDown = down; } // setShiftKeyDown
    public boolean m_20161_() { return m_6144_(); } // isSteppingCarefully
    public boolean m_5833_() { return false; } // isSpectator
    public boolean m_6094_() { return false; } // isPushable
    public boolean m_5829_() { return false; } // canBeCollidedWith
    public boolean m_6087_() { return false; } // isPickable
    public boolean m_6097_() { return true; } // isAttackable
    public boolean m_6090_() { return false; } // isFlapping
    /**
     * Ignores any controlling passenger, which vanilla checks first.
     */
    public boolean m_6109_() { return !level.f_46443_; } // isControlledByLocalInstance
    public boolean canTrample(BlockState state, BlockPos pos, float fallDistance) { return fallDistance > 0.5F; }

    // ---- fire and freezing

    public boolean m_5825_() { return type.m_20672_(); } // fireImmune
    /**
     * Reads only the fire timer; on the client vanilla also reads the synced on-fire flag.
     */
    public boolean m_6060_() { return remainingFireTicks > 0 && !m_5825_(); } // isOnFire
    public int m_20094_() { return remainingFireTicks; } // getRemainingFireTicks
    public void m_7311_(int ticks) { this.remainingFireTicks = ticks; } // setRemainingFireTicks
    public void m_20095_() { m_7311_(0); } // clearFire

    /**
     * No fire-protection reduction for living entities, unlike vanilla.
     */
    public void m_20254_(int seconds) { // setSecondsOnFire
        int ticks = seconds * 20;
        if (remainingFireTicks < ticks) m_7311_(ticks);
    }

    public int m_146888_() { return ticksFrozen; } // getTicksFrozen
    public void m_146917_(int ticks) { this.ticksFrozen = ticks; } // setTicksFrozen
    public int m_146891_() { return 140; } // getTicksRequiredToFreeze
    public float m_146889_() { return Math.min(ticksFrozen, 140) / 140.0F; } // getPercentFrozen
    public boolean m_146890_() { return ticksFrozen >= m_146891_(); } // isFullyFrozen

    // ---- fluids

    public boolean m_20069_() { return wasTouchingWater; } // isInWater
    /**
     * No bubble-column check, unlike vanilla.
     */
    public boolean m_20072_() { return m_20069_(); } // isInWaterOrBubble
    public boolean m_20070_() { return m_20069_() || level.m_46758_(blockPosition); } // isInWaterOrRain
    /**
     * Checks only the fluid tag at the eye block, not the fluid's surface height as vanilla does.
     */
    public boolean m_5842_() { return level.m_6425_(BlockPos.m_274561_(m_20185_(), m_20188_(), m_20189_())).m_205070_(FluidTags.f_13131_); } // isUnderWater
    public boolean m_20077_() { return touchesFluid(true); } // isInLava

    private boolean touchesFluid(boolean lava) {
        AABB box = bb.m_82400_(-0.001);
        for (BlockPos p : BlockPos.m_121940_(BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_), BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_))) {
            var fluid = level.m_6425_(p);
            if (!fluid.m_76178_() && fluid.m_205070_(lava ? FluidTags.f_13132_ : FluidTags.f_13131_)) return true;
        }
        return false;
    }

    // ---- damage

    public boolean m_6673_(DamageSource source) { // isInvulnerableTo
        // Unlike vanilla, a creative player's damage does not bypass invulnerability, and fire
        // damage is not refused for fire-immune entities.
        return m_213877_() || invulnerable && !isBypassingInvulnerability(source);
    }

    protected static boolean isBypassingInvulnerability(DamageSource source) {
        for (ResourceKey<DamageType> k : BYPASSES_INVULNERABILITY) if (source.m_276093_(k)) return true;
        return false;
    }

    public boolean m_6469_(DamageSource source, float amount) { // hurt
        if (m_6673_(source)) return false;
        f_19864_ = true;
        return false;
    }

    public boolean hurt(DamageSource source, float amount) { return m_6469_(source, amount); }

    /**
     * Sends no entity-die game event, unlike vanilla.
     */
    public void m_6074_() { // kill
        m_142687_(RemovalReason.KILLED);
    }

    public boolean m_142535_(float distance, float multiplier, DamageSource source) { // causeFallDamage
        return false;
    }

    protected void m_7840_(double dy, boolean onGround, BlockState state, BlockPos pos) { // checkFallDamage
        syncAliases();
        if (onGround) {
            // Calls causeFallDamage directly, skipping the landed-on block's fallOn that vanilla
            // goes through, so blocks such as hay bales do not soften the fall.
            if (f_19789_ > 0.0F) m_142535_(f_19789_, 1.0F, m_269291_().fall());
            f_19789_ = 0.0F;
        } else if (dy < 0.0) {
            f_19789_ -= (float) dy;
        }
        lastFallAlias = fallDistance = f_19789_;
    }

    /** Keeps the plain-named fields the mod also writes (fallDistance, hasImpulse, hurtMarked, tickCount) in step with the SRG ones. */
    protected void syncAliases() {
        if (fallDistance != lastFallAlias) f_19789_ = fallDistance;
        else fallDistance = f_19789_;
        lastFallAlias = fallDistance;
        if (hasImpulse) f_19812_ = true;
        if (hurtMarked) f_19864_ = true;
        tickCount = f_19797_;
    }

    // ---- removal

    public boolean m_6084_() { return !m_213877_(); } // isAlive
    public boolean isAlive() { return m_6084_(); }
    public boolean m_213877_() { return removalReason != null; } // isRemoved
    public RemovalReason m_146911_() { return removalReason; } // getRemovalReason

    public void m_142687_(RemovalReason reason) { // remove
        m_142467_(reason);
    }

    public final void m_142467_(RemovalReason reason) { // setRemoved
        if (removalReason == null) removalReason = reason;
        if (removalReason.m_146965_()) m_8127_();
        for (Entity p : List.copyOf(passengers)) p.m_8127_();
    }

    public void m_146912_() { removalReason = null; } // unsetRemoved
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); } // discard
    public void discard() { m_146870_(); }

    // ---- riding

    public boolean m_20159_() { return vehicle != null; } // isPassenger
    public boolean m_20160_() { return !passengers.isEmpty(); } // isVehicle
    public Entity m_20202_() { return vehicle; } // getVehicle
    public List<Entity> m_20197_() { return List.copyOf(passengers); } // getPassengers
    /**
     * Only a direct rider relation counts; vanilla compares root vehicles, so two passengers of
     * one vehicle also match.
     */
    public boolean m_20365_(Entity other) { return other.vehicle == this || vehicle == other; } // isPassengerOfSameVehicle

    public boolean m_20329_(Entity v) { // startRiding
        // Only refuses the current vehicle and itself; vanilla also checks that the vehicle
        // accepts passengers and that riding would not make a loop.
        if (v == vehicle || v == this) return false;
        m_8127_();
        vehicle = v;
        v.passengers.add(this);
        return true;
    }

    public void m_8127_() { // stopRiding
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void m_20153_() { for (Entity p : List.copyOf(passengers)) p.m_8127_(); } // ejectPassengers

    // ---- ticking and movement

    public void m_8119_() { // tick
        m_6075_();
    }

    public void m_6075_() { // baseTick
        syncAliases();
        if (vehicle != null && vehicle.m_213877_()) m_8127_();
        wasTouchingWater = touchesFluid(false);
        if (wasTouchingWater) {
            f_19789_ = 0;
            if (remainingFireTicks > 0) m_20095_();
        }
        if (!level.f_46443_ && remainingFireTicks > 0) {
            if (m_5825_()) {
                m_7311_(Math.max(0, remainingFireTicks - 4));
            } else {
                if (remainingFireTicks % 20 == 0 && !m_20077_()) m_6469_(m_269291_().onFire(), 1.0F);
                m_7311_(remainingFireTicks - 1);
            }
        }
        if (m_20077_() && !m_5825_()) {
            // No sound is given, so nothing plays; vanilla plays the burn sound here.
            if (m_6469_(m_269291_().lava(), 4.0F)) m_5496_(null, 0.4F, 2.0F);
            m_20254_(15);
        }
        if (m_20186_() < level.m_141937_() - 64) m_6088_();
    }

    protected void m_6088_() { m_146870_(); } // onBelowWorld

    /** Moves by the given amount, stopping at the level's block collision boxes. */
    public void m_6478_(MoverType type, Vec3 motion) { // move
        if (f_19794_) {
            m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
            return;
        }
        // Collides with block shapes only; vanilla also counts the world border and entity
        // collision boxes such as boats, and first scales motion by the stuck-speed multiplier.
        Vec3 allowed = collide(motion);
        if (allowed.m_82556_() > 1.0E-7) m_6034_(m_20185_() + allowed.f_82479_, m_20186_() + allowed.f_82480_, m_20189_() + allowed.f_82481_);
        boolean xc = Math.abs(motion.f_82479_ - allowed.f_82479_) > 1.0E-5;
        boolean zc = Math.abs(motion.f_82481_ - allowed.f_82481_) > 1.0E-5;
        f_19862_ = xc || zc;
        f_19863_ = motion.f_82480_ != allowed.f_82480_;
        onGround = f_19863_ && motion.f_82480_ < 0.0;
        BlockPos below = m_20097_();
        BlockState belowState = level.m_8055_(below);
        m_7840_(allowed.f_82480_, onGround, belowState, below);
        if (m_213877_()) return;
        Vec3 v = deltaMovement;
        // Zeroes vertical speed outright; vanilla hands it to the landed-on block's
        // updateEntityAfterFallOn, which is how slime blocks and beds bounce.
        deltaMovement = new Vec3(xc ? 0.0 : v.f_82479_, f_19863_ ? 0.0 : v.f_82480_, zc ? 0.0 : v.f_82481_);
        if (onGround) belowState.m_60734_().m_141947_(level, below, belowState, this);
        float speedFactor = level.m_8055_(blockPosition).m_60734_().getSpeedFactor();
        if (speedFactor == 1.0F) speedFactor = belowState.m_60734_().getSpeedFactor();
        if (speedFactor != 1.0F) deltaMovement = deltaMovement.m_82542_(speedFactor, 1.0, speedFactor);
        m_20101_();
    }

    /** Lets the blocks the entity overlaps act on it (fire, cobwebs, the mod's hazards). */
    protected void m_20101_() { // checkInsideBlocks
        AABB box = bb.m_82400_(-1.0E-7);
        for (BlockPos p : BlockPos.m_121940_(BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_), BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_))) {
            BlockState state = level.m_8055_(p);
            if (!state.m_60795_()) state.entityInside(level, p.m_7949_(), this);
            if (m_213877_()) return;
        }
    }

    private Vec3 collide(Vec3 m) {
        AABB box = bb;
        List<AABB> boxes = collisionBoxes(box.m_82369_(m).m_82400_(1.0E-7));
        Vec3 plain = collideWith(m, box, boxes);
        boolean hitX = plain.f_82479_ != m.f_82479_, hitZ = plain.f_82481_ != m.f_82481_;
        boolean grounded = onGround || plain.f_82480_ != m.f_82480_ && m.f_82480_ < 0.0;
        // Tries one step-up path; vanilla also tries rising first and then moving horizontally,
        // keeping whichever goes farther.
        if (maxUpStep > 0.0F && grounded && (hitX || hitZ)) {
            Vec3 up = new Vec3(m.f_82479_, maxUpStep, m.f_82481_);
            List<AABB> more = collisionBoxes(box.m_82369_(up).m_82400_(1.0E-7));
            Vec3 stepped = collideWith(up, box, more);
            Vec3 down = collideWith(new Vec3(0, -stepped.f_82480_ + m.f_82480_, 0), box.m_82386_(stepped.f_82479_, stepped.f_82480_, stepped.f_82481_), more);
            stepped = stepped.m_82549_(down);
            if (stepped.m_165925_() > plain.m_165925_()) return stepped;
        }
        return plain;
    }

    private static Vec3 collideWith(Vec3 m, AABB box, List<AABB> boxes) {
        double dy = m.f_82480_, dx = m.f_82479_, dz = m.f_82481_;
        if (dy != 0) {
            dy = clip(1, dy, box, boxes);
            box = box.m_82386_(0, dy, 0);
        }
        boolean zFirst = Math.abs(dx) < Math.abs(dz);
        if (zFirst && dz != 0) {
            dz = clip(2, dz, box, boxes);
            box = box.m_82386_(0, 0, dz);
        }
        if (dx != 0) {
            dx = clip(0, dx, box, boxes);
            box = box.m_82386_(dx, 0, 0);
        }
        if (!zFirst && dz != 0) dz = clip(2, dz, box, boxes);
        return new Vec3(dx, dy, dz);
    }

    private static double min(AABB b, int axis) { return axis == 0 ? b.f_82288_ : axis == 1 ? b.f_82289_ : b.f_82290_; }
    private static double max(AABB b, int axis) { return axis == 0 ? b.f_82291_ : axis == 1 ? b.f_82292_ : b.f_82293_; }

    private static double clip(int axis, double d, AABB box, List<AABB> boxes) {
        int a1 = (axis + 1) % 3, a2 = (axis + 2) % 3;
        for (AABB o : boxes) {
            if (max(o, a1) <= min(box, a1) + 1.0E-7 || min(o, a1) >= max(box, a1) - 1.0E-7) continue;
            if (max(o, a2) <= min(box, a2) + 1.0E-7 || min(o, a2) >= max(box, a2) - 1.0E-7) continue;
            if (d > 0 && min(o, axis) >= max(box, axis) - 1.0E-7) d = Math.min(d, min(o, axis) - max(box, axis));
            else if (d < 0 && max(o, axis) <= min(box, axis) + 1.0E-7) d = Math.max(d, max(o, axis) - min(box, axis));
        }
        return Math.abs(d) < 1.0E-7 ? 0.0 : d;
    }

    /** World-space collision boxes of the blocks overlapping the area. */
    protected List<AABB> collisionBoxes(AABB area) {
        List<AABB> out = new ArrayList<>();
        int x0 = Mth.m_14107_(area.f_82288_), x1 = Mth.m_14107_(area.f_82291_);
        int y0 = Mth.m_14107_(area.f_82289_) - 1, y1 = Mth.m_14107_(area.f_82292_);
        int z0 = Mth.m_14107_(area.f_82290_), z1 = Mth.m_14107_(area.f_82293_);
        y0 = Math.max(y0, level.m_141937_());
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++)
                for (int y = y0; y <= y1; y++) {
                    BlockPos p = new BlockPos(x, y, z);
                    BlockState state = level.m_8055_(p);
                    if (state.m_60795_()) continue;
                    VoxelShape shape = state.m_60812_(level, p);
                    if (shape.m_83281_()) continue;
                    for (AABB b : shape.m_83299_()) {
                        AABB w = b.m_82386_(x, y, z);
                        if (w.m_82381_(area)) out.add(w);
                    }
                }
        return out;
    }

    // ---- sounds and drops

    public SoundSource m_5720_() { return SoundSource.NEUTRAL; } // getSoundSource

    public void m_5496_(SoundEvent sound, float volume, float pitch) { // playSound
        if (sound != null && !silent) level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, m_5720_(), volume, pitch);
    }

    public ItemEntity m_5552_(ItemStack stack, float yOffset) { // spawnAtLocation
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_() + yOffset, m_20189_(), stack);
        item.m_32060_();
        level.m_7967_(item);
        return item;
    }

    // ---- saving

    public CompoundTag m_20240_(CompoundTag tag) { // saveWithoutId
        // Saves only these fields; vanilla also writes CustomName, Air, passengers, command tags
        // and more, so those do not survive a save here.
        syncAliases();
        tag.m_128365_("Pos", doubles(m_20185_(), m_20186_(), m_20189_()));
        tag.m_128365_("Motion", doubles(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        ListTag rot = new ListTag();
        rot.add(FloatTag.valueOf(yRot));
        rot.add(FloatTag.valueOf(xRot));
        tag.m_128365_("Rotation", rot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128405_("TicksFrozen", ticksFrozen);
        tag.m_128362_("UUID", f_19820_);
        if (noGravity) tag.m_128379_("NoGravity", true);
        if (silent) tag.m_128379_("Silent", true);
        if (glowing) tag.m_128379_("Glowing", true);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public boolean m_20223_(CompoundTag tag) { // save
        String id = m_20078_();
        if (id == null || m_213877_() && !removalReason.m_146966_()) return false;
        tag.m_128359_("id", id);
        m_20240_(tag);
        return true;
    }

    public boolean m_20086_(CompoundTag tag) { return m_20159_() ? false : m_20223_(tag); } // saveAsPassenger

    public String m_20078_() { // getEncodeId
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(type);
        return type.m_20584_() && id != null ? id.toString() : null;
    }

    public void m_20258_(CompoundTag tag) { // load
        ListTag pos = tag.m_128437_("Pos", 6), motion = tag.m_128437_("Motion", 6), rot = tag.m_128437_("Rotation", 5);
        if (pos.size() == 3) m_7678_(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2), rot.size() == 2 ? rot.getFloat(0) : 0, rot.size() == 2 ? rot.getFloat(1) : 0);
        // Takes motion as stored; vanilla zeroes any component over 10 in magnitude.
        if (motion.size() == 3) m_20334_(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        lastFallAlias = fallDistance = f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128451_("Fire");
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        ticksFrozen = tag.m_128451_("TicksFrozen");
        if (tag.m_128403_("UUID")) f_19820_ = tag.m_128342_("UUID");
        noGravity = tag.m_128471_("NoGravity");
        silent = tag.m_128471_("Silent");
        glowing = tag.m_128471_("Glowing");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }

    protected abstract void m_7378_(CompoundTag tag); // readAdditionalSaveData

    protected abstract void m_7380_(CompoundTag tag); // addAdditionalSaveData

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(DoubleTag.valueOf(v));
        return list;
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%s['%s'/%d, x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(),
                m_7755_().getString(), id, m_20185_(), m_20186_(), m_20189_());
    }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

        private final boolean destroy, save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean m_146965_() { return destroy; } // shouldDestroy
        public boolean m_146966_() { return save; } // shouldSave
    }
}
