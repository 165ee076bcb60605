/*
 * Runs one large detonation from start to fade. onStart fixes ground zero on the terrain under the
 * origin, sizes a radial block job and a shock front from the scaled yield, sends the flash, the
 * delayed boom and blindness, spawns the cloud entity, registers a radiation zone and records a
 * stat for each nearby player. Every tick, tickAlways turns world time since the blast into
 * seconds, grows the shock radius, pushes and damages entities through the front, and feeds the
 * same radius to the job, which calls column for each column reached. column sorts a column into
 * crater, crushed, severe or thermal bands by distance. The yield, ground zero, blast time, pulse
 * flag, job, front and plume id persist through saveExtra and loadExtra.
 */
package com.norvino.sigilsofruin.disaster.impl;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.BlastMath;
import com.norvino.sigilsofruin.disaster.BlockChangeQueue;
import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.DisasterUtil;
import com.norvino.sigilsofruin.disaster.Impacts;
import com.norvino.sigilsofruin.disaster.RadialJob;
import com.norvino.sigilsofruin.disaster.Radiation;
import com.norvino.sigilsofruin.disaster.RadiationZone;
import com.norvino.sigilsofruin.disaster.ShockFront;
import com.norvino.sigilsofruin.disaster.StateCache;
import com.norvino.sigilsofruin.entity.PlumeEntity;
import com.norvino.sigilsofruin.network.FxPacket;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModCriteria;
import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.registry.ModSounds;
import com.norvino.sigilsofruin.registry.ModTags;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;

/**
 * THE ANNIHILATION — the big blast, driven by a radial block job and an
 * expanding shock front. BUILDUP 6%: the flash; PEAK half and DECAY the rest,
 * while the mushroom cloud lingers and fades.
 */
public class AnnihilationDisaster extends Disaster {

    /**
     * Set from intensity in onStart or read back in loadExtra; the default of 1 only holds before
     * either runs.
     */
    private float yieldScale = 1f;
    /**
     * Starts as the shared zero-vector instance, which fxPos compares by identity to tell that
     * onStart has not placed ground zero yet.
     */
    private Vec3 zero = Vec3.f_82478_;
    /**
     * Null until onStart. The front is created, saved and loaded together with it, so the two are
     * either both set or both null.
     */
    private RadialJob job;
    private ShockFront front;
    private UUID plumeId;
    /**
     * Persisted so the one-shot thermal pulse is not fired again after a reload.
     */
    private boolean thermalDone;
    /**
     * Player id mapped to the stat value read at detonation, for players inside the severe radius;
     * compared again at age 300.
     */
    private final Map<UUID, Integer> exposed = new HashMap<>();
    /**
     * World game time at detonation. Shock growth, the pulse, the sky color and fxExtra all
     * measure from this value rather than from age.
     */
    private long blastTime;

    public AnnihilationDisaster() {
        super(DisasterType.ANNIHILATION);
    }

    /**
     * Buildup, peak and decay shares of the total length; 0.06 + 0.50 + 0.44 adds up to exactly 1.
     */
    @Override
    protected float[] phaseSplit() {
        return new float[]{0.06f, 0.50f, 0.44f};
    }

    @Override
    public float intensityScale() {
        return BlastMath.yieldScale(intensity);
    }

    /**
     * Config duration in seconds times 20 gives ticks, stretched by 0.75 plus a quarter of the
     * yield. For example, 60 s at yield 2 and durationScale 1 gives 60·20·1.25 = 1500 ticks. The
     * result is never below 200 ticks.
     */
    @Override
    public int totalTicks() {
        float yieldLength = 0.75F + 0.25F * BlastMath.yieldScale(intensity);
        return Math.max(200, Math.round(SorConfig.COMMON.of(type).duration.get() * 20 * yieldLength * durationScale));
    }

    /**
     * Outer thermal radius of the full yield, shrunk by the same scale factor that scaledYield
     * applies.
     */
    @Override
    public float radius() {
        return BlastMath.thermal(yieldScale) * scaleFor(scale);
    }

    /** Radius shrink for {@code scale} (0 → 10% … 1 → full blast). */
    private static float scaleFor(float scale) {
        // Linear from 0.1 at scale 0 to 1 at scale 1; 0.5 gives 0.55. Values above 1 are clamped,
        // values below 0 are not.
        return Math.min(1f, 0.1f + scale * 0.9f);
    }

    /**
     * The k that every blast radius in this class is computed from, so radius, job, front and
     * column bands stay consistent.
     */
    private float scaledYield() {
        return yieldScale * scaleFor(scale);
    }

    @Override
    public void onStart() {
        // Must come first, because scaledYield reads yieldScale.
        yieldScale = BlastMath.yieldScale(intensity);
        float k = scaledYield();
        // When groundY finds nothing, the fallback of origin y minus one makes ground zero's y
        // equal the origin's y. Otherwise it sits one above the ground, centered on the block.
        int ground = DisasterUtil.groundY(level, origin.m_123341_(), origin.m_123343_(), origin.m_123342_());
        zero = new Vec3(origin.m_123341_() + 0.5, (ground == Integer.MIN_VALUE ? origin.m_123342_() - 1 : ground) + 1,
                origin.m_123343_() + 0.5);
        blastTime = level.m_46467_();
        // Both the job and the front take the thermal radius as their outer limit; tickAlways
        // advances them with the shock radius.
        job = new RadialJob(BlockPos.m_274446_(zero), BlastMath.thermal(k));
        front = new ShockFront(zero, BlastMath.thermal(k));

        // heat flash, flash sound for nearby players, and the delayed boom
        ModNetwork.flash(level, zero.m_82520_(0, 20 * k, 0), 1f, BlastMath.thermal(k) * 5f + 200f, 0xFFFFF4, 70, true);
        // Each packet is played at the receiving player's own position, so everyone within 1.5
        // thermal radii hears the flash at full volume regardless of distance.
        for (ServerPlayer p : playersWithin(BlastMath.thermal(k) * 1.5)) {
            p.f_8906_.m_9829_(new ClientboundSoundPacket(
                    BuiltInRegistries.f_256894_.m_263177_(ModSounds.NUKE_FLASH.get()),
                    SoundSource.MASTER, p.m_20185_(), p.m_20186_(), p.m_20189_(), 2f, 0.9f, level.f_46441_.m_188505_()));
        }
        // The boom's range is six times the thermal radius but never less than 1000.
        ModNetwork.delayedSound(level, zero, ModSounds.NUKE_BOOM.get(), 12f, 0.5f,
                Math.max(1000f, BlastMath.thermal(k) * 6f));
        blind(k);

        // mushroom cloud
        PlumeEntity plume = PlumeEntity.create(level, zero.f_82479_, zero.f_82480_, zero.f_82481_, 0, k,
                phaseLengths[0] + phaseLengths[1] + phaseLengths[2] + 200, random.m_188501_() * 6.2831855f);
        // Links the plume to this event; ownsEntity and cleanup find it again through plumeId.
        plume.setOwner(id);
        level.m_7967_(plume);
        plumeId = plume.m_20148_();

        // Zone radius is the severe radius, and the config minutes times 1200 converts to ticks
        // (60 s · 20 ticks).
        DisasterManager.get(level).addRadiationZone(new RadiationZone(BlockPos.m_274446_(zero),
                BlastMath.severe(k), level.m_46467_(),
                SorConfig.COMMON.radiationDurationMinutes.get() * 1200, 1f));

        // Only players inside the severe radius are recorded; the duck-and-cover check at age 300
        // compares the same stat against this snapshot.
        for (ServerPlayer p : playersWithin(BlastMath.severe(k)))
            exposed.put(p.m_20148_(), p.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_12935_)));

        // log the detonation
        DetonationLog.blast(level, intensity, zero);
    }

    /** Blindness for players looking toward the fireball with a clear line
     *  of sight to it. */
    private void blind(float k) {
        // Range is 60·k blocks; at k = 1 only players within 60 blocks are tested.
        Vec3 fireball = zero.m_82520_(0, 20 * k, 0);
        for (ServerPlayer p : playersWithin(60f * k)) {
            Vec3 eye = p.m_146892_();
            Vec3 to = fireball.m_82546_(eye).m_82541_();
            // Dot product of the unit view vector and the unit direction to the fireball. Below
            // 0.2 means the player faces more than about 78° away.
            if (p.m_20252_(1f).m_82526_(to) < 0.2) continue; // not looking toward the fireball
            if (Radiation.inBunker(p)) continue;             // sheltered in a bunker
            // Uses visual block shapes, so blocks with no visual shape do not shield the player.
            // The thermal pulse uses collision shapes instead.
            HitResult hit = level.m_45547_(new ClipContext(eye, fireball,
                    ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, p));
            // Blinds when nothing blocks the ray, or when the block hit lies close to the fireball
            // itself. The effect lasts 60 ticks (3 s) at the lowest level.
            if (hit.m_6662_() == HitResult.Type.MISS
                    || hit.m_82450_().m_82557_(fireball) < 16)
                p.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0));
        }
    }

    /**
     * Nothing extra is needed here: the flash happens in onStart, and the front and job run in
     * tickAlways during every phase.
     */
    @Override
    protected void tickBuildup() {}

    /**
     * Every 80 ticks (4 s), heard within three thermal radii.
     */
    @Override
    protected void tickPeak() {
        // periodic rumble from the mushroom cloud
        if (age % 80 == 0)
            broadcastSound(zero, BlastMath.thermal(scaledYield()) * 3f, ModSounds.MUSHROOM_RUMBLE.get(), 6f, 0.5f);
    }

    /**
     * Every 10 ticks the plume strength follows visualStrength, with a floor of 0.05 so it never
     * fades completely before it expires. The update is skipped if the entity is not found.
     */
    @Override
    protected void tickDecay() {
        if (plumeId != null && age % 10 == 0
                && level.m_8791_(plumeId) instanceof PlumeEntity plume)
            plume.setStrength(Math.max(0.05f, visualStrength()));
    }

    @Override
    protected void tickAlways() {
        float k = scaledYield();
        // Elapsed ticks / 20 gives seconds, then dividing by durationScale speeds the blast up for
        // shorter events. For example, 40 ticks at durationScale 0.5 counts as 4 s. The 0.2 floor
        // caps the speed-up at five times.
        float seconds = (level.m_46467_() - blastTime) / 20f / Math.max(0.2f, durationScale);

        // shock front: damage and push by distance from ground zero, following
        // the blast radius as it grows
        float shock = BlastMath.shockRadius(seconds, k);
        if (front != null && !front.done())
            front.advance(level, shock, ModDamageTypes.source(level, ModDamageTypes.ANNIHILATION),
                    new ShockFront.Strength() {
                        @Override
                        public float damage(double d) {
                            // Three bands: a flat 80 inside total, 30 falling linearly to 10
                            // across the severe band, then 6 falling to 0 at the thermal edge. For
                            // example, with total 100 and severe 200, d = 150 gives 10 + 20·0.5 =
                            // 20.
                            if (d < BlastMath.total(k)) return 80f; // total destruction zone
                            if (d < BlastMath.severe(k))
                                return 10f + 20f * (float) (1 - (d - BlastMath.total(k))
                                        / (BlastMath.severe(k) - BlastMath.total(k)));
                            return 6f * (float) (1 - (d - BlastMath.severe(k))
                                    / (BlastMath.thermal(k) - BlastMath.severe(k)));
                        }

                        @Override
                        public float push(double d) {
                            // Push is 4.4 at ground zero and eases down to 0.4 at the thermal
                            // radius. The max(0, …) keeps it at 0.4 beyond that radius.
                            return (float) (0.4 + 4.0 * Math.pow(Math.max(0, 1 - d / BlastMath.thermal(k)), 0.8));
                        }
                    }, 1f);

        // THERMAL pulse — fired once, 0.6 s after the blast.
        if (!thermalDone && seconds >= 0.6f) {
            thermalDone = true;
            thermalPulse(k);
        }

        if (job != null) {
            // the falling-block budget is per tick
            fallsThisTick = 0;
            // Columns are handed to column only as the shock radius reaches them, with fixed
            // per-call limits. Once the job is done, deferred columns are retried every 100 ticks
            // with a smaller limit.
            if (!job.done())
                job.advance(level, shock, 1500, 4_000_000L, this::column);
            else if (age % 100 == 0 && job.deferredCount() > 0)
                job.retryDeferred(level, 600, this::column);
        }

        // duck-and-cover credit for exposed players still alive with an unchanged stat
        if (age == 300) {
            for (var e : exposed.entrySet())
                if (level.m_46003_(e.getKey()) instanceof ServerPlayer p && p.m_6084_()
                        && p.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_12935_)) == e.getValue())
                    ModCriteria.DISASTER.trigger(p, "duck_and_cover", type);
        }
    }

    /**
     * Aims at a point 25·k above ground zero and sets on fire only players with an unobstructed
     * collision-shape ray there. Players that fail the affectable check or are in a bunker are
     * skipped.
     */
    private void thermalPulse(float k) {
        Vec3 fireball = zero.m_82520_(0, 25 * k, 0);
        for (ServerPlayer p : playersWithin(BlastMath.thermal(k))) {
            if (!DisasterUtil.affectable(p) || Radiation.inBunker(p)) continue;
            HitResult hit = level.m_45547_(new ClipContext(p.m_146892_(), fireball,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
            if (hit.m_6662_() == HitResult.Type.MISS)
                p.m_20254_(8); // 8 seconds on fire
        }
    }

    /**
     * Shared budget of falling blocks for one tick, reset in tickAlways and spent in severeColumn.
     */
    private int fallsThisTick;

    /**
     * Callback from the radial job for one column at horizontal distance r from ground zero. It
     * finds the column's ground, then applies the effects of the band r falls in.
     */
    private void column(int x, int z, float r) {
        float k = scaledYield();
        BlockChangeQueue queue = queue();
        // Ground zero sits at ground + 1, so ref is the ground level directly under ground zero.
        // Crater depth and the terrain search are measured against it.
        int ref = Mth.m_14107_(zero.f_82480_) - 1;

        // skip columns in unloaded chunks
        if (!DisasterUtil.columnLoaded(level, x, z)) return;
        int top = columnTop(level, x, z, ref);
        // the terrain level nearest the detonation reference
        int ground = terrainY(level, x, z, top, ref);
        // A column with no detectable ground gets no changes at all.
        if (ground == Integer.MIN_VALUE) return;

        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // The column hash xor the event seed gives a roll of 0..999 that is stable per column for
        // this event; floorMod keeps it non-negative. Callers treat roll < n as an n-in-1000
        // chance.
        long h = Mth.m_14130_(x, 11, z) ^ seed;
        int roll = (int) Math.floorMod(h >> 7, 1000L);

        float crater = BlastMath.crater(k), total = BlastMath.total(k), severe = BlastMath.severe(k);
        // Bands are tested in order: crater, then total, then severe, and everything further out
        // is thermal.
        if (r < crater) {
            // VAPORIZED — a bowl cut below the ground and the reference height
            float t = r / crater;
            // Parabolic bowl: full craterDepth at the center, shrinking toward the rim but at
            // least 1. For example, craterDepth 10 at t = 0.5 gives round(7.5) = 8 blocks.
            int depth = Math.max(1, Math.round(BlastMath.craterDepth(k) * (1f - t * t)));
            // Dug below the lower of the local ground and ref, so columns on raised terrain are
            // cut down to the blast level.
            int bottom = Math.min(ground, ref) - depth;
            // Clears everything from the column top (or just above ground, whichever is higher)
            // down to one above bottom; bottom itself receives the lining.
            for (int y = Math.max(top, ground + 1); y > bottom; y--) {
                m.m_122178_(x, y, z);
                if (!level.m_8055_(m).m_60795_())
                    queue.set(queueKey(), m, Blocks.f_50016_.m_49966_(),
                            BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET | BlockChangeQueue.FAST);
            }
            // lining: mostly trinitite near the center, more scorched stone toward the rim
            m.m_122178_(x, bottom, z);
            // Inside 75% of the crater radius, 70% of columns get trinitite; toward the rim only
            // 45% do. The rest get scorched stone.
            BlockState lining = t < 0.75f
                    ? (roll < 700 ? ModBlocks.TRINITITE.get() : ModBlocks.SCORCHED_STONE.get()).m_49966_()
                    : (roll < 450 ? ModBlocks.TRINITITE.get() : ModBlocks.SCORCHED_STONE.get()).m_49966_();
            // The predicate is evaluated when the change is applied, and leaves one specific block
            // type in place.
            queue.setIf(queueKey(), m, lining, BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                    s -> !s.m_60713_(Blocks.f_50752_), null);
            // scattered scorched stone below the lining, only into solid dry blocks
            if (roll % 3 == 0) {
                m.m_122178_(x, bottom - 1, z);
                // Only non-air blocks with an empty fluid state are converted, so water and
                // waterlogged blocks stay.
                queue.setIf(queueKey(), m, ModBlocks.SCORCHED_STONE.get().m_49966_(),
                        BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                        s -> !s.m_60795_() && s.m_60819_().m_76178_(), null);
            }
        } else if (r < total) {
            // CRUSHED — clear everything above the ground, boil off water,
            // then scar the ground.
            for (int y = top; y > ground; y--) {
                m.m_122178_(x, y, z);
                BlockState s = level.m_8055_(m);
                if (!s.m_60795_() && s.m_60819_().m_76178_())
                    queue.set(queueKey(), m, Blocks.f_50016_.m_49966_(),
                            BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET | BlockChangeQueue.FAST);
            }
            boilWater(x, z, ground, roll);
            m.m_122178_(x, ground, z);
            BlockState g = level.m_8055_(m);
            boolean soil = g.m_204336_(BlockTags.f_144274_) || g.m_60713_(Blocks.f_50440_) || g.m_204336_(BlockTags.f_13029_)
                    || g.m_60713_(Blocks.f_49994_) || g.m_60713_(Blocks.f_50093_);
            if (soil) {
                // Inside 60% of the total radius the ground becomes irradiated earth, outside it
                // scorched earth.
                var into = r < total * 0.60f ? ModBlocks.IRRADIATED_EARTH.get() : ModBlocks.SCORCHED_EARTH.get();
                // The `s == g` predicate applies the change only if the block is still the exact
                // state read here, so changes made in between are not overwritten.
                queue.setIf(queueKey(), m, into.m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE,
                        BlockChangeQueue.QUIET, s -> s == g, null);
            } else if (g.m_204336_(BlockTags.f_13061_) || g.m_204336_(Tags.Blocks.STONE)) {
                queue.setIf(queueKey(), m, ModBlocks.SCORCHED_STONE.get().m_49966_(),
                        BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET, s -> s == g, null);
            }
            // Rubble in about 11% of columns, placed on top of the ground only where building
            // would be allowed.
            if (roll < 110) { // scattered rubble
                m.m_122178_(x, ground + 1, z);
                queue.setIf(queueKey(), m, ModBlocks.RUBBLE.get().m_49966_(),
                        BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                        DisasterUtil::isReplaceableForBuilding, null);
            }
        } else if (r < severe) {
            severeColumn(x, z, ground, top, r, roll);
        } else {
            thermalColumn(x, z, ground, top, r, roll);
        }
    }

    /**
     * Where the crater's walk starts: the motion-blocking top, capped at 64
     * blocks above the reference.
     */
    public static int columnTop(ServerLevel level, int x, int z, int ref) {
        // Caps the start of the downward walk so that tall builds or peaks over a column do not
        // make the search scan far above the blast level.
        return Math.min(level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z), ref + 64);
    }

    /**
     * The column's ground: walking down from {@code top} to at most 24 below
     * the reference, the terrain block with non-terrain above it that lies
     * nearest the reference height. Without one, falls back to
     * {@link DisasterUtil#groundY}.
     */
    public static int terrainY(ServerLevel level, int x, int z, int top, int ref) {
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // Searches at most 24 below the lower of top and ref, but never below the world's minimum
        // height.
        int bottom = Math.max(level.m_141937_(), Math.min(top, ref) - 24);
        int best = Integer.MIN_VALUE;
        // Holds whether the block one higher was terrain. Starting at true means the top block
        // itself can never count as a surface.
        boolean below = true;
        for (int y = top; y >= bottom; y--) {
            // nothing deeper can be nearer to the reference than the best found
            if (best != Integer.MIN_VALUE && ref - y > Math.abs(best - ref)) break;
            m.m_122178_(x, y, z);
            boolean t = isTerrain(level.m_8055_(m));
            // A surface is terrain with non-terrain directly above; among surfaces, the one
            // nearest ref wins. A tie keeps the higher one, found first.
            if (t && !below && (best == Integer.MIN_VALUE || Math.abs(y - ref) < Math.abs(best - ref)))
                best = y;
            below = t;
        }
        return best != Integer.MIN_VALUE ? best : DisasterUtil.groundY(level, x, z, ref);
    }

    /** Cached terrain test: natural ground, ores and the mod's blasted
     *  ground blocks. */
    private static final StateCache TERRAIN = StateCache.of(AnnihilationDisaster::terrainUncached);

    public static boolean isTerrain(BlockState s) {
        return TERRAIN.test(s);
    }

    private static boolean terrainUncached(BlockState s) {
        return s.m_204336_(BlockTags.f_144274_) || s.m_204336_(BlockTags.f_13061_)
                        || s.m_204336_(BlockTags.f_13062_) || s.m_204336_(BlockTags.f_13029_)
                        || s.m_204336_(BlockTags.f_198156_) || s.m_60713_(Blocks.f_49994_)
                        || s.m_60713_(Blocks.f_50093_) || s.m_60713_(Blocks.f_152481_)
                        || s.m_60713_(Blocks.f_50127_) || s.m_60713_(Blocks.f_50129_)
                        || s.m_60713_(Blocks.f_50062_) || s.m_60713_(Blocks.f_50394_)
                        || s.m_204336_(Tags.Blocks.ORES)
                        || s.m_60713_(ModBlocks.SCORCHED_EARTH.get()) || s.m_60713_(ModBlocks.SCORCHED_STONE.get())
                        || s.m_60713_(ModBlocks.IRRADIATED_EARTH.get()) || s.m_60713_(ModBlocks.TRINITITE.get())
                        || s.m_60713_(ModBlocks.CRATER_RUBBLE.get()) || s.m_60713_(ModBlocks.CRACKED_STONE.get())
                        || s.m_60713_(ModBlocks.MAGMA_SEAM_STONE.get()) || s.m_60713_(ModBlocks.FULGURITE.get())
                        || s.m_60713_(ModBlocks.SCORCHED_STONE.get());
    }

    /**
     * Evaporate up to five water blocks from the surface down to 6 below the
     * ground, stopping at the first solid block. A few columns show a boil
     * effect on their first evaporated block.
     */
    private void boilWater(int x, int z, int ground, int roll) {
        // One below the world-surface heightmap, i.e. the topmost non-air block of the column.
        int surface = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        int n = 0;
        // Walks down to five below the ground and removes at most five water blocks.
        for (int y = surface; y > ground - 6 && n < 5; y--) {
            m.m_122178_(x, y, z);
            BlockState s = level.m_8055_(m);
            if (s.m_60819_().m_205070_(FluidTags.f_13131_)) {
                // The water check is repeated when the change is applied, in case the block
                // changed after queueing.
                queue().setIf(queueKey(), m, Blocks.f_50016_.m_49966_(),
                        BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                        st -> st.m_60819_().m_205070_(FluidTags.f_13131_), null);
                n++;
                // Only on the first removed block, and only in 2.5% of columns (roll < 25).
                if (n == 1 && roll < 25)
                    ModNetwork.fx(level, FxPacket.Kind.BOIL, Vec3.m_82512_(m), Vec3.f_82478_, 3f, 1f, 256);
            } else if (!s.m_60795_()) break;
        }
    }

    /**
     * SEVERE: logs and foliage are cleared, glass shatters, loose blocks break,
     * and some of the remaining blocks fall. A felled trunk leaves charred logs
     * lying away from ground zero.
     */
    private void severeColumn(int x, int z, int ground, int top, float r, int roll) {
        BlockChangeQueue queue = queue();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // Counts the unbroken run of trunk-tag blocks starting just above ground. It sets whether
        // and how long a felled trunk is laid out.
        int trunk = 0;
        for (int y = ground + 1; y < top; y++) {
            m.m_122178_(x, y, z);
            BlockState s = level.m_8055_(m);
            if (s.m_60795_()) continue;
            if (s.m_204336_(BlockTags.f_13106_)) {
                // Counts only while the run is contiguous. With ground 63 and blocks at 64, 65 and
                // 66, trunk is 3; if 64 is air, nothing above it counts.
                if (y == ground + 1 + trunk) trunk++;
                queue.setIf(queueKey(), m, Blocks.f_50016_.m_49966_(),
                        BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                        st -> st.m_204336_(BlockTags.f_13106_), null);
            } else if (s.m_204336_(BlockTags.f_13035_) || s.m_204336_(BlockTags.f_278411_) || s.m_204336_(BlockTags.f_13041_)) {
                queue.setIf(queueKey(), m, Blocks.f_50016_.m_49966_(),
                        BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET, st -> st == s, null);
            } else if (isGlass(s)) {
                // The isGlass predicate is reused as the apply-time check.
                queue.destroy(queueKey(), m.m_7949_(), false, AnnihilationDisaster::isGlass);
            } else if (s.m_204336_(ModTags.Blocks.QUAKE_LOOSE)) {
                queue.destroy(queueKey(), m.m_7949_(), true,
                        st -> st.m_204336_(ModTags.Blocks.QUAKE_LOOSE));
            } else if (y > ground + 1 && !s.m_155947_() && s.m_60819_().m_76178_()
                    && fallsThisTick < 60 && Math.floorMod(Mth.m_14130_(x, y, z) ^ seed, 100L) < 22) {
                fallsThisTick++;
                // about 22% of the remaining blocks fall, capped per tick
                queue.fall(queueKey(), m.m_7949_(), st -> st == s);
            }
        }
        // a felled trunk: charred logs laid out pointing away from ground zero
        if (trunk >= 2) {
            // The dominant horizontal axis of the offset from ground zero sets the direction. For
            // example, dx = 10 and dz = -3 lay logs along +X, oriented on the X axis.
            double dx = x + 0.5 - zero.f_82479_, dz = z + 0.5 - zero.f_82481_;
            boolean alongX = Math.abs(dx) >= Math.abs(dz);
            int sx = alongX ? (dx >= 0 ? 1 : -1) : 0, sz = alongX ? 0 : (dz >= 0 ? 1 : -1);
            BlockState log = ModBlocks.CHARRED_LOG.get().m_49966_()
                    .m_61124_(RotatedPillarBlock.f_55923_, alongX ? Direction.Axis.X : Direction.Axis.Z);
            // Up to seven logs on the ground, starting one block out, each only where building is
            // allowed.
            for (int i = 1; i <= Math.min(trunk, 7); i++) {
                m.m_122178_(x + sx * i, ground + 1, z + sz * i);
                queue.setIf(queueKey(), m, log, BlockChangeQueue.Kind.DESTRUCTIVE,
                        BlockChangeQueue.QUIET, DisasterUtil::isReplaceableForBuilding, null);
            }
        }
        m.m_122178_(x, ground, z);
        BlockState g = level.m_8055_(m);
        // Grass at the ground turns to scorched earth in 65% of columns, fire in 16%.
        if (g.m_60713_(Blocks.f_50440_) && roll < 650)
            queue.setIf(queueKey(), m, ModBlocks.SCORCHED_EARTH.get().m_49966_(),
                    BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET, st -> st == g, null);
        if (roll < 160)
            Impacts.placeFire(queue, queueKey(), new BlockPos(x, ground + 1, z));
    }

    /** THERMAL: glass shatters, foliage burns off more often toward the inner
     *  edge, loose blocks break, and a scattering of ignitions. */
    private void thermalColumn(int x, int z, int ground, int top, float r, int roll) {
        BlockChangeQueue queue = queue();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // 0 at the severe radius and 1 at the thermal radius.
        float edge = (r - BlastMath.severe(scaledYield())) / (BlastMath.thermal(scaledYield()) - BlastMath.severe(scaledYield()));
        for (int y = ground + 1; y < top; y++) {
            m.m_122178_(x, y, z);
            BlockState s = level.m_8055_(m);
            if (s.m_60795_()) continue;
            if (isGlass(s))
                queue.destroy(queueKey(), m.m_7949_(), false, AnnihilationDisaster::isGlass);
            else if (s.m_204336_(BlockTags.f_13035_) && roll < 450f * (1f - edge))
                queue.setIf(queueKey(), m, Blocks.f_50016_.m_49966_(),
                        BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                        st -> st.m_204336_(BlockTags.f_13035_), null);
            else if (s.m_204336_(ModTags.Blocks.QUAKE_LOOSE))
                queue.destroy(queueKey(), m.m_7949_(), true,
                        st -> st.m_204336_(ModTags.Blocks.QUAKE_LOOSE));
        }
        // a scattering of ignitions on flammable surfaces, otherwise some
        // grass gets scorched
        m.m_122178_(x, top - 1, z);
        BlockState surface = level.m_8055_(m);
        // Ignition chance runs from 22% at the inner edge to 6.6% at the outer edge. The fire goes
        // on the block above a flammable surface; otherwise grass may be scorched at 12%.
        if (roll < 220f * (1f - edge * 0.7f) && surface.isFlammable(level, m, Direction.UP))
            Impacts.placeFire(queue, queueKey(), m.m_7494_());
        else if (roll < 120 && surface.m_60713_(Blocks.f_50440_))
            queue.setIf(queueKey(), m, ModBlocks.SCORCHED_EARTH.get().m_49966_(),
                    BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                    st -> st.m_60713_(Blocks.f_50440_), null);
    }

    /**
     * Also used as a method-reference predicate for queued glass destruction.
     */
    static boolean isGlass(BlockState s) {
        return s.m_204336_(Tags.Blocks.GLASS) || s.m_204336_(Tags.Blocks.GLASS_PANES);
    }

    @Override
    public Vec3 fxPos() {
        // Identity comparison: before onStart this is the origin's block center. Once onStart or
        // loadExtra builds a new vector, zero is always used.
        return zero == Vec3.f_82478_ ? Vec3.m_82512_(origin) : zero;
    }

    @Override
    public float fxValue() {
        return yieldScale;
    }

    @Override
    public float fxExtra() {
        // Real seconds since the blast, not divided by durationScale as tickAlways does.
        return (level.m_46467_() - blastTime) / 20f;
    }

    @Override
    public float shakeStrength() {
        // Full shake throughout buildup, then a weak shake that follows visualStrength.
        return phase == Phase.BUILDUP ? 1f : 0.15f * visualStrength();
    }

    @Override
    public int skyColor() {
        // bright on the blast tick, graying over the first 30 s
        float t = (level.m_46467_() - blastTime) / 20f;
        // Blends between two colors over the first 30 s after the blast, then holds a fixed color.
        return t < 30f ? ExtinctionEventDisaster.blend(0xFFE0A0, 0x8A6A4A, t / 30f) : 0x6E5A48;
    }

    @Override
    public int fogColor() {
        return 0x7A6650; // ash haze
    }

    @Override
    public float fogDensity() {
        return phase == Phase.DECAY ? 0.15f : 0.30f;
    }

    @Override
    public boolean ownsEntity(UUID entity) {
        // False while no plume has been spawned, since equals(null) is false.
        return entity.equals(plumeId);
    }

    @Override
    public void cleanup() {
        // When the event reaches END the plume is left in place. Its lifetime, 200 ticks past the
        // phases, lets it expire on its own.
        if (plumeId != null && phase != Phase.END
                && level.m_8791_(plumeId) instanceof PlumeEntity p)
            p.m_146870_();
    }

    @Override
    public String debugInfo() {
        // Shows the front's current radius against the thermal limit, plus the job's progress and
        // deferred columns; zeros before onStart.
        return String.format(Locale.ROOT, "yield x%.1f, shock %.0f/%.0f, rings %.0f deferred %d",
                yieldScale, front == null ? 0 : front.radius(), BlastMath.thermal(scaledYield()),
                job == null ? 0 : job.reached(), job == null ? 0 : job.deferredCount());
    }

    @Override
    protected void saveExtra(CompoundTag tag) {
        tag.m_128350_("Yield", yieldScale);
        tag.m_128347_("ZX", zero.f_82479_);
        tag.m_128347_("ZY", zero.f_82480_);
        tag.m_128347_("ZZ", zero.f_82481_);
        tag.m_128356_("BlastTime", blastTime);
        tag.m_128379_("Thermal", thermalDone);
        // Job and front are written as a pair, which relies on front being set whenever job is.
        if (job != null) {
            tag.m_128365_("Job", job.save());
            tag.m_128365_("Front", front.save());
        }
        if (plumeId != null) tag.m_128362_("Plume", plumeId);
    }

    @Override
    protected void loadExtra(CompoundTag tag) {
        // Saves without a yield fall back to recomputing it from intensity.
        yieldScale = tag.m_128441_("Yield") ? tag.m_128457_("Yield") : BlastMath.yieldScale(intensity);
        zero = new Vec3(tag.m_128459_("ZX"), tag.m_128459_("ZY"), tag.m_128459_("ZZ"));
        blastTime = tag.m_128454_("BlastTime");
        thermalDone = tag.m_128471_("Thermal");
        // The front is read only alongside the job, matching how saveExtra writes them.
        if (tag.m_128441_("Job")) {
            job = RadialJob.load(tag.m_128469_("Job"));
            front = ShockFront.load(tag.m_128469_("Front"));
        }
        // No Plume key leaves plumeId null, which disables the plume updates in tickDecay and
        // cleanup.
        plumeId = tag.m_128403_("Plume") ? tag.m_128342_("Plume") : null;
    }

    /** Detonations leave a line in the log. */
    private static final class DetonationLog {
        /**
         * Logs the yield scale, ground zero rounded to whole blocks, and the dimension's id.
         */
        static void blast(ServerLevel level, int intensity, Vec3 at) {
            SigilsOfRuin.LOGGER.info(
                    "Annihilation ({}) detonated at {} {} {} in {}",
                    BlastMath.yieldScale(intensity), Math.round(at.f_82479_), Math.round(at.f_82480_),
                    Math.round(at.f_82481_), level.m_46472_().m_135782_());
        }
    }
}
