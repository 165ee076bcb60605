/*
 * Grows a volcanic cone as a three-phase disaster. A recorded dormant cone nearby is reawakened
 * instead. Otherwise onStart sizes a new cone, computes a per-column surface array from the seed
 * and samples the ground. build then queues rock through the shared BlockChangeQueue layer by
 * layer, within a per-tick budget, until onGrown fills the crater lake. The peak opens lava
 * channels, fires bombs, pulses eruptions and drops ash. Placed lava is recorded in two parallel
 * lists (position and placement tick), which coolLava and coolAllLava drain. onEnd leaves a vent
 * block and a dormant record for later reawakening, and saveExtra/loadExtra persist state by
 * rebuilding the shape from the seed.
 */
package com.norvino.sigilsofruin.disaster.impl;

import com.norvino.sigilsofruin.blockentity.VolcanicVentBlockEntity;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.BlockChangeQueue;
import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.DisasterUtil;
import com.norvino.sigilsofruin.entity.AshCloudEntity;
import com.norvino.sigilsofruin.entity.VolcanicBombEntity;
import com.norvino.sigilsofruin.network.FxPacket;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModCriteria;
import com.norvino.sigilsofruin.registry.ModSounds;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.synth.SimplexNoise;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A volcano that grows a cone layer by layer, fills its crater with lava, sends lava channels down
 * the flanks, throws volcanic bombs and drops ash. A dormant volcano nearby is reawakened instead of
 * growing a new cone.
 */
public class VolcanoDisaster extends Disaster {

    /**
     * Sentinel for "no value": marks columns outside the cone, and is also what the DisasterUtil
     * ground and surface lookups are compared against when they find nothing.
     */
    protected static final int NONE = Integer.MIN_VALUE;
    /**
     * Kept one above NONE so a column not yet sampled is never confused with one outside the cone.
     */
    protected static final int UNSAMPLED = NONE + 1;
    /**
     * During the peak, lava older than this many ticks of disaster age may crust over, but only
     * outside the caldera.
     */
    private static final int LAVA_COOL_TICKS = 320;

    /**
     * Half-width of the square footprint; every per-column array is sized from it.
     */
    protected int coneRadius;
    protected int coneHeight;
    protected int craterRadius;
    protected int craterDepth;
    protected int baseY;
    /**
     * Side length of the footprint grid, 2 * coneRadius + 1; for example coneRadius 27 gives 55,
     * so 3025 columns.
     */
    protected int size;
    /**
     * Per-column cone surface: {@link #NONE} outside the cone, else the exact integer surface y.
     */
    protected int[] target = new int[0];
    /**
     * Per-column ground level ({@link #UNSAMPLED} until sampled when growth reaches it).
     */
    protected int[] ground = new int[0];
    /**
     * Highest surface y over all columns; building ends once buildY passes it.
     */
    protected int maxTarget;
    /**
     * buildY is the layer now being filled and buildIndex the next column to check in that layer;
     * the index returns to 0 whenever the layer rises.
     */
    protected int buildY;
    protected int buildIndex;
    /**
     * Placements queued per build call, recomputed in sampleGround and raised at the start of the
     * peak if growth is behind.
     */
    protected int blocksPerTick = 100;
    protected boolean grown;
    protected boolean reawakened;
    /**
     * Stays at the zero position until onStart sets it; fxPos relies on that to tell whether the
     * shape is known yet.
     */
    protected BlockPos crater = BlockPos.f_121853_;

    /** Parallel lists: live lava positions and the disaster-age tick each was placed. */
    protected final LongArrayList lava = new LongArrayList();
    /**
     * Must stay the same length as lava, so every add and removal is done on both lists together.
     */
    protected final IntArrayList lavaAge = new IntArrayList();

    /**
     * A lava fissure that walks outward from the crater one block per step, its heading drifting a
     * little each time, until maxSteps is reached.
     */
    protected static final class Channel {
        double angle;
        double dist; // continuous horizontal distance from the crater
        int steps;
        int maxSteps;

        protected Channel(double angle, double dist, int maxSteps) {
            this.angle = angle;
            this.dist = dist;
            this.maxSteps = maxSteps;
        }
    }

    /**
     * Filled at the start of the peak and advanced by advanceChannels.
     */
    protected final List<Channel> channels = new ArrayList<>();
    /**
     * Surface positions of the flank dents, used for the vent blocks in onGrown and for the smoke
     * puffs.
     */
    protected final List<BlockPos> sideVents = new ArrayList<>();
    /**
     * UUID of the ash cloud spawned at the start of the peak; updateCloud, cleanup and ownsEntity
     * look it up.
     */
    protected UUID cloudId;
    /**
     * Countdown between eruption pulses. It starts at zero, so the first peak tick that decrements
     * it fires a pulse.
     */
    protected int nextEruption;

    public VolcanoDisaster() {
        super(DisasterType.VOLCANO);
    }

    protected VolcanoDisaster(DisasterType type) {
        super(type);
    }

    /**
     * Shares of the duration for buildup, peak and decay, matching phaseLengths indices 0, 1 and 2
     * as used in this class.
     */
    @Override
    protected float[] phaseSplit() {
        return new float[]{0.25f, 0.50f, 0.25f};
    }

    @Override
    public void onStart() {
        DisasterManager manager = DisasterManager.get(level);
        // A dormant cone within 40 blocks of the origin takes precedence over growing a new one.
        DisasterManager.DormantVolcano dormant = manager.dormantVolcanoNear(origin, 40);
        baseY = origin.m_123342_();

        if (dormant != null) {
            reawaken(manager, dormant);
        } else {
            // Worked example with radius() 30: cone radius 27; height round(24) = 24, clamped
            // between 6 and the build ceiling minus baseY minus 12; crater radius round(4.59) = 5;
            // crater depth round(4.8) = 5.
            coneRadius = Math.max(6, Math.round(radius() * 0.9f));
            coneHeight = Mth.m_14045_(Math.round(radius() * 0.8f), 6, level.m_151558_() - baseY - 12);
            craterRadius = Math.max(2, Math.round(coneRadius * 0.17f));
            craterDepth = Math.max(2, Math.round(coneHeight * 0.20f));
            // The crater sits at the bowl floor: at distance 0 the surface is coneHeight -
            // craterDepth, placed at baseY - 1 + that, so baseY + 18 in the example.
            crater = new BlockPos(origin.m_123341_(), baseY - 1 + coneHeight - craterDepth, origin.m_123343_());
            computeShape();
            sampleGround();
        }
        playSoundAt(fxPos(), ModSounds.BUILDUP.get(type).get(), 8f, 0.8f);
    }

    /** Reawakens a dormant cone: growth is skipped and lava refills the caldera. */
    private void reawaken(DisasterManager manager, DisasterManager.DormantVolcano dormant) {
        // Marking the cone grown makes every build call a no-op, since a reawakened cone keeps its
        // existing rock.
        reawakened = true;
        grown = true;
        BlockPos vent = dormant.crater();
        coneRadius = dormant.coneRadius();
        coneHeight = dormant.height();
        craterRadius = Math.max(2, Math.round(coneRadius * 0.17f));
        craterDepth = Math.max(2, Math.round(coneHeight * 0.20f));
        // The vent was left craterDepth - 2 (at least 1) above the crater floor by onEnd, so
        // stepping down by the same amount restores the floor position.
        crater = vent.m_6625_(Math.max(1, craterDepth - 2));
        // The record is dropped so the same cone cannot be reawakened twice. The vent block is
        // removed only when its position passes the level check and still holds a
        // VolcanicVentBlockEntity.
        manager.removeDormantVolcano(vent);
        if (level.m_46749_(vent) && level.m_7702_(vent) instanceof VolcanicVentBlockEntity) {
            level.m_7471_(vent, false);
        }
        // Shorter buildup, longer peak.
        phaseLengths[0] = Math.max(100, phaseLengths[0] / 2);
        phaseLengths[1] = Math.round(phaseLengths[1] * 1.3f);
        fillCraterLake();
        // Players within three times the radius receive a gold message saying the volcano
        // reawakens.
        for (ServerPlayer p : playersWithin(radius() * 3f)) {
            p.m_5661_(Component.m_237115_("message.sigilsofruin.volcano_reawakens").m_130940_(ChatFormatting.GOLD), true);
        }
    }

    /**
     * One pass over the cone footprint computes the surface height of every column and places the
     * side vents.
     */
    protected void computeShape() {
        size = coneRadius * 2 + 1;
        target = new int[size * size];
        ground = new int[size * size];
        // The noise and the second random stream both come from the seed, so loadExtra can call
        // this again and get the same outline, ridges and vents; the order of random draws must
        // not change.
        SimplexNoise noise = new SimplexNoise(RandomSource.m_216335_(seed));
        RandomSource r = RandomSource.m_216335_(seed ^ 0x5eedL);
        // Five to seven ridges.
        int ridges = 5 + r.m_188503_(3);
        double ridgePhase = r.m_188500_() * Math.PI;
        sideVents.clear();
        // One vent per intensity level plus one, each 40% to 60% of the cone radius from the
        // centre.
        int ventCount = 1 + intensity;
        double[][] vents = new double[ventCount][2];
        for (int v = 0; v < ventCount; v++) {
            double a = r.m_188500_() * Math.PI * 2;
            double dist = coneRadius * (0.40 + r.m_188500_() * 0.20);
            vents[v][0] = Math.cos(a) * dist;
            vents[v][1] = Math.sin(a) * dist;
        }
        maxTarget = Integer.MIN_VALUE;
        for (int dx = -coneRadius; dx <= coneRadius; dx++) {
            for (int dz = -coneRadius; dz <= coneRadius; dz++) {
                // Row-major index with dx as the row; sampleColumn and build invert it with i /
                // size and i % size.
                int i = (dx + coneRadius) * size + (dz + coneRadius);
                ground[i] = UNSAMPLED;
                double d = Math.sqrt(dx * dx + dz * dz);
                double ang = Math.atan2(dz, dx);
                // The rim wanders so each cone has its own silhouette.
                double outline = coneRadius * (1.0 + 0.12 * noise.m_75464_(Math.cos(ang) * 1.3, Math.sin(ang) * 1.3));
                if (d >= outline) {
                    target[i] = NONE;
                    continue;
                }
                double h;
                if (d < craterRadius) {
                    // Caldera bowl rising from flat floor to the rim.
                    double t = d / craterRadius;
                    // Parabolic bowl: at t = 0 the height is coneHeight - craterDepth, and at t =
                    // 1 it is coneHeight. With 24 and 5 that is 19 at the centre and 24 at the
                    // rim.
                    h = coneHeight - craterDepth * (1 - t * t);
                } else {
                    // u runs from 0 at the rim to 1 at the outline, so the flank falls from
                    // coneHeight to 0. For example u = 0.5 gives 24 * 0.5^1.35 ≈ 9.4.
                    double u = Mth.m_14008_((d - craterRadius) / (outline - craterRadius), 0, 1);
                    h = coneHeight * Math.pow(1 - u, 1.35);
                    // Radial ridges, strongest on the mid-slope, fading out at the toe.
                    h += coneHeight * 0.07 * Math.pow(Math.abs(Math.sin(ang * ridges / 2 + ridgePhase)), 6) * Math.sin(Math.PI * u);
                    // Noise keeps the flanks from being conical.
                    h += 2.2 * noise.m_75464_(dx * 0.09, dz * 0.09) * (1 - u) + 0.8 * noise.m_75464_(dx * 0.25 + 31, dz * 0.25);
                    // A raised lip at the toe.
                    if (u < 0.06) h += 1.0;
                    // Side vents dent the flank.
                    for (double[] v : vents) {
                        double vd = Math.hypot(dx - v[0], dz - v[1]);
                        // The dent is 2.6 blocks deep at the vent centre and tapers to nothing 3.2
                        // blocks away.
                        if (vd < 3.2) h -= 2.6 * (1 - vd / 3.2);
                    }
                }
                // The surface is the top solid block.
                int top = baseY - 1 + (int) Math.round(h);
                // Columns whose rounded height is 0 or less are dropped, so every kept surface is
                // at least baseY. For example h = 9.4 gives top = baseY + 8.
                if (Math.round(h) <= 0) {
                    target[i] = NONE;
                    continue;
                }
                target[i] = top;
                maxTarget = Math.max(maxTarget, top);
            }
        }
        // Side vents sit on the cone surface.
        for (double[] v : vents) {
            int x = origin.m_123341_() + (int) Math.round(v[0]);
            int z = origin.m_123343_() + (int) Math.round(v[1]);
            int t = targetAt(x, z);
            // A vent whose rounded column falls outside the outline is not recorded. targetAt
            // measures from origin, which is the crater's column for a new cone.
            if (t != NONE) sideVents.add(new BlockPos(x, t, z));
        }
    }

    /** Surface target at a world column, {@link #NONE} outside the cone. */
    protected int targetAt(int x, int z) {
        int dx = x - origin.m_123341_(), dz = z - origin.m_123343_();
        // Also returns NONE for a reawakened cone, whose target array is never computed.
        if (Math.abs(dx) > coneRadius || Math.abs(dz) > coneRadius || target.length == 0) return NONE;
        return target[(dx + coneRadius) * size + (dz + coneRadius)];
    }

    /**
     * Samples the ground of every cone column to find the first layer to build and to size the
     * per-tick growth budget.
     */
    protected void sampleGround() {
        int minGround = Integer.MAX_VALUE;
        long volume = 0;
        // Volume estimates the blocks to place. Where no ground is found yet, the column counts
        // from baseY - 1 up to its surface.
        for (int i = 0; i < target.length; i++) {
            if (target[i] == NONE) continue;
            int g = sampleColumn(i);
            if (g != UNSAMPLED) {
                minGround = Math.min(minGround, g);
                volume += Math.max(0, target[i] - g);
            } else {
                volume += Math.max(0, target[i] - baseY + 1);
            }
        }
        // Building starts one above the lowest ground found, but never more than 12 below baseY.
        // For example ground spanning 60 to 64 with baseY 64 starts at 61. With no ground found at
        // all it starts at baseY.
        buildY = minGround == Integer.MAX_VALUE ? baseY : Math.max(minGround + 1, baseY - 12);
        buildIndex = 0;
        // Spread the volume over most of the buildup, capped by the global change budget.
        int perTick = (int) Math.ceil(volume / (double) Math.max(1, phaseLengths[0] * 0.80));
        blocksPerTick = Mth.m_14045_(perTick + 8, 24, Math.max(24, (int) (SorConfig.COMMON.maxBlockChangesPerTick.get() * 0.85)));
    }

    /** The cached surface y of a column, sampling (and caching) on first use. */
    protected int sampleColumn(int i) {
        if (ground[i] != UNSAMPLED) return ground[i];
        int x = origin.m_123341_() + i / size - coneRadius, z = origin.m_123343_() + i % size - coneRadius;
        int g = DisasterUtil.groundY(level, x, z, baseY);
        // Failures are not cached, so the column is sampled again on the next pass that reaches
        // it.
        if (g == NONE) return UNSAMPLED; // no ground found: try again on a later pass
        ground[i] = g;
        return g;
    }

    @Override
    protected void tickBuildup() {
        if (!grown) build();
        // Entities caught in the growing cone are pushed up out of it.
        if (age % 5 == 0) liftEntitiesOutOfRock();
        // The caldera smoulders before anything flies.
        if (age % 12 == 0) smoke(2);
        // Every 100 ticks, offset by 50, with the pitch between 0.7 and 0.9.
        if (age % 100 == 50) playSoundAt(fxPos(), ModSounds.BUILDUP.get(type).get(), 6f, 0.7f + random.m_188501_() * 0.2f);
    }

    @Override
    protected void onPhaseStart(Phase phase) {
        if (phase == Phase.PEAK) {
            // If growth is still unfinished at the peak, the budget jumps to the global cap so the
            // cone catches up.
            if (!grown) blocksPerTick = Math.max(blocksPerTick, (int) (SorConfig.COMMON.maxBlockChangesPerTick.get() * 0.85));
            spawnCloud();
            // Lava channels open in evenly spread directions and lengthen over the peak.
            int count = 1 + intensity + random.m_188503_(2);
            double start = random.m_188500_() * Math.PI * 2;
            for (int c = 0; c < count; c++) {
                double a = start + c * (Math.PI * 2 / count) + (random.m_188500_() - 0.5) * 0.6;
                channels.add(new Channel(a, craterRadius + 0.5, coneRadius + 6));
            }
            eruptionPulse(1.3f);
        } else if (phase == Phase.DECAY) {
            playSoundAt(fxPos(), ModSounds.END.get(type).get(), 6f, 0.7f);
        }
    }

    @Override
    protected void tickPeak() {
        if (!grown) {
            build();
            // Still growing: keep lifting entities out of the rock.
            if (age % 5 == 0) liftEntitiesOutOfRock();
        }
        // A reawakened cone erupts harder: shorter bomb intervals and stronger pulses and ash.
        float boost = reawakened ? 1.35f : 1f;

        // Steady bomb fire between pulses.
        int interval = Math.max(2, Math.round(9 / (intensityScale() * boost)));
        // About 30% of steady bombs are kind 1, which get a wider horizontal speed range in
        // launchBomb.
        if (age % interval == 0) launchBomb(random.m_188501_() < 0.3f ? 1 : 0, 1f);

        // Pulsing eruption columns blast a fan of bombs and shake the world.
        if (--nextEruption <= 0) {
            eruptionPulse(boost);
            // The next pulse comes 70 to 139 ticks later.
            nextEruption = 70 + random.m_188503_(70);
        }

        // Fissures push downslope.
        if (grown && age % 4 == 0) advanceChannels();

        // Ash falls around the cone.
        ashFall(Math.round(26 * intensityScale() * boost * visualStrength()));
        // Only old lava outside the caldera cools here, so the crater lake stays molten through
        // the peak.
        coolLava(false);
        if (age % 6 == 0) smoke(3);
        if (age % 160 == 0) playSoundAt(fxPos(), ModSounds.LOOP.get(type).get(), 8f, 0.6f);
        updateCloud();
    }

    @Override
    protected void tickDecay() {
        if (!grown) build(); // finish the cone if growth fell behind
        // At intensity 2 bombs are attempted every 18 ticks (never less often than every 30, never
        // more often than every 8), each firing with probability visualStrength().
        if (age % Math.max(8, 30 - intensity * 6) == 0 && random.m_188501_() < visualStrength()) launchBomb(0, 0.6f);
        ashFall(Math.round(8 * intensityScale() * visualStrength()));
        // In the second half of decay, a random share of all lava, including the crater lake,
        // starts to crust.
        coolLava(phaseTicks > phaseLengths[2] / 2);
        if (age % 10 == 0) smoke(2);
        updateCloud();
    }

    /**
     * Deposits the cone in horizontal layers from the bottom up; each column's ground level is
     * sampled once and cached for all later passes.
     */
    protected void build() {
        // A reawakened cone has no shape array, so it counts as grown at once.
        if (target.length == 0) { grown = true; return; }
        BlockChangeQueue queue = queue();
        // Back-pressure: when more than four ticks' worth of this disaster's changes are still
        // pending, the tick is skipped.
        if (queue.backlog(queueKey()) > blocksPerTick * 4) return;
        int budget = blocksPerTick;
        int checks = 0;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // Two limits apply: placements are capped by budget and scanned columns by maxChecks.
        // Columns that need nothing cost a check but no budget, so sparse upper layers are crossed
        // quickly.
        int maxChecks = buildChecksPerTick();
        while (budget > 0 && checks < maxChecks) {
            if (buildIndex >= target.length) {
                buildIndex = 0;
                buildY++;
                // onGrown runs once; setting grown there stops all later build calls.
                if (buildY > maxTarget) {
                    onGrown();
                    return;
                }
            }
            int i = buildIndex++;
            checks++;
            int t = target[i];
            // The column is finished for every layer above its surface.
            if (t == NONE || buildY > t) continue;
            int g = sampleColumn(i);
            // Layers at or below existing ground are skipped, so rock is only added above the
            // terrain.
            if (g == UNSAMPLED || buildY <= g) continue;
            int x = origin.m_123341_() + i / size - coneRadius;
            int z = origin.m_123343_() + i % size - coneRadius;
            p.m_122178_(x, buildY, z);
            // Queued as a quiet destructive change, with DisasterUtil::isReplaceableForBuilding as
            // the condition on the block already there.
            queue.setIf(queueKey(), p, pickBlock(x, buildY, z, t), BlockChangeQueue.Kind.DESTRUCTIVE,
                    BlockChangeQueue.QUIET, DisasterUtil::isReplaceableForBuilding, null);
            budget--;
        }
    }

    /**
     * Upper bound on columns scanned per build call, overridable by subclasses.
     */
    protected int buildChecksPerTick() {
        return 9000;
    }

    /** Picks the flank block for a position from a positional hash and its depth below the surface. */
    protected BlockState pickBlock(int x, int y, int z, int top) {
        // The hash depends only on position and seed, so a rebuilt or resumed cone picks the same
        // block at the same spot. Bits above the eighth give a roll from 0 to 99.
        long h = Mth.m_14130_(x, y, z) ^ seed;
        int roll = (int) Math.floorMod(h >> 8, 100);
        int depth = top - y;
        double d = Math.hypot(x - origin.m_123341_(), z - origin.m_123343_());
        // Within two blocks of the crater radius, the top two blocks split 45/55 between two
        // blocks.
        if (d <= craterRadius + 2 && depth <= 1) return roll < 45 ? Blocks.f_50450_.m_49966_() : Blocks.f_50730_.m_49966_();
        // Surface blocks: 58% volcanic rock, 20% and 16% for two vanilla blocks, and the last 6%
        // depends on distance from the centre.
        if (depth == 0) {
            if (roll < 58) return ModBlocks.VOLCANIC_ROCK.get().m_49966_();
            if (roll < 78) return Blocks.f_50137_.m_49966_();
            if (roll < 94) return Blocks.f_50730_.m_49966_();
            return d < coneRadius * 0.45 ? Blocks.f_50450_.m_49966_() : ModBlocks.PUMICE.get().m_49966_();
        }
        // One to three blocks deep: 68% volcanic rock, 16% one vanilla block, 16% pumice.
        if (depth <= 3) {
            if (roll < 68) return ModBlocks.VOLCANIC_ROCK.get().m_49966_();
            if (roll < 84) return Blocks.f_50730_.m_49966_();
            return ModBlocks.PUMICE.get().m_49966_();
        }
        // Deeper core: 62% volcanic rock, then 12% and 10% for two vanilla blocks, 6% sulfur ore,
        // 6% pumice and 4% for one more block.
        if (roll < 62) return ModBlocks.VOLCANIC_ROCK.get().m_49966_();
        if (roll < 74) return Blocks.f_50137_.m_49966_();
        if (roll < 84) return Blocks.f_50730_.m_49966_();
        if (roll < 90) return ModBlocks.SULFUR_ORE.get().m_49966_();
        if (roll < 96) return ModBlocks.PUMICE.get().m_49966_();
        return Blocks.f_50450_.m_49966_();
    }

    protected void onGrown() {
        grown = true;
        // The lake is filled only after the last layer, so the bowl walls exist before lava goes
        // in.
        fillCraterLake();
        BlockChangeQueue queue = queue();
        // Mark each side vent on the surface.
        for (BlockPos vent : sideVents) {
            // Each side vent's surface block is swapped for a marker block, under a condition on
            // the state currently there.
            queue.setIf(queueKey(), vent, Blocks.f_50450_.m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE,
                    BlockChangeQueue.QUIET, s -> !s.m_155947_(), null);
        }
        // Players within 2.5 times the radius get the volcano_formed criterion.
        for (ServerPlayer p : playersWithin(radius() * 2.5)) ModCriteria.DISASTER.trigger(p, "volcano_formed", type);
        ModNetwork.shake(level, fxPos(), 0.6f, radius() * 3f, 30);
        playSoundAt(fxPos(), ModSounds.VOLCANO_ERUPTION.get(), 10f, 0.5f);
    }

    protected void fillCraterLake() {
        // Example with craterDepth 5: the lake spans the floor y plus three layers above it, two
        // blocks below the rim.
        int lakeTop = crater.m_123342_() + Math.max(1, craterDepth - 2);
        BlockChangeQueue queue = queue();
        for (int dx = -craterRadius; dx <= craterRadius; dx++) {
            for (int dz = -craterRadius; dz <= craterRadius; dz++) {
                // Only columns inside the circle of craterRadius around the crater are filled.
                if (dx * dx + dz * dz > craterRadius * craterRadius) continue;
                for (int y = crater.m_123342_(); y <= lakeTop; y++) {
                    BlockPos pos = new BlockPos(crater.m_123341_() + dx, y, crater.m_123343_() + dz);
                    // Lava only replaces air, cooled crust, the old vent and ash, plus the crater
                    // floor blocks of a reawakened cone.
                    queue.setIf(queueKey(), pos, Blocks.f_49991_.m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE,
                            BlockChangeQueue.SHAPES, s -> s.m_60795_() || s.m_60713_(ModBlocks.COOLING_LAVA_CRUST.get())
                                    || (s.m_60713_(Blocks.f_50450_) && reawakened)
                                    || s.m_60713_(ModBlocks.VOLCANIC_VENT.get())
                                    || s.m_60713_(ModBlocks.ASH_LAYER.get()),
                            this::trackLava);
                }
            }
        }
    }

    /**
     * Each lava position is stored as a packed long together with the current disaster age.
     */
    protected void trackLava(BlockPos pos) {
        lava.add(pos.m_121878_());
        lavaAge.add(age);
    }

    /**
     * Living entities and items stuck inside solid blocks of the cone are moved up to the first
     * open block above their feet, at most 12 blocks.
     */
    protected void liftEntitiesOutOfRock() {
        // The box covers the whole footprint plus one block, and the cone height plus four blocks
        // up and down.
        AABB box = new AABB(origin).m_82377_(coneRadius + 1, coneHeight + 4, coneRadius + 1);
        for (Entity e : level.m_6443_(Entity.class, box,
                en -> en instanceof LivingEntity || en instanceof ItemEntity)) {
            BlockPos feet = BlockPos.m_274561_(e.m_20185_(), e.m_20186_() + 0.2, e.m_20189_());
            // Only entities whose feet block passes the state test also used in the climb loop are
            // moved.
            if (!level.m_46749_(feet) || !level.m_8055_(feet).m_60828_(level, feet)) continue;
            BlockPos.MutableBlockPos up = feet.m_122032_();
            // The climb stops at the first block failing that test, or after 12 steps, so a deeply
            // buried entity may end up still inside rock.
            for (int i = 0; i < 12 && level.m_8055_(up).m_60828_(level, up); i++) up.m_122184_(0, 1, 0);
            e.m_6021_(e.m_20185_(), up.m_123342_() + 0.05, e.m_20189_());
        }
    }

    /** A point just above the crater rim. */
    protected Vec3 craterTop() {
        // crater y + craterDepth is the rim's top block (baseY - 1 + coneHeight); the point sits
        // 1.5 above it.
        return new Vec3(crater.m_123341_() + 0.5, crater.m_123342_() + craterDepth + 1.5, crater.m_123343_() + 0.5);
    }

    protected void launchBomb(int kind, float power) {
        // No bomb is launched while the count of bombs near the crater reaches the lower of 40 and
        // the configured entity limit.
        if (!level.m_46749_(crater)
                || level.m_45976_(VolcanicBombEntity.class,
                        new AABB(crater).m_82377_(radius() * 2.5, 200, radius() * 2.5)).size()
                        >= Math.min(40, SorConfig.COMMON.maxMeteorEntities.get())) return;
        double a = random.m_188500_() * Math.PI * 2;
        // At power 1 and scale 1, horizontal speed is 0.15 to 0.85 for kind 0 and 0.15 to 1.30 for
        // kind 1; the scale factor is capped at 1.2.
        double hs = (0.15 + random.m_188500_() * (kind == 1 ? 1.15 : 0.7)) * power * Math.min(1.2, intensityScale());
        // At power 1, vertical speed is 1.0 to 1.7.
        double vs = 1.0 + random.m_188500_() * 0.7 * power;
        // Start points are jittered up to half the crater radius in x and z above the rim.
        Vec3 start = craterTop().m_82520_((random.m_188500_() - 0.5) * craterRadius, 0, (random.m_188500_() - 0.5) * craterRadius);
        VolcanicBombEntity bomb = VolcanicBombEntity.create(
                level, start, new Vec3(Math.cos(a) * hs, vs, Math.sin(a) * hs), kind);
        level.m_7967_(bomb);
    }

    /** A burst over the crater: effects, a shake, the eruption sound and a fan of bombs. */
    protected void eruptionPulse(float strength) {
        Vec3 top = craterTop();
        ModNetwork.fx(level, FxPacket.Kind.ERUPTION,
                top, Vec3.f_82478_, craterRadius, strength, radius() * 5);
        ModNetwork.shake(level, top, 0.45f * strength, radius() * 3.5f, 25);
        broadcastSound(top, radius() * 5, ModSounds.VOLCANO_ERUPTION.get(), 4f, 0.5f + random.m_188501_() * 0.15f);
        // Example at intensity 2: strength 1 gives 8 bombs and strength 1.3 gives round(10.4) =
        // 10. Every third one (i = 0, 3, 6, ...) is kind 1.
        int n = Math.round((4 + intensity * 2) * strength);
        for (int i = 0; i < n; i++) launchBomb(i % 3 == 0 ? 1 : 0, 1.15f);
    }

    protected void advanceChannels() {
        BlockChangeQueue queue = queue();
        for (Channel c : channels) {
            if (c.steps >= c.maxSteps) continue;
            c.steps++;
            c.dist += 1.0;
            // The heading drifts by up to ±0.125 rad per step, so channels wander as they
            // lengthen.
            c.angle += (random.m_188500_() - 0.5) * 0.25;
            int x = crater.m_123341_() + (int) Math.round(Math.cos(c.angle) * c.dist);
            int z = crater.m_123343_() + (int) Math.round(Math.sin(c.angle) * c.dist);
            // A column with no ground ends the channel for good.
            int y = DisasterUtil.groundY(level, x, z, crater.m_123342_());
            if (y == NONE) {
                c.steps = c.maxSteps;
                continue;
            }
            // The lava goes one block above the ground found, and only where
            // DisasterUtil::isOpenForFluid accepts the block.
            y++;
            BlockPos pos = new BlockPos(x, y, z);
            queue.setIf(queueKey(), pos, Blocks.f_49991_.m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE,
                    BlockChangeQueue.SHAPES, DisasterUtil::isOpenForFluid, this::trackLava);
            if (random.m_188503_(3) == 0) level.m_8767_(ParticleTypes.f_123756_, x + 0.5, y + 0.6, z + 0.5, 3, 0.3, 0.1, 0.3, 0);
        }
    }

    /**
     * Crusts over lava older than {@link #LAVA_COOL_TICKS} outside the caldera or, when
     * {@code everything} is set, a random share of all lava; at most 40 blocks per call.
     */
    protected void coolLava(boolean everything) {
        if (lava.isEmpty()) return;
        BlockChangeQueue queue = queue();
        int converted = 0;
        // Iterating from the end lets removeLong(i) shift only entries already visited. At most 40
        // blocks are converted per call.
        for (int i = lava.size() - 1; i >= 0 && converted < 40; i--) {
            BlockPos pos = BlockPos.m_122022_(lava.getLong(i));
            // The caldera test is a square of half-width craterRadius, not a circle.
            boolean inCrater = Math.abs(pos.m_123341_() - crater.m_123341_()) <= craterRadius
                    && Math.abs(pos.m_123343_() - crater.m_123343_()) <= craterRadius;
            boolean old = age - lavaAge.getInt(i) > LAVA_COOL_TICKS;
            // In "everything" mode each entry has a one-in-four chance regardless of age or place.
            // An entry leaves tracking as soon as its change is queued, whatever the block has
            // become.
            if (everything ? random.m_188503_(4) == 0 : (old && !inCrater)) {
                queue.setIf(queueKey(), pos, ModBlocks.COOLING_LAVA_CRUST.get().m_49966_(),
                        BlockChangeQueue.Kind.RESTORE, BlockChangeQueue.SHAPES, s -> s.m_60713_(Blocks.f_49991_), null);
                lava.removeLong(i);
                lavaAge.removeInt(i);
                converted++;
            }
        }
    }

    /**
     * Drops ash on random surface columns around the cone, thickening existing ash layers up to
     * {@code 3 + intensity} layers.
     */
    protected void ashFall(int count) {
        if (count <= 0) return;
        BlockChangeQueue queue = queue();
        // Ash lands between half the cone radius and the ash reach.
        double reach = ashReach();
        for (int i = 0; i < count; i++) {
            double a = random.m_188500_() * Math.PI * 2;
            // Distance runs from half the cone radius to ashReach(); raising the random value to
            // 0.75 biases it outward. Example with reach 60 and cone radius 27: the median is
            // about 13.5 + 0.59 * 46.5 ≈ 41.
            double r = coneRadius * 0.5 + Math.pow(random.m_188500_(), 0.75) * (reach - coneRadius * 0.5);
            int x = crater.m_123341_() + (int) Math.round(Math.cos(a) * r);
            int z = crater.m_123343_() + (int) Math.round(Math.sin(a) * r);
            int y = DisasterUtil.surfaceY(level, x, z, Heightmap.Types.MOTION_BLOCKING);
            if (y == NONE) continue;
            BlockPos pos = new BlockPos(x, y, z);
            // When the top block is already ash, pos moves above it, so the branch below can
            // thicken that layer.
            if (level.m_8055_(pos).m_60713_(ModBlocks.ASH_LAYER.get())) pos = pos.m_7494_();
            BlockState below = level.m_8055_(pos.m_7495_());
            if (below.m_60713_(ModBlocks.ASH_LAYER.get())) {
                int layers = below.m_61143_(SnowLayerBlock.f_56581_);
                // Layers are capped at 3 + intensity, so five at intensity 2.
                if (layers < 3 + intensity) {
                    queue.setIf(queueKey(), pos.m_7495_(), below.m_61124_(SnowLayerBlock.f_56581_, layers + 1),
                            BlockChangeQueue.Kind.HARMLESS, BlockChangeQueue.SHAPES, s -> s.m_60713_(ModBlocks.ASH_LAYER.get()), null);
                }
            } else {
                BlockState ash = ModBlocks.ASH_LAYER.get().m_49966_();
                // A new layer is only queued where the ash state's placement check at pos passes.
                if (ash.m_60710_(level, pos)) {
                    queue.setIf(queueKey(), pos, ash, BlockChangeQueue.Kind.HARMLESS, BlockChangeQueue.SHAPES,
                            // Ash takes air, or replaceable blocks holding no fluid.
                            s -> s.m_60795_() || (s.m_247087_() && s.m_60819_().m_76178_() && !s.m_60713_(Blocks.f_50083_)),
                            null);
                }
            }
        }
    }

    /**
     * Overridable reach of ash fall, twice the radius here.
     */
    protected double ashReach() {
        return radius() * 2.0;
    }

    protected void smoke(int n) {
        Vec3 top = craterTop();
        // Particles are sent per player within six times the radius: a plume over the crater, and
        // one puff per side vent.
        for (ServerPlayer player : playersWithin(radius() * 6f)) {
            level.m_8624_(player, ParticleTypes.f_123778_, true, top.f_82479_, top.f_82480_, top.f_82481_, n, craterRadius * 0.4, 1, craterRadius * 0.4, 0.06);
            for (BlockPos vent : sideVents) {
                level.m_8624_(player, ParticleTypes.f_123777_, true, vent.m_123341_() + 0.5, vent.m_123342_() + 1.2, vent.m_123343_() + 0.5, 1, 0.3, 0.2, 0.3, 0.02);
            }
        }
    }

    protected void spawnCloud() {
        Vec3 top = craterTop();
        // The cloud hangs 22 blocks plus 30% of the cone height above the crater top, sized 2.2
        // times the cone radius.
        AshCloudEntity cloud = AshCloudEntity.create(level, top.f_82479_, top.f_82480_ + 22 + coneHeight * 0.3, top.f_82481_, 0, coneRadius * 2.2f);
        cloud.setOwner(id);
        level.m_7967_(cloud);
        cloudId = cloud.m_20148_();
    }

    protected void updateCloud() {
        // Every fifth tick the cloud is looked up by UUID and its strength follows
        // visualStrength().
        if (cloudId != null && age % 5 == 0 && level.m_8791_(cloudId) instanceof AshCloudEntity cloud) {
            cloud.setStrength(visualStrength());
        }
    }

    @Override
    public void onEnd() {
        // Remaining lava crusts over.
        coolAllLava();
        // Leave a vent so the cone can reawaken later.
        if ((target.length > 0 || reawakened) && (grown || buildY > crater.m_123342_())) {
            // The same offset that reawaken subtracts, so a later reawakening finds the floor
            // again.
            BlockPos vent = crater.m_6630_(Math.max(1, craterDepth - 2));
            if (level.m_46749_(vent)) {
                BlockState current = level.m_8055_(vent);
                // The vent may replace an existing vent, or any block the queue allows a
                // destructive edit on. It is set directly rather than queued, so the block entity
                // can be configured at once.
                boolean free = current.m_60713_(ModBlocks.VOLCANIC_VENT.get()) || queue().canEdit(vent, current, BlockChangeQueue.Kind.DESTRUCTIVE);
                if (free) {
                    level.m_7731_(vent, ModBlocks.VOLCANIC_VENT.get().m_49966_(), 3);
                    if (level.m_7702_(vent) instanceof VolcanicVentBlockEntity be) be.setVolcano(coneRadius, coneHeight);
                    // The recorded radius and height let a later reawakening reuse this cone's
                    // size.
                    DisasterManager.get(level).addDormantVolcano(new DisasterManager.DormantVolcano(vent, coneRadius, coneHeight));
                }
            }
        }
    }

    protected void coolAllLava() {
        BlockChangeQueue queue = queue();
        // Every tracked lava block is queued to crust, on condition it is still lava; then both
        // lists are emptied together.
        for (int i = 0; i < lava.size(); i++) {
            BlockPos pos = BlockPos.m_122022_(lava.getLong(i));
            queue.setIf(queueKey(), pos, ModBlocks.COOLING_LAVA_CRUST.get().m_49966_(),
                    BlockChangeQueue.Kind.RESTORE, BlockChangeQueue.SHAPES, s -> s.m_60713_(Blocks.f_49991_), null);
        }
        lava.clear();
        lavaAge.clear();
    }

    @Override
    public void cleanup() {
        coolAllLava();
        if (cloudId != null && level.m_8791_(cloudId) instanceof AshCloudEntity cloud) cloud.m_146870_();
    }

    @Override
    public Vec3 fxPos() {
        // While the cone is still growing, effects follow the top of the built layers.
        if (crater.equals(BlockPos.f_121853_)) return Vec3.m_82512_(origin);
        if (grown || reawakened) return craterTop();
        // While growing, effects follow the built layers. Example: baseY 64, buildY 80 and
        // maxTarget 88 give y 80.
        int built = Math.max(0, Math.min(buildY, maxTarget) - baseY);
        return new Vec3(crater.m_123341_() + 0.5, baseY + built, crater.m_123343_() + 0.5);
    }

    @Override
    public float fxValue() {
        return craterRadius;
    }

    @Override
    public float shakeStrength() {
        return switch (phase) {
            // Shake ramps from 0.15 to 0.60 across the buildup.
            case BUILDUP -> 0.15f + 0.45f * phaseTicks / Math.max(1, phaseLengths[0]);
            case PEAK -> 0.45f;
            case DECAY -> 0.15f * visualStrength();
            default -> 0f;
        };
    }

    @Override
    public float radius() {
        return super.radius();
    }

    @Override
    public boolean ownsEntity(UUID entity) {
        // Only the ash cloud counts as owned; a null cloudId matches nothing.
        return entity.equals(cloudId);
    }

    @Override
    public String debugInfo() {
        // Layer shown as current buildY over maxTarget.
        return "cone r" + coneRadius + " h" + coneHeight + ", layer " + buildY + "/" + maxTarget
                + (grown ? " (grown)" : "") + ", " + blocksPerTick + " blocks/tick, lava " + lava.size();
    }

    public boolean isGrown() {
        return grown;
    }

    public BlockPos crater() {
        return crater;
    }

    public int coneHeight() {
        return coneHeight;
    }

    @Override
    protected void saveExtra(CompoundTag tag) {
        tag.m_128405_("ConeRadius", coneRadius);
        tag.m_128405_("ConeHeight", coneHeight);
        tag.m_128405_("CraterRadius", craterRadius);
        tag.m_128405_("CraterDepth", craterDepth);
        tag.m_128405_("BaseY", baseY);
        tag.m_128365_("Crater", NbtUtils.m_129224_(crater));
        // The target array is not saved; loadExtra recomputes it from the seed, and only the
        // sampled ground is stored.
        tag.m_128385_("Ground", ground);
        tag.m_128405_("BuildY", buildY);
        tag.m_128405_("BuildIndex", 0);
        tag.m_128405_("BlocksPerTick", blocksPerTick);
        tag.m_128379_("Grown", grown);
        tag.m_128379_("Reawakened", reawakened);
        tag.m_128388_("Lava", lava.toLongArray());
        tag.m_128385_("LavaAge", lavaAge.toIntArray());
        ListTag ch = new ListTag();
        for (Channel c : channels) {
            CompoundTag t = new CompoundTag();
            t.m_128347_("Angle", c.angle);
            t.m_128347_("Dist", c.dist);
            t.m_128405_("Steps", c.steps);
            t.m_128405_("Max", c.maxSteps);
            ch.add(t);
        }
        tag.m_128365_("Channels", ch);
        if (cloudId != null) tag.m_128362_("Cloud", cloudId);
    }

    @Override
    protected void loadExtra(CompoundTag tag) {
        coneRadius = tag.m_128451_("ConeRadius");
        coneHeight = tag.m_128451_("ConeHeight");
        craterRadius = tag.m_128451_("CraterRadius");
        craterDepth = tag.m_128451_("CraterDepth");
        baseY = tag.m_128451_("BaseY");
        crater = NbtUtils.m_129239_(tag.m_128469_("Crater"));
        grown = tag.m_128471_("Grown");
        reawakened = tag.m_128471_("Reawakened");
        // A reawakened cone has no shape, so its arrays stay empty.
        if (!reawakened && coneRadius > 0) {
            computeShape();
            int[] g = tag.m_128465_("Ground");
            if (g.length == ground.length) ground = g; // else: re-sampled as growth reaches each column
        }
        buildY = tag.m_128451_("BuildY");
        buildIndex = 0;
        // The budget is never restored below 24.
        blocksPerTick = Math.max(24, tag.m_128451_("BlocksPerTick"));
        lava.clear();
        lava.addElements(0, tag.m_128467_("Lava"));
        lavaAge.clear();
        int[] ages = tag.m_128465_("LavaAge");
        // Ages missing from the tag default to the current age, so that lava waits a full cooling
        // period.
        for (int i = 0; i < lava.size(); i++) lavaAge.add(i < ages.length ? ages[i] : age);
        channels.clear();
        ListTag ch = tag.m_128437_("Channels", Tag.TAG_COMPOUND);
        for (int i = 0; i < ch.size(); i++) {
            CompoundTag t = ch.m_128728_(i);
            Channel c = new Channel(t.m_128459_("Angle"), t.m_128459_("Dist"), t.m_128451_("Max"));
            c.steps = t.m_128451_("Steps");
            channels.add(c);
        }
        // A missing Cloud entry leaves cloudId null, which disables updateCloud.
        cloudId = tag.m_128403_("Cloud") ? tag.m_128342_("Cloud") : null;
    }
}
