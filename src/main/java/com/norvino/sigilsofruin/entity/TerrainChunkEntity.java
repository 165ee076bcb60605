package com.norvino.sigilsofruin.entity;

import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.disaster.WardRegistry;
import com.norvino.sigilsofruin.disaster.WorldScaleEvents;
import com.norvino.sigilsofruin.disaster.WorldSigilDisaster;
import com.norvino.sigilsofruin.disaster.impl.TitansDisaster;
import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.registry.ModEntities;
import com.norvino.sigilsofruin.registry.ModParticles;
import com.norvino.sigilsofruin.titan.TitanHarm;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * A small cube of real terrain cut out of the world and moved as an entity.
 * Depending on its {@link Mode} it strikes on contact, writes its blocks back
 * into the world, or is erased. The number of live chunks per dimension is
 * capped by the config.
 */
public class TerrainChunkEntity extends Entity {

    /**
     * Holds "Size" and "Ids". The ids are indexed x + y * size + z * size * size, and size is
     * clamped to 1..4, so there are at most 64 entries.
     */
    private static final EntityDataAccessor<CompoundTag> CELLS =
            SynchedEntityData.m_135353_(TerrainChunkEntity.class, EntityDataSerializers.f_135042_);
    private static final EntityDataAccessor<Float> RENDER_SCALE =
            SynchedEntityData.m_135353_(TerrainChunkEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> HELD =
            SynchedEntityData.m_135353_(TerrainChunkEntity.class, EntityDataSerializers.f_135035_);
    /** Spin rate, degrees per tick. Synced so the client can spin the rendered cube. */
    private static final EntityDataAccessor<Float> SPIN_RATE =
            SynchedEntityData.m_135353_(TerrainChunkEntity.class, EntityDataSerializers.f_135029_);
    /**
     * 0..1, how stretched the chunk is. Rises as it is pulled toward its
     * attraction point.
     */
    private static final EntityDataAccessor<Float> STRETCH =
            SynchedEntityData.m_135353_(TerrainChunkEntity.class, EntityDataSerializers.f_135029_);
    /** 0..1, how hot the chunk is; rises as it closes in on its attraction point. */
    private static final EntityDataAccessor<Float> HEAT =
            SynchedEntityData.m_135353_(TerrainChunkEntity.class, EntityDataSerializers.f_135029_);

    /**
     * What the chunk does besides fly. Only {@link #BREAK} chunks deal damage
     * in flight; the other modes are saved with the world.
     */
    public enum Mode {
        /** Flies, crushes living things in its path and strikes on contact. */
        BREAK,
        /** Writes its blocks back into the world when it lands or its life runs out. */
        SETTLE,
        /** Is erased when it strikes or reaches its attraction point. */
        VANISH
    }

    /** Live chunk count per dimension. */
    private static final Map<ResourceKey<Level>, Integer> COUNTS = new HashMap<>();

    /** The fight that cut it out, so the landing can be reported and a breaking chunk removed when the fight ends. */
    @Nullable private UUID fight;
    /**
     * True while this chunk holds a slot in COUNTS. It is set once, by cut or on the first server
     * tick, and cleared on removal, so the slot is released exactly once.
     */
    private boolean counted;

    private int life;
    private Mode mode = Mode.BREAK;
    /** Downward acceleration per tick, and per-tick velocity multiplier. */
    private double gravity = 0.07;
    private double drag = 0.995;
    /** When set, the chunk is pulled toward this point instead of flying ballistically. */
    @Nullable private Vec3 attract;
    private double attractStrength;
    /** Distance to the attraction point at which the chunk is erased. */
    private double vanishRadius;
    /** Height above which rising motion is damped. */
    private double hoverY = Double.NaN;
    /** Ticks the chunk survives before it is removed; a settling chunk writes its blocks back first. */
    private int maxLife = 400;

    public float spin;
    public float spinO;

    /**
     * Client-side smoothing toward the last position received from the server.
     */
    private int lerpSteps;
    private double lerpX;
    private double lerpY;
    private double lerpZ;

    /**
     * Decoded cache of CELLS. It is dropped whenever CELLS is resynced and rebuilt when the size
     * no longer matches.
     */
    @Nullable
    private BlockState[] decoded;
    private int decodedSize;

    public TerrainChunkEntity(EntityType<? extends TerrainChunkEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public static boolean canSpawn(ServerLevel level) {
        // COUNTS is static and shared by every level, keyed by dimension, so the cap applies to
        // each dimension separately.
        return COUNTS.getOrDefault(level.m_46472_(), 0) < SorConfig.COMMON.maxTerrainEntities.get();
    }

    /**
     * Copies a cube of terrain ending at {@code from} into a new chunk moving
     * along {@code velocity}. Air, fluids and block entities are replaced by a
     * fallback block. Returns null when the dimension is at its chunk cap.
     */
    @Nullable
    public static TerrainChunkEntity cut(ServerLevel level, BlockPos from, int size, float renderScale, Vec3 velocity, @Nullable UUID fight) {
        if (!canSpawn(level)) return null;
        size = Mth.m_14045_(size, 1, 4);
        TerrainChunkEntity chunk = new TerrainChunkEntity(ModEntities.TERRAIN_CHUNK.get(), level);
        CompoundTag cells = new CompoundTag();
        int[] ids = new int[size * size * size];
        int filled = 0;
        // The cube is centred on from horizontally and its top layer sits at from's height. For
        // size 3, x and z offsets run -1..1 and y runs -2..0. For size 4, offsets run -2..1.
        int half = size / 2;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                for (int z = 0; z < size; z++) {
                    BlockPos p = from.m_7918_(x - half, y - size + 1, z - half);
                    // Unloaded positions read as air, which the check below turns into the
                    // fallback block.
                    BlockState s = level.m_46749_(p) ? level.m_8055_(p) : Blocks.f_50016_.m_49966_();
                    // Soften the silhouette: leave the corners of cubes larger
                    // than 2 empty.
                    boolean corner = (x == 0 || x == size - 1) && (y == 0 || y == size - 1) && (z == 0 || z == size - 1) && size > 2;
                    // Air, anything holding a fluid and anything with a block entity are replaced
                    // by the fallback. Corner cells stay empty.
                    if (s.m_60795_() || !s.m_60819_().m_76178_() || s.m_155947_() || corner) {
                        s = corner ? Blocks.f_50016_.m_49966_() : fallbackFor(level, from);
                    }
                    ids[x + y * size + z * size * size] = Block.m_49956_(s);
                    if (!s.m_60795_()) filled++;
                }
            }
        }
        if (filled == 0) ids[0] = Block.m_49956_(Blocks.f_50652_.m_49966_());
        cells.m_128405_("Size", size);
        cells.m_128385_("Ids", ids);
        chunk.f_19804_.m_135381_(CELLS, cells);
        chunk.f_19804_.m_135381_(RENDER_SCALE, renderScale);
        // Dimensions depend on both size and render scale, so they must be recomputed after both
        // are set.
        chunk.m_6210_();
        chunk.m_6034_(from.m_123341_() + 0.5, from.m_123342_() + 1, from.m_123343_() + 0.5);
        chunk.m_20256_(velocity);
        chunk.fight = fight;
        // Counted here, so the first server tick does not count the chunk a second time.
        chunk.counted = true;
        COUNTS.merge(level.m_46472_(), 1, Integer::sum);
        return chunk;
    }

    private static BlockState fallbackFor(ServerLevel level, BlockPos near) {
        BlockState ground = level.m_46749_(near.m_7495_()) ? level.m_8055_(near.m_7495_()) : Blocks.f_50016_.m_49966_();
        // Uses the block under from only if it is non-air, holds no fluid, has no block entity and
        // passes m_280296_. Otherwise it uses a fixed block.
        if (!ground.m_60795_() && ground.m_60819_().m_76178_() && !ground.m_155947_() && ground.m_280296_()) return ground;
        return Blocks.f_50493_.m_49966_();
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(CELLS, new CompoundTag());
        f_19804_.m_135372_(RENDER_SCALE, 1.0f);
        f_19804_.m_135372_(HELD, false);
        f_19804_.m_135372_(SPIN_RATE, 12f);
        f_19804_.m_135372_(STRETCH, 0f);
        f_19804_.m_135372_(HEAT, 0f);
    }

    /** Sets what the chunk does when it strikes or expires. Config the fluent way. */
    public TerrainChunkEntity mode(Mode mode) {
        this.mode = mode;
        return this;
    }

    public Mode mode() {
        return mode;
    }

    public TerrainChunkEntity gravity(double gravity) {
        this.gravity = gravity;
        return this;
    }

    public TerrainChunkEntity drag(double drag) {
        this.drag = drag;
        return this;
    }

    /** Pulls the chunk toward {@code point} and erases it within {@code vanishRadius}. */
    public TerrainChunkEntity attract(@Nullable Vec3 point, double strength, double vanishRadius) {
        this.attract = point;
        this.attractStrength = strength;
        this.vanishRadius = vanishRadius;
        return this;
    }

    /** Damps the chunk's rising motion once it is at or above {@code y}. */
    public TerrainChunkEntity hover(double y) {
        this.hoverY = y;
        return this;
    }

    public TerrainChunkEntity life(int ticks) {
        this.maxLife = ticks;
        return this;
    }

    /** Spin rate in degrees per tick. */
    public TerrainChunkEntity spinRate(float degreesPerTick) {
        f_19804_.m_135381_(SPIN_RATE, degreesPerTick);
        return this;
    }

    public float stretch() {
        return f_19804_.m_135370_(STRETCH);
    }

    public float heat() {
        return f_19804_.m_135370_(HEAT);
    }

    @Nullable
    public UUID owner() {
        return fight;
    }

    public float renderScale() {
        return f_19804_.m_135370_(RENDER_SCALE);
    }

    public boolean held() {
        return f_19804_.m_135370_(HELD);
    }

    /** Freezes or frees the chunk; holding it clears its velocity. */
    public void setHeld(boolean held) {
        f_19804_.m_135381_(HELD, held);
        if (held) m_20256_(Vec3.f_82478_);
    }

    /** Releases a held chunk with a fresh trajectory: the throw verb. */
    public void launch(Vec3 velocity) {
        setHeld(false);
        m_20256_(velocity);
        this.f_19812_ = true;
    }

    public int size() {
        CompoundTag cells = f_19804_.m_135370_(CELLS);
        // An empty tag reads Size as 0. The floor of 1 keeps the dimensions from ever being zero.
        return Math.max(1, cells.m_128451_("Size"));
    }

    public BlockState[] cells() {
        if (decoded == null || decodedSize != size()) {
            CompoundTag cells = f_19804_.m_135370_(CELLS);
            int[] ids = cells.m_128465_("Ids");
            decoded = new BlockState[ids.length];
            for (int i = 0; i < ids.length; i++) decoded[i] = Block.m_49803_(ids[i]);
            decodedSize = size();
        }
        return decoded;
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (CELLS.equals(key)) decoded = null;
        // Both values feed the entity's dimensions.
        if (CELLS.equals(key) || RENDER_SCALE.equals(key)) m_6210_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        spinO = spin;
        if (m_9236_().f_46443_) {
            if (lerpSteps > 0) {
                // Each tick covers 1/lerpSteps of the remaining gap. With 3 steps that is a third,
                // then a half, then the rest, so the chunk lands on the target after three ticks.
                m_6034_(m_20185_() + (lerpX - m_20185_()) / lerpSteps, m_20186_() + (lerpY - m_20186_()) / lerpSteps, m_20189_() + (lerpZ - m_20189_()) / lerpSteps);
                lerpSteps--;
            }
            if (!held()) spin += f_19804_.m_135370_(SPIN_RATE);
            float heat = heat();
            if (heat > 0.3f && f_19796_.m_188501_() < heat * 0.5f) {
                // A hot chunk sheds streaks; the hotter it is, the more often.
                m_9236_().m_7106_(ModParticles.STRETCHED_STREAK.get(), m_20185_(), m_20186_() + size() * 0.5, m_20189_(), 0, 0, 0);
            }
            carryRiders();
            // Boulders kick up dust as they tumble.
            float big = renderScale() * size();
            if (big > 4f && f_19796_.m_188503_(2) == 0) {
                m_9236_().m_7106_(ModParticles.DUST_PLUME.get(), m_20185_() + (f_19796_.m_188500_() - 0.5) * big * 0.5, m_20186_() + big * 0.3, m_20189_() + (f_19796_.m_188500_() - 0.5) * big * 0.5, 0, 0.02, 0);
                m_9236_().m_7106_(ParticleTypes.f_123755_, m_20185_(), m_20186_() + big * 0.4, m_20189_(), 0, 0.05, 0);
            }
            return;
        }
        ServerLevel server = (ServerLevel) m_9236_();
        // Chunks loaded from a save never passed through cut, so they take their slot here.
        if (!counted) {
            counted = true;
            COUNTS.merge(server.m_46472_(), 1, Integer::sum);
        }
        // Expiry is checked before everything else. A settling chunk writes its blocks back where
        // it currently is.
        if (++life > maxLife) {
            if (mode == Mode.SETTLE) settle(server, false);
            m_146870_();
            return;
        }
        // A breaking chunk with an owner goes when its fight ends. Chunks
        // without an owner live out their life. Checked once a second.
        if (fight != null && mode == Mode.BREAK && (life % 20) == 0
                && DisasterManager.get(server).byId(fight) == null) {
            m_146870_();
            return;
        }
        // A held chunk is pinned in place and ignores gravity entirely.
        if (held()) return;

        // Gravity is applied even while attracted, and drag is applied after the pull.
        Vec3 motion = m_20184_().m_82520_(0, -gravity, 0);
        if (attract != null) {
            Vec3 to = attract.m_82546_(m_20182_());
            double d = to.m_82553_();
            if (d < vanishRadius) {
                vanish(server);
                return;
            }
            // A pull that grows as the chunk closes in, plus a sideways swirl
            // in proportion to it, so chunks spiral in instead of falling
            // straight at the point.
            Vec3 dir = to.m_82490_(1.0 / Math.max(1.0e-3, d));
            // The pull is strength * 400 / d². Below d = 4 the divisor is held at 16, so the pull
            // never exceeds strength * 25. For example, strength 0.01 at d = 10 gives 0.04.
            double pull = attractStrength / Math.max(16.0, d * d) * 400.0;
            // (-z, 0, x) is the direction turned a quarter-turn about the vertical. This keeps the
            // swirl horizontal and at 0.6 of the pull.
            Vec3 swirl = new Vec3(-dir.f_82481_, 0, dir.f_82479_).m_82490_(pull * 0.6);
            motion = motion.m_82549_(dir.m_82490_(pull)).m_82549_(swirl);
            // With vanishRadius 2, stretch starts at d = 12 and reaches 0.5 at d = 6. Heat is 0.4
            // at d = 8 and is full from d = 3.2 inward.
            f_19804_.m_135381_(STRETCH, (float) Mth.m_14008_(1.0 - d / Math.max(1.0, vanishRadius * 6.0), 0.0, 1.0));
            f_19804_.m_135381_(HEAT, (float) Mth.m_14008_(1.4 - d / Math.max(1.0, vanishRadius * 4.0), 0.0, 1.0));
        }
        motion = motion.m_82490_(drag);
        // Damp rising motion once the chunk is at its hover height.
        if (!Double.isNaN(hoverY) && m_20186_() >= hoverY && motion.f_82480_ > 0) motion = new Vec3(motion.f_82479_ * 0.9, motion.f_82480_ * 0.3, motion.f_82481_ * 0.9);
        m_20256_(motion);

        // Step along the path and check every block it crosses, so a fast
        // chunk cannot pass through a wall between two ticks.
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(motion);
        // One step per block of speed, rounded up, so no step moves more than a block. A speed of
        // 2.5 gives 3 steps.
        int steps = Math.max(1, (int) Math.ceil(motion.m_82553_()));
        for (int i = 1; i <= steps; i++) {
            Vec3 p = from.m_82549_(motion.m_82490_(i / (double) steps));
            BlockPos bp = BlockPos.m_274446_(p);
            // A chunk that leaves the world's height range, or enters an unloaded area, is removed
            // without striking or settling.
            if (p.f_82480_ < server.m_141937_() || p.f_82480_ > server.m_151558_() + 64 || !server.m_46749_(bp)) {
                m_146870_();
                return;
            }
            // A settling/vanishing chunk only strikes while falling freely; an
            // attracted or rising one passes through terrain.
            if (mode != Mode.BREAK && (attract != null || motion.f_82480_ > 0)) continue;
            BlockState state = server.m_8055_(bp);
            // Solid blocks stop the chunk at any step. Fluid stops it only at the final step, and
            // only when its render scale times its size is below 3.
            if ((!state.m_60795_() && state.m_280555_()) || (!state.m_60819_().m_76178_() && i == steps && renderScale() * size() < 3f)) {
                m_6034_(p.f_82479_, p.f_82480_, p.f_82481_);
                impact(server);
                return;
            }
        }
        m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        carryRiders();
        // Crush anything it is tumbling into, not just the thing it lands on.
        double r = Math.max(0.6, renderScale() * size() * 0.5);
        // A squared speed above 0.04 means the chunk moves faster than 0.2 blocks per tick.
        if (mode == Mode.BREAK && motion.m_82556_() > 0.04) {
            // Titans are excluded so a chunk does not hurt the titan fighting alongside it.
            for (Entity e : server.m_6249_(this, new AABB(m_20182_(), m_20182_()).m_82400_(r), e -> e instanceof LivingEntity && !(e instanceof TitanEntity))) {
                TitanHarm.hurt((LivingEntity) e, ModDamageTypes.source(server, ModDamageTypes.TITAN_CRUSH, this), 4f + (float) r * 3f, false);
            }
        }
    }

    /**
     * Moves whoever is standing on top of this chunk along with it. Riders are
     * placed no lower than the top of the bounding box. On the server, players
     * are left to their own client.
     */
    private void carryRiders() {
        Vec3 delta = m_20182_().m_82492_(f_19854_, f_19855_, f_19856_);
        // Skipped when the chunk did not move, or when it is narrower than 1.5. That is the same
        // width below which it is not solid.
        if (delta.m_82556_() < 1.0e-6 || m_20205_() < 1.5f) return;
        AABB box = m_20191_();
        // A thin slab from a quarter block inside the top face to 0.6 above it.
        AABB top = new AABB(box.f_82288_, box.f_82292_ - 0.25, box.f_82290_, box.f_82291_, box.f_82292_ + 0.6, box.f_82293_);
        for (Entity e : m_9236_().m_6249_(this, top, e -> !(e instanceof TerrainChunkEntity) && !e.m_5833_() && !e.f_19794_)) {
            // On the client, only entities for which m_6109_ holds are moved. On the server, every
            // rider except players is moved.
            boolean move = m_9236_().f_46443_ ? e.m_6109_() : !(e instanceof Player);
            if (move) {
                // The rider never ends up below the top face, even when the chunk drops faster
                // than the rider.
                e.m_6034_(e.m_20185_() + delta.f_82479_, Math.max(e.m_20186_() + delta.f_82480_, box.f_82292_), e.m_20189_() + delta.f_82481_);
                e.f_19789_ = 0;
            }
            // Report every living rider on the server, carried or not.
            if (!m_9236_().f_46443_ && e instanceof LivingEntity rider) {
                WorldScaleEvents.rodeTerrain(rider, this);
            }
        }
    }

    private void vanish(ServerLevel level) {
        level.m_8767_(ModParticles.HAWKING_FLASH.get(), m_20185_(), m_20186_(), m_20189_(), 1, 0, 0, 0, 0);
        level.m_8767_(ModParticles.STRETCHED_STREAK.get(), m_20185_(), m_20186_(), m_20189_(), 6, 0.5, 0.5, 0.5, 0.2);
        m_146870_();
    }

    /**
     * Writes this chunk's cells back into the world around it, one block
     * higher when it landed: the inverse of {@link #cut}. Warded positions are
     * skipped; where the world is occupied, at most four cells drop as items.
     */
    private void settle(ServerLevel level, boolean landed) {
        BlockState[] cells = cells();
        int dim = size();
        if (cells.length != dim * dim * dim || !SorConfig.COMMON.blockDestruction.get()) return;
        // Cells are laid out centred on the entity's x and z, starting at its floored height.
        BlockPos base = BlockPos.m_274561_(m_20185_() - dim / 2.0, Math.floor(m_20186_()) + (landed ? 1 : 0), m_20189_() - dim / 2.0);
        WardRegistry wards = WardRegistry.get(level);
        int dropped = 0;
        for (int y = 0; y < dim; y++) {
            for (int x = 0; x < dim; x++) {
                for (int z = 0; z < dim; z++) {
                    BlockState state = cells[x + y * dim + z * dim * dim];
                    if (state.m_60795_()) continue;
                    BlockPos p = base.m_7918_(x, y, z);
                    // Cells outside the height range, or in unloaded areas, are skipped.
                    if (!level.m_46749_(p) || p.m_123342_() >= level.m_151558_() || p.m_123342_() < level.m_141937_()) continue;
                    if (wards.isWarded(p)) continue;
                    BlockState here = level.m_8055_(p);
                    // A cell is written over air, over replaceable blocks, and over liquid blocks
                    // that hold a fluid.
                    if (here.m_60795_() || here.m_247087_() || !here.m_60819_().m_76178_() && here.m_60734_() instanceof LiquidBlock) {
                        level.m_7731_(p, state, 3);
                    } else if (dropped++ < 4) {
                        // Occupied by the world: drop as items instead of overwriting it.
                        Block.m_49950_(state, level, p.m_7494_());
                    }
                }
            }
        }
    }

    private void impact(ServerLevel level) {
        if (mode == Mode.VANISH) {
            vanish(level);
            return;
        }
        float big = renderScale() * size();
        // Dust, sound and an area blast where it struck, scaled by its size.
        BlockState dust = cells().length > 0 && !cells()[0].m_60795_() ? cells()[0] : Blocks.f_50493_.m_49966_();
        // Particle counts are capped at 80 and 30, and the sound volume at 6, so huge chunks stay
        // bounded.
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, dust), m_20185_(), m_20186_() + 0.5, m_20189_(), (int) Math.min(80, 10 + big * 6), big * 0.4, big * 0.3, big * 0.4, 0.15);
        level.m_8767_(ModParticles.DUST_PLUME.get(), m_20185_(), m_20186_() + 0.5, m_20189_(), (int) Math.min(30, 2 + big), big * 0.3, 0.3, big * 0.3, 0.02);
        level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), big > 4f ? SoundEvents.f_11913_ : SoundEvents.f_12442_, SoundSource.BLOCKS, Math.min(6f, 0.8f + big * 0.4f), 0.5f + f_19796_.m_188501_() * 0.3f);
        // For size 3 at scale 1, the radius is 4.2 and the damage is 9.
        double r = 1.5 + big * 0.9;
        TitanHarm.blast(level, m_20182_(), r, 3f + big * 2f, 0.4f + big * 0.1f,
                ModDamageTypes.source(level, ModDamageTypes.TITAN_CRUSH, this));
        // Tell the disaster that cut it where it landed and how big it was.
        Disaster owner = fight == null ? null : DisasterManager.get(level).byId(fight);
        if (owner instanceof TitansDisaster titans) {
            titans.chunkLanded(m_20182_(), big);
        } else if (owner instanceof WorldSigilDisaster sigil) {
            sigil.chunkLanded(this, m_20182_(), big);
        }
        // The owner is told about the landing first, then the blocks are written back, then the
        // chunk is removed.
        if (mode == Mode.SETTLE) settle(level, true);
        m_146870_();
    }

    @Override
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        this.lerpX = x;
        this.lerpY = y;
        this.lerpZ = z;
        // The step count passed in is ignored; smoothing always takes three ticks.
        this.lerpSteps = 3;
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        // Only the server keeps counts. The counted flag keeps a second removal from decrementing
        // twice.
        if (counted && !m_9236_().f_46443_) {
            COUNTS.merge(m_9236_().m_46472_(), -1, Integer::sum);
            counted = false;
        }
        super.m_142687_(reason);
    }

    @Override
    public boolean m_6783_(double distance) {
        // Render distance grows with the entity's view scale and with render scale, never below
        // the unscaled value.
        double r = 256.0 * m_20150_() * Math.max(1, renderScale());
        return distance < r * r;
    }

    @Override
    public AABB m_6921_() {
        return m_20191_().m_82400_(renderScale() * size());
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        // Large chunks are solid to stand on, unless vanishing or held.
        return mode != Mode.VANISH && m_20205_() >= 1.5f && !held();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Width and height both equal the rendered cube edge, with a floor of 0.5.
        float w = Math.max(0.5f, size() * renderScale());
        return EntityDimensions.m_20395_(w, w);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Breaking chunks are saved with their mode only, so on load they are dropped. An
        // unrecognised mode name makes Mode.valueOf throw.
        if (!tag.m_128441_("Mode") || Mode.valueOf(tag.m_128461_("Mode")) == Mode.BREAK) {
            m_146870_();
            return;
        }
        this.mode = Mode.valueOf(tag.m_128461_("Mode"));
        f_19804_.m_135381_(CELLS, tag.m_128469_("Cells"));
        f_19804_.m_135381_(RENDER_SCALE, tag.m_128457_("RenderScale"));
        f_19804_.m_135381_(SPIN_RATE, tag.m_128457_("SpinRate"));
        this.gravity = tag.m_128459_("Gravity");
        this.drag = tag.m_128459_("Drag");
        this.hoverY = tag.m_128441_("HoverY") ? tag.m_128459_("HoverY") : Double.NaN;
        this.maxLife = tag.m_128451_("MaxLife");
        this.life = tag.m_128451_("Life");
        if (tag.m_128441_("Attract")) {
            CompoundTag a = tag.m_128469_("Attract");
            this.attract = new Vec3(a.m_128459_("X"), a.m_128459_("Y"), a.m_128459_("Z"));
            this.attractStrength = a.m_128459_("Strength");
            this.vanishRadius = a.m_128459_("Vanish");
        }
        // Without an owner, a loaded chunk is never removed for its fight ending and reports its
        // landing to no one.
        this.fight = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        m_6210_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128359_("Mode", mode.name());
        // Nothing more is written for BREAK, because loading discards those chunks anyway.
        if (mode == Mode.BREAK) return;
        tag.m_128365_("Cells", f_19804_.m_135370_(CELLS).m_6426_());
        tag.m_128350_("RenderScale", renderScale());
        tag.m_128350_("SpinRate", f_19804_.m_135370_(SPIN_RATE));
        tag.m_128347_("Gravity", gravity);
        tag.m_128347_("Drag", drag);
        if (!Double.isNaN(hoverY)) tag.m_128347_("HoverY", hoverY);
        tag.m_128405_("MaxLife", maxLife);
        tag.m_128405_("Life", life);
        if (attract != null) {
            CompoundTag a = new CompoundTag();
            a.m_128347_("X", attract.f_82479_);
            a.m_128347_("Y", attract.f_82480_);
            a.m_128347_("Z", attract.f_82481_);
            a.m_128347_("Strength", attractStrength);
            a.m_128347_("Vanish", vanishRadius);
            tag.m_128365_("Attract", a);
        }
        if (fight != null) tag.m_128362_("Owner", fight);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
