package com.norvino.sigilsofruin.disaster.impl;

import com.norvino.sigilsofruin.disaster.BlockChangeQueue;
import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.DisasterUtil;
import com.norvino.sigilsofruin.entity.TsunamiWaveEntity;
import com.norvino.sigilsofruin.network.FxPacket;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModCriteria;
import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.registry.ModEffects;
import com.norvino.sigilsofruin.registry.ModSounds;
import com.norvino.sigilsofruin.registry.ModTags;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongListIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Tsunami.
 *
 * <p>During buildup the sea is drawn back ahead of the wave; during the peak a wave travels
 * inland, flooding row after row and pushing entities along; during decay the placed water
 * recedes and fish, drowned and items are washed ashore.
 */
public class TsunamiDisaster extends Disaster {

    // Wave geometry, saved with the disaster.
    private float heading;
    private double startDist;
    private double travel;
    private double endTravel;
    private int rowsDone;
    private float waveWidth;
    private float waveHeight;
    private int floodDepth;
    private double frontY;
    private boolean seaFound;

    private UUID waveId;

    // Everything the sea placed and has not yet taken back.
    private final LongOpenHashSet placed = new LongOpenHashSet();
    // Every position the sea ever placed water at.
    private final LongOpenHashSet everPlaced = new LongOpenHashSet();
    private static final BlockState RECEDING = Blocks.f_49990_.m_49966_()
            .m_61124_(LiquidBlock.f_54688_, 2);
    // Extra decay time granted when sources are still left at the end of decay. Capped.
    private int extraDecay;

    // Water sources drawn back ahead of the wave; put back when the peak starts.
    private final LongOpenHashSet drained = new LongOpenHashSet();

    // Pre-existing water sources found next to placed water; never adopted as strays.
    private final LongOpenHashSet natural = new LongOpenHashSet();

    private LongArrayList recedeOrder;
    private int recedeIndex;

    private final Set<UUID> hitBy = new HashSet<>();
    private boolean aftermathDone;

    public TsunamiDisaster() {
        super(DisasterType.TSUNAMI);
    }

    @Override
    protected float[] phaseSplit() {
        return new float[] { 0.15f, 0.45f, 0.40f };
    }

    private double dirX() {
        return -Math.sin(heading);
    }

    private double dirZ() {
        return Math.cos(heading);
    }

    @Override
    public void onStart() {
        float seaAngle = findSea();
        // The wave comes from the sea and travels away from it.
        this.heading = (float) (seaAngle + Math.PI);
        // The wave starts out at sea, further away for a larger radius.
        this.startDist = Mth.m_14008_(radius() * (0.9 + random.m_188500_() * 0.3), 12.0, 120.0);
        // The wave travels 0.6 of the radius past the origin.
        this.endTravel = startDist + radius() * 0.6;
        // Three lower bounds on width; the largest wins. With scale 1 and radius 40: max(32, 60,
        // 36) = 60 blocks.
        this.waveWidth = Math.max(24.0f * scale + 8.0f, Math.max(60.0f * scale, radius() * 0.9f));
        this.waveHeight = Mth.m_14045_(6 + 6 * intensity, 10, 25)
                * Math.min(1.0f, scale + 0.2f);
        this.floodDepth = intensity + 1;
        this.frontY = origin.m_123342_();
        playSoundAt(spawnLine(), ModSounds.BUILDUP.get(type).get(), 8.0f, 0.6f);
    }

    /** Find the bearing with the most water in the surrounding ring, weighted toward closer
     * samples. Falls back to a random bearing; the sea counts as found only above a minimum
     * score. */
    private float findSea() {
        double bestScore = 0.0;
        // The random bearing survives only if no bearing scores above zero, so with no water in
        // the ring the heading is random and seaFound stays false.
        float best = random.m_188501_() * (float) Math.PI * 2.0f;
        for (int a = 0; a < 24; a++) {
            float yaw = a * (float) Math.PI * 2.0f / 24.0f;
            double score = 0.0;
            // Samples run outward in steps of 8 from 16 to at least 24, so every bearing gets at
            // least two samples.
            for (int r = 16; r <= Math.max(24.0, radius() * 1.4); r += 8) {
                int x = origin.m_123341_() + (int) Math.round(-Math.sin(yaw) * r);
                int z = origin.m_123343_() + (int) Math.round(Math.cos(yaw) * r);
                int y = DisasterUtil.surfaceY(level, x, z, Heightmap.Types.MOTION_BLOCKING);
                if (y == Integer.MIN_VALUE) {
                    continue;
                }
                if (level.m_6425_(new BlockPos(x, y - 1, z)).m_205070_(FluidTags.f_13131_)) {
                    // Closer water counts more: a hit at r=16 adds 0.667, at r=24 0.571, at r=32
                    // 0.5. A single hit at 16 already clears the 0.6 threshold; a single hit at 24
                    // does not.
                    score += 1.0 / (1.0 + r / 32.0);
                }
            }
            if (score > bestScore) {
                bestScore = score;
                best = yaw;
            }
        }
        seaFound = bestScore > 0.6;
        return best;
    }

    private Vec3 spawnLine() {
        // This sits startDist blocks from the origin on the sea side, because the heading points
        // away from the sea. frontCenter() gives the same point while travel is 0.
        return new Vec3(origin.m_123341_() + 0.5 - dirX() * startDist, frontY,
                origin.m_123343_() + 0.5 - dirZ() * startDist);
    }

    private Vec3 frontCenter() {
        // d is negative until the front passes the origin; at endTravel it equals 0.6 of the
        // radius past it.
        double d = travel - startDist;
        return new Vec3(origin.m_123341_() + 0.5 + dirX() * d, frontY,
                origin.m_123343_() + 0.5 + dirZ() * d);
    }

    // --- Phases ---

    @Override
    protected void tickBuildup() {
        float progress = (float) phaseTicks / Math.max(1, phaseLengths[0]);
        // Drawing back only runs over the first 80% of buildup, every other tick.
        if (seaFound && progress < 0.8f && age % 2 == 0) {
            drawBack(progress);
        }
        // Spawned once, when buildup is 40% done; tickPeak spawns it if buildup never got there.
        if (progress > 0.4f && waveId == null) {
            Vec3 s = spawnLine();
            // The wave spawns on the ground at the spawn line, if any is found there.
            int y = DisasterUtil.groundY(level, Mth.m_14107_(s.f_82479_),
                    Mth.m_14107_(s.f_82481_), origin.m_123342_());
            if (y != Integer.MIN_VALUE) {
                frontY = y + 1;
            }
            TsunamiWaveEntity wave = TsunamiWaveEntity.create(level, s.f_82479_, frontY, s.f_82481_,
                    waveWidth, waveHeight, heading);
            wave.setOwner(id);
            level.m_7967_(wave);
            waveId = wave.m_20148_();
        }
        if (waveEntity() instanceof TsunamiWaveEntity wave) {
            // Strength ramps with the rest of buildup: at progress 0.7 the ratio is 0.5, at 1.0 it
            // is 1.
            wave.setStrength(Mth.m_14036_((progress - 0.4f) / 0.6f, 0.05f, 1.0f));
        }
        if (age % 80 == 0) {
            float intens = 3.0f;
            broadcastSound(spawnLine(), radius() * intens, ModSounds.BUILDUP.get(type).get(), intens,
                    0.5f);
        }
    }

    /** Remove random water sources on the sea side that sit on top of more water, as the sea
     * pulling back before the wave. Removed positions are remembered in {@link #drained}. */
    private void drawBack(float progress) {
        BlockChangeQueue queue = queue();
        double from = startDist * 0.15;
        // The far edge moves out as buildup progresses, from 0.4 to 1.2 times startDist at the 0.8
        // cutoff, so the shoreline empties first.
        double to = startDist * (0.4 + progress);
        // At most 24 tries per call, and no more once 4000 positions are drained, which bounds
        // what restoreDrained has to put back.
        for (int i = 0; i < 24 && drained.size() < 4000; i++) {
            double t = from + random.m_188500_() * (to - from);
            double lateral = (random.m_188500_() - 0.5) * waveWidth;
            // t runs back toward the sea and lateral runs across the heading, along (dirZ, -dirX),
            // the same axis floodRow uses for w.
            int x = Mth.m_14107_(origin.m_123341_() + 0.5 - dirX() * t + dirZ() * lateral);
            int z = Mth.m_14107_(origin.m_123343_() + 0.5 - dirZ() * t - dirX() * lateral);
            int y = DisasterUtil.surfaceY(level, x, z, Heightmap.Types.MOTION_BLOCKING);
            if (y == Integer.MIN_VALUE) {
                continue;
            }
            BlockPos top = new BlockPos(x, y - 1, z);
            if (!level.m_8055_(top).m_60713_(Blocks.f_49990_)
                    || !level.m_6425_(top).m_76170_()) {
                continue;
            }
            // Only take surface sources that have water beneath them.
            if (level.m_8055_(top.m_7495_()).m_60713_(Blocks.f_49990_)) {
                queue.setIf(queueKey(), top, Blocks.f_50016_.m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                        s -> s.m_60713_(Blocks.f_49990_),
                        p -> drained.add(p.m_121878_()));
            }
        }
    }

    @Override
    protected void onPhaseStart(Disaster.Phase phase) {
        if (phase == Disaster.Phase.PEAK) {
            // The drawn-back water returns as the wave arrives. The set is emptied afterwards, so
            // later calls from cleanup do nothing.
            restoreDrained();
            broadcastSound(spawnLine(), radius() * 4.0f, ModSounds.TSUNAMI_CRASH.get(), 4.0f,
                    0.5f);
        } else if (phase == Disaster.Phase.DECAY) {
            if (waveEntity() instanceof TsunamiWaveEntity wave) {
                wave.m_146870_();
            }
            playSoundAt(Vec3.m_82512_(origin), ModSounds.END.get(type).get(), 6.0f, 0.6f);
            // The sweep order is not saved; loadExtra drops it and tickDecay rebuilds it, so after
            // a reload the sweep restarts from the top.
            recedeOrder = sweepOrder();
            recedeIndex = 0;
        }
    }

    @Override
    protected void tickPeak() {
        if (waveId == null) {
            Vec3 s = spawnLine();
            TsunamiWaveEntity wave = TsunamiWaveEntity.create(level, s.f_82479_, frontY, s.f_82481_,
                    waveWidth, waveHeight, heading);
            wave.setOwner(id);
            level.m_7967_(wave);
            waveId = wave.m_20148_();
        }
        float speed = (float) (0.45 + 0.08 * intensity);
        boolean moving = travel < endTravel;
        // While the queue has 4000 or more pending changes the front stops advancing, so it cannot
        // outrun its own block changes. moving stays true, so entities are still pushed.
        if (moving && queue().backlog(queueKey()) < 4000) {
            travel = Math.min(endTravel, travel + speed);
            // Ease the front's height toward the ground under it.
            Vec3 c = frontCenter();
            int y = DisasterUtil.groundY(level, Mth.m_14107_(c.f_82479_),
                    Mth.m_14107_(c.f_82481_), Mth.m_14107_(frontY));
            if (y != Integer.MIN_VALUE) {
                // Each tick closes a quarter of the gap to the ground, e.g. 8 blocks, then 6, then
                // 4.5, so the front does not jump on steps or cliffs.
                frontY += (y + 1 - frontY) * 0.25;
            }
            // One row per whole block of travel. rowsDone is saved, so rows are never flooded
            // twice, and several rows are caught up when travel crosses more than one integer.
            while (rowsDone < (int) travel) {
                floodRow(rowsDone++);
            }
        }
        Entity e = waveEntity();
        if (e instanceof TsunamiWaveEntity wave) {
            Vec3 c = frontCenter();
            wave.m_6027_(c.f_82479_, frontY, c.f_82481_);
            float remaining = (float) ((endTravel - travel) / Math.max(1.0, radius() * 0.4));
            // Once the front stops, strength falls by 0.02 per tick, from 1 to 0 in 50 ticks.
            wave.setStrength(moving ? Mth.m_14036_(remaining + 0.25f, 0.3f, 1.0f)
                    : Math.max(0.0f, wave.strength() - 0.02f));
        }
        pushEntities(moving);
        if (age % 40 == 0) {
            float intens = 3.0f;
            broadcastSound(frontCenter(), radius() * intens, ModSounds.LOOP.get(type).get(),
                    intens, 0.5f);
        }
        if (moving && age % 10 == 0) {
            ModNetwork.fx(level, FxPacket.Kind.WAVE_SPLASH, frontCenter().m_82520_(0, 1, 0),
                    new Vec3(dirX(), 0, dirZ()), waveWidth, waveHeight, 160.0);
        }
    }

    /** One row across the wave's width: breaks breakable blocks up the wave's face, then
     * fills flood water above the ground. */
    private void floodRow(int row) {
        BlockChangeQueue queue = queue();
        // Rows are indexed by travel, so row - startDist is the distance past the origin, the same
        // as d in frontCenter().
        double d = row - startDist;
        // The flood gets shallower further inland.
        float inland = (float) Mth.m_14008_((row - startDist) / (radius() * 0.6), 0, 1);
        // For inland 0 the depth is floodDepth; for inland 1 it is 40% of it, so floodDepth 4
        // gives 4 at the origin and round(1.6) = 2 further in. It is never below 1.
        int depth = Math.max(1, Math.round(floodDepth * (1.0f - 0.6f * inland)));
        int half = Math.round(waveWidth / 2.0f);
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int w = -half; w <= half; w++) {
            // Slightly curved so the front reads as a wave, not a bulldozer line.
            double bend = (double) w / half * ((double) w / half) * waveWidth * 0.12;
            int x = Mth.m_14107_(origin.m_123341_() + 0.5 + dirX() * (d - bend) + dirZ() * w);
            int z = Mth.m_14107_(origin.m_123343_() + 0.5 + dirZ() * (d - bend) - dirX() * w);
            int ground = DisasterUtil.groundY(level, x, z, Mth.m_14107_(frontY));
            if (ground == Integer.MIN_VALUE) {
                continue;
            }
            // Blocks are broken before water is placed, so the fill below can use the cleared
            // spaces.
            for (int y = ground + 1; y <= ground + Math.max(4, Math.round(waveHeight * 0.5f)); y++) {
                m.m_122178_(x, y, z);
                BlockState s = level.m_8055_(m);
                if (s.m_60795_()
                        || !s.m_204336_(ModTags.Blocks.WAVE_BREAKABLE) && !s.m_60713_(Blocks.f_50083_)) {
                    continue;
                }
                // Blocks in the block tag are cleared to air; other breakable blocks are destroyed.
                if (s.m_60713_(Blocks.f_50083_) || s.m_204336_(BlockTags.f_13076_)) {
                    queue.setIf(queueKey(), m, Blocks.f_50016_.m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                            st -> st.m_204336_(BlockTags.f_13076_),
                            null);
                } else {
                    queue.destroy(queueKey(), m.m_7949_(), true,
                            st -> st.m_204336_(ModTags.Blocks.WAVE_BREAKABLE));
                }
            }
            // Fill flood water up to the row's depth, recording every placed block.
            for (int y = ground + 1; y <= ground + depth; y++) {
                m.m_122178_(x, y, z);
                queue.setIf(queueKey(), m, Blocks.f_49990_.m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                        st -> DisasterUtil.isOpenForFluid(st)
                                || st.m_204336_(ModTags.Blocks.WAVE_BREAKABLE)
                                && st.m_60819_().m_76178_(),
                        p -> {
                            // Neighbours are checked before this position is added to everPlaced.
                            // Earlier placed positions are already in it, so only water the sea
                            // did not place is marked natural.
                            noteNaturalWater(p);
                            placed.add(p.m_121878_());
                            everPlaced.add(p.m_121878_());
                        });
            }
        }
    }

    /** Push, damage and soak entities at the moving wave front; entities in water behind the
     * front drift slowly along with it. */
    private void pushEntities(boolean moving) {
        Vec3 c = frontCenter();
        AABB box = new AABB(c, c).m_82377_(waveWidth / 2.0f + 4, waveHeight + 4, waveWidth / 2.0f + 4)
                .m_82363_(-dirX() * 40.0, 0, -dirZ() * 40.0);
        for (Entity e : level.m_6249_(null, box,
                en -> !(en instanceof TsunamiWaveEntity) && DisasterUtil.affectable(en))) {
            if (DisasterUtil.inStormCellar(e)) {
                continue;
            }
            Vec3 rel = e.m_20182_().m_82546_(c);
            // ahead is the distance along the heading and lateral the distance across it, both
            // measured from the front centre.
            double ahead = rel.f_82479_ * dirX() + rel.f_82481_ * dirZ();
            double lateral = Math.abs(rel.f_82479_ * dirZ() - rel.f_82481_ * dirX());
            if (lateral > waveWidth / 2.0f + 2) {
                continue;
            }
            // Only entities from 4 blocks behind to 2.5 ahead of the front, below the wave's
            // height, and only while the front moves, take the full push.
            if (!moving || ahead <= -4.0 || ahead >= 2.5 || rel.f_82480_ >= waveHeight) {
                // Behind the front: a gentle drift for entities in the water.
                if (ahead <= -4.0 && e.m_20069_()) {
                    e.m_20256_(e.m_20184_().m_82520_(dirX() * 0.04, 0.01, dirZ() * 0.04));
                    e.f_19864_ = true;
                }
                continue;
            }
            e.m_20256_(e.m_20184_().m_82490_(0.4).m_82520_(dirX() * 0.9, 0.35, dirZ() * 0.9));
            e.f_19864_ = true;
            // Damage and soaking are tied to the disaster's age, so an entity in the zone is hit
            // at most once per 10 ticks however long it stays.
            if (e instanceof LivingEntity living && age % 10 == 0) {
                living.m_6469_(ModDamageTypes.source(level, ModDamageTypes.TSUNAMI),
                        2.0f + intensity);
                living.m_7292_(new MobEffectInstance(ModEffects.SOAKED.get(), 600, 0));
                living.m_20095_();
                // Recorded for onEnd, which triggers the criterion for players in this set.
                hitBy.add(living.m_20148_());
            }
        }
    }

    // --- Decay ---

    /** Whether any placed position still holds a water source, after adopting strays. */
    private boolean anySourceLeft() {
        boolean any = adoptStraySources();
        LongIterator iterator = everPlaced.iterator();
        while (iterator.hasNext()) {
            long key = iterator.next();
            BlockPos p = BlockPos.m_122022_(key);
            // Positions that fail the level check are skipped and do not count as left.
            if (level.m_46749_(p) && isSource(p)) {
                any = true;
            }
        }
        return any;
    }

    private boolean isSource(BlockPos p) {
        return level.m_8055_(p).m_60713_(Blocks.f_49990_)
                && level.m_6425_(p).m_76170_();
    }

    /** Remember water sources next to a freshly placed block (except above it) that the
     * sea neither placed nor drained, so they are never adopted as strays. */
    private void noteNaturalWater(BlockPos p) {
        for (Direction d : Direction.values()) {
            if (d == Direction.UP) {
                continue;
            }
            BlockPos n = p.m_121945_(d);
            long key = n.m_121878_();
            // Positions the sea placed or drained are excluded, so neither can ever be marked
            // natural.
            if (!everPlaced.contains(key) && !drained.contains(key) && isSource(n)) {
                natural.add(key);
            }
        }
    }

    /** Adopt water sources horizontally next to placed water that are neither placed,
     * natural nor drained. Rebuilds the sweep order and returns true when anything was
     * adopted. */
    private boolean adoptStraySources() {
        LongArrayList found = new LongArrayList();
        LongIterator iterator = everPlaced.iterator();
        while (iterator.hasNext()) {
            long key = iterator.next();
            BlockPos p = BlockPos.m_122022_(key);
            if (!level.m_46749_(p)) {
                continue;
            }
            for (Direction d : Direction.Plane.HORIZONTAL) {
                BlockPos n = p.m_121945_(d);
                long nk = n.m_121878_();
                // A source qualifies only if the sea neither placed nor drained it and it was not
                // marked natural, so pre-existing water is not taken away.
                if (!everPlaced.contains(nk) && !natural.contains(nk) && !drained.contains(nk)
                        && level.m_46749_(n) && isSource(n)) {
                    found.add(nk);
                }
            }
        }
        if (found.isEmpty()) {
            return false;
        }
        everPlaced.addAll(found);
        // The order is rebuilt because it is a copy of everPlaced and would not contain the new
        // positions. The restart makes the next laps cover them too.
        recedeOrder = sweepOrder();
        recedeIndex = 0;
        return true;
    }

    /** All placed positions, highest first. */
    private LongArrayList sweepOrder() {
        LongArrayList order = new LongArrayList(everPlaced);
        // Sorted by y, descending, so the top layer goes first.
        order.sort((a, b) -> Integer.compare(BlockPos.m_122008_(b), BlockPos.m_122008_(a)));
        return order;
    }

    @Override
    protected void tickDecay() {
        if (recedeOrder == null) {
            recedeOrder = sweepOrder();
            recedeIndex = 0;
        }
        // The first lap is paced to finish in about 38% of decay, e.g. 1900 positions over 500
        // ticks is 190 ticks of 10 per tick, with at least 4 per tick. A longer decay lowers the
        // rate.
        int perTick = Math.max(4, (int) Math.ceil(recedeOrder.size()
                / Math.max(1.0, phaseLengths[2] * 0.38)));
        BlockChangeQueue queue = queue();
        for (int i = 0; i < perTick && !recedeOrder.isEmpty(); i++) {
            if (recedeIndex >= recedeOrder.size()) {
                // Later laps only change positions that are sources again, because recede's
                // condition requires a water source.
                recedeIndex = 0; // another lap
            }
            recede(queue, BlockPos.m_122022_(recedeOrder.getLong(recedeIndex++)));
        }
        // If sources are left near the end, extend decay by a second at a time, up to thirty
        // seconds in total, and restart the sweep.
        if (phaseTicks >= phaseLengths[2] - 2 && extraDecay < 600 && anySourceLeft()) {
            phaseLengths[2] += 20;
            extraDecay += 20;
            recedeIndex = 0;
        }
        // The aftermath washes ashore halfway through decay.
        if (!aftermathDone && phaseTicks >= phaseLengths[2] * 0.5f) {
            aftermathDone = true;
            washAshore();
        }
    }

    /** Lower a placed water source to a level-2 flow, soaking the ground beneath it. */
    private void recede(BlockChangeQueue queue, BlockPos pos) {
        // Only positions that still hold a water source change. Positions that have already
        // receded or been filled with something else are left alone, so repeated laps are
        // harmless.
        queue.setIf(queueKey(), pos, RECEDING, BlockChangeQueue.Kind.RESTORE, BlockChangeQueue.SHAPES,
                s -> s.m_60713_(Blocks.f_49990_) && s.m_60819_().m_76170_(),
                p -> {
                    // Only placed shrinks; everPlaced keeps every position so later laps and
                    // aftercare can recheck it.
                    placed.remove(p.m_121878_());
                    soakGround(p);
                });
    }

    /** Turn sand under receding water into wet sand, two times in three. */
    private void soakGround(BlockPos waterPos) {
        BlockPos below = waterPos.m_7495_();
        if (level.m_8055_(below).m_60713_(Blocks.f_49992_) && random.m_188503_(3) != 0) {
            queue().setIf(queueKey(), below, ModBlocks.WET_SAND.get().m_49966_(),
                    BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET, s -> s.m_60713_(Blocks.f_49992_),
                    null);
        }
    }

    /** Spawn fish, drowned (at higher intensities) and a few items on random flooded
     * positions. */
    private void washAshore() {
        int fish = 4 + intensity * 3;
        // Drowned appear from intensity 2: intensity 3 gives 2 or 3, alongside 13 fish.
        int drowned = intensity >= 2 ? (intensity - 1) + random.m_188503_(2) : 0;
        LongArrayList spots = new LongArrayList(everPlaced);
        // Up to 10 further picks become items. Spots are drawn with replacement, and picks with no
        // ground still use up their turn, so fewer may appear.
        for (int i = 0; i < fish + drowned + 10 && !spots.isEmpty(); i++) {
            BlockPos pos = BlockPos.m_122022_(spots.getLong(random.m_188503_(spots.size())));
            int y = DisasterUtil.groundY(level, pos.m_123341_(), pos.m_123343_(),
                    pos.m_123342_());
            if (y == Integer.MIN_VALUE) {
                continue;
            }
            Vec3 at = new Vec3(pos.m_123341_() + 0.5, y + 1.1, pos.m_123343_() + 0.5);
            if (i < fish) {
                EntityType<?> kind = random.m_188503_(3) == 0 ? EntityType.f_20519_
                        : EntityType.f_20556_;
                Entity mob = kind.m_20615_(level);
                if (mob != null) {
                    mob.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, random.m_188501_() * 360, 0);
                    level.m_7967_(mob);
                }
            } else if (i < fish + drowned) {
                Drowned mob = EntityType.f_20562_.m_20615_(level);
                if (mob != null) {
                    mob.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, random.m_188501_() * 360, 0);
                    mob.m_6518_(level, level.m_6436_(BlockPos.m_274446_(at)),
                            MobSpawnType.EVENT, null, null);
                    level.m_7967_(mob);
                }
            } else {
                ItemStack stack = new ItemStack(
                        random.m_188499_() ? Items.f_41910_ : Items.f_41867_, 1 + random.m_188503_(3));
                ItemEntity item = new ItemEntity(level, at.f_82479_, at.f_82480_, at.f_82481_, stack);
                level.m_7967_(item);
            }
        }
    }

    private void restoreDrained() {
        BlockChangeQueue queue = queue();
        LongIterator iterator = drained.iterator();
        while (iterator.hasNext()) {
            long key = iterator.next();
            // Only into air.
            queue.setIf(queueKey(), BlockPos.m_122022_(key), Blocks.f_49990_.m_49966_(),
                    BlockChangeQueue.Kind.RESTORE,
                    BlockChangeQueue.QUIET, BlockBehaviour.BlockStateBase::m_60795_, null);
        }
        drained.clear();
    }

    @Override
    public void onEnd() {
        for (ServerPlayer p : level.m_8795_(
                pl -> hitBy.contains(pl.m_20148_()) && pl.m_6084_())) {
            ModCriteria.DISASTER.trigger(p, "survived_wave", type);
        }
    }

    @Override
    public void cleanup() {
        // Put the drained water back first, then let all placed water recede.
        restoreDrained();
        BlockChangeQueue queue = queue();
        adoptStraySources();
        LongListIterator iterator = sweepOrder().iterator();
        while (iterator.hasNext()) {
            recede(queue, BlockPos.m_122022_(iterator.next()));
        }
        placed.clear();
        if (waveEntity() instanceof TsunamiWaveEntity wave) {
            wave.m_146870_();
        }
    }

    /** Every 10 ticks, adopt strays and let any remaining placed sources recede; runs for
     * 100 ticks. */
    @Override
    public boolean aftercare(int tick) {
        // Runs on ticks 5, 15, … 95, ten passes before it reports done at tick 100.
        if (tick % 10 == 5) {
            BlockChangeQueue queue = queue();
            adoptStraySources();
            LongIterator iterator = everPlaced.iterator();
            while (iterator.hasNext()) {
                long key = iterator.next();
                BlockPos p = BlockPos.m_122022_(key);
                if (level.m_46749_(p) && isSource(p)) {
                    recede(queue, p);
                }
            }
        }
        return tick < 100;
    }

    @Override
    public boolean ownsEntity(UUID entity) {
        // Only the wave entity counts as owned; fish, drowned and items from washAshore do not.
        return entity.equals(waveId);
    }

    private Entity waveEntity() {
        return waveId == null ? null : level.m_8791_(waveId);
    }

    /** Every position the sea placed water at. */
    public LongOpenHashSet placedWater() {
        // This is the live set, not a copy; it keeps growing while the disaster runs.
        return everPlaced;
    }

    @Override
    public Vec3 fxPos() {
        return phase == Phase.PEAK || phase == Phase.BUILDUP && waveId != null
                ? frontCenter() : Vec3.m_82512_(origin);
    }

    @Override
    public float fxValue() {
        return heading;
    }

    @Override
    public float shakeStrength() {
        return phase == Phase.PEAK && travel < endTravel ? 0.25f : 0.05f;
    }

    // --- Sub-state persistence ---
    // The wave's position is not saved; it is recomputed from the travel every peak tick.

    @Override
    protected void saveExtra(CompoundTag tag) {
        tag.m_128350_("Heading", heading);
        tag.m_128347_("StartDist", startDist);
        tag.m_128347_("Travel", travel);
        tag.m_128347_("EndTravel", endTravel);
        tag.m_128405_("RowsDone", rowsDone);
        tag.m_128350_("WaveWidth", waveWidth);
        tag.m_128350_("WaveHeight", waveHeight);
        tag.m_128405_("FloodDepth", floodDepth);
        tag.m_128347_("FrontY", frontY);
        tag.m_128379_("Sea", seaFound);
        tag.m_128379_("Aftermath", aftermathDone);
        if (waveId != null) {
            tag.m_128362_("Wave", waveId);
        }
        tag.m_128388_("Placed", placed.toLongArray());
        tag.m_128388_("EverPlaced", everPlaced.toLongArray());
        tag.m_128388_("Drained", drained.toLongArray());
        tag.m_128388_("Natural", natural.toLongArray());
    }

    @Override
    protected void loadExtra(CompoundTag tag) {
        heading = tag.m_128457_("Heading");
        startDist = tag.m_128459_("StartDist");
        travel = tag.m_128459_("Travel");
        endTravel = tag.m_128459_("EndTravel");
        rowsDone = tag.m_128451_("RowsDone");
        waveWidth = tag.m_128457_("WaveWidth");
        waveHeight = tag.m_128457_("WaveHeight");
        floodDepth = tag.m_128451_("FloodDepth");
        frontY = tag.m_128459_("FrontY");
        seaFound = tag.m_128471_("Sea");
        aftermathDone = tag.m_128471_("Aftermath");
        waveId = tag.m_128403_("Wave") ? tag.m_128342_("Wave") : null;
        placed.clear();
        for (long l : tag.m_128467_("Placed")) {
            placed.add(l);
        }
        everPlaced.clear();
        for (long l : tag.m_128467_("EverPlaced")) {
            everPlaced.add(l);
        }
        drained.clear();
        for (long l : tag.m_128467_("Drained")) {
            drained.add(l);
        }
        natural.clear();
        for (long l : tag.m_128467_("Natural")) {
            natural.add(l);
        }
        recedeOrder = null;
        recedeIndex = 0;
    }
}
