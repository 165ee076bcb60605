package com.norvino.sigilsofruin.disaster.impl;

import com.norvino.sigilsofruin.disaster.BlockChangeQueue;
import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.DisasterUtil;
import com.norvino.sigilsofruin.network.FxPacket;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModParticles;
import com.norvino.sigilsofruin.registry.ModSounds;
import com.norvino.sigilsofruin.registry.ModTags;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.synth.SimplexNoise;
import net.minecraft.world.phys.Vec3;

/**
 * Wildfire — spreads downwind from a ring lit around the origin, chars adjacent fuel,
 * and scorches the earthen ground beneath fires as they burn out.
 *
 * <p>Fire is per-block, so this is a frontier simulation. Every mutation goes through
 * the event's {@link BlockChangeQueue}, growth is capped by a {@code scale}-aware fire
 * count ({@link #maxFires()}), and cleanup only clears positions that are still fire.
 * Everything it lights is tracked in {@link #ourFire} so cleanup only touches its own work.
 */
public class WildfireDisaster extends Disaster {
    /** Prevailing smoke/spread direction (radians). Drifts slowly. */
    private float wind;

    // Burning frontier as parallel primitive lists (positions as packed longs,
    // ignition age as ints).
    private final LongArrayList frontier = new LongArrayList();
    private final IntArrayList ignitedAt = new IntArrayList();
    /** Fire blocks WE currently place (pruned as they burn out). */
    private final LongOpenHashSet ours = new LongOpenHashSet();
    /** Every position we ever brought to fire — the claim set for cleanup. */
    private final LongOpenHashSet everLit = new LongOpenHashSet();
    /** Rotating scan position for round-robin processing of the frontier. */
    private int cursor;
    private SimplexNoise noise;

    public WildfireDisaster() {
        super(DisasterType.WILDFIRE);
    }

    @Override
    protected float[] phaseSplit() {
        // Ignite quickly, a long free burn, then a decline.
        return new float[]{0.10f, 0.70f, 0.20f};
    }

    /** Spread cap scaled by intensity and roll scale, with the scale floored at 0.3. */
    private int maxFires() {
        // Example at intensityScale 1: scale 0.1 is floored to 0.3, giving a 210-fire cap, and
        // scale 1 gives 700.
        return Math.round(700.0f * intensityScale() * Math.max(0.3f, scale));
    }

    @Override
    public void onStart() {
        wind = random.m_188501_() * 6.2831855f;
        // Light a small ring around the zone centre; these are forced even if already ours.
        // Ring size scales with how big a wildfire this roll is.
        int ring = Math.max(2, Math.round(4 * Math.min(1f, scale + 0.3f)));
        // On a small ring several of the 28 angles round to the same block. The setIf state
        // predicate decides whether a repeat actually places fire.
        for (int i = 0; i < 28; i++) {
            double a = i * Math.PI * 2 / 28;
            int x = origin.m_123341_() + (int) Math.round(Math.cos(a) * ring);
            int z = origin.m_123343_() + (int) Math.round(Math.sin(a) * ring);
            int y = DisasterUtil.groundY(level, x, z, origin.m_123342_());
            // Fire goes one block above the ground height found. Columns with no ground
            // (MIN_VALUE) are skipped.
            if (y != Integer.MIN_VALUE) ignite(new BlockPos(x, y + 1, z), true);
        }
        playSoundAt(Vec3.m_82512_(origin), ModSounds.BUILDUP.get(type).get(), 4f, 0.7f);
    }

    /** Slow noise-driven wind drift shared by every phase. */
    private void updateWind() {
        // The noise is built lazily from the event seed and is not saved, so after a load it is
        // rebuilt with the same drift pattern.
        if (noise == null) noise = new SimplexNoise(RandomSource.m_216335_(seed));
        // Sampling at age * 0.002 varies slowly, and the 0.006 factor keeps each tick's change to
        // a small fraction of a radian.
        wind += (float) noise.m_75464_(age * 0.002, 3.1) * 0.006f;
    }

    @Override
    protected void tickBuildup() {
        updateWind();
        spread(Math.round(14 * intensityScale()), 0.6f, 100);
    }

    @Override
    protected void tickPeak() {
        updateWind();
        spread(Math.round(45 * intensityScale()), 1f, 120);
        if (random.m_188501_() < 0.12f * intensityScale()) emberJump();
        if (age % 8 == 0) smokeColumns();
        if (age % 80 == 0) {
            broadcastSound(Vec3.m_82512_(origin), radius() * 1.5, ModSounds.LOOP.get(type).get(), 2.0f, 0.6f);
        }
    }

    @Override
    protected void tickDecay() {
        updateWind();
        // Ignition chance follows the fading visual strength, and fires burn out sooner.
        spread(Math.round(30 * intensityScale()), 0.15f * visualStrength(), 50);
        if (age % 12 == 0) smokeColumns();
    }

    @Override
    protected void onPhaseStart(Phase phase) {
        if (phase == Phase.DECAY) playSoundAt(Vec3.m_82512_(origin), ModSounds.END.get(type).get(), 4f, 0.7f);
    }

    // --- core simulation ---

    /**
     * Process up to {@code budget} frontier entries: each live fire tries to ignite
     * neighbours (wind-biased) and eventually burns out, leaving scorched earth under
     * itself. Entries that are no longer fire or have burned too long are removed.
     */
    private void spread(int budget, float ignition, int burnTime) {
        if (frontier.isEmpty()) return;
        BlockChangeQueue queue = queue();
        // Wind angle 0 gives (wx, wz) = (0, 1), so sparks are carried toward +z.
        double wx = -Math.sin(wind); // direction the wind carries sparks
        double wz = Math.cos(wind);
        for (int n = 0; n < budget && !frontier.isEmpty(); n++) {
            // The cursor wraps to 0 when removals have shrunk the list below it.
            if (cursor >= frontier.size()) cursor = 0;
            int i = cursor;
            BlockPos p = BlockPos.m_122022_(frontier.getLong(i)); // copy: frontier mutates below
            // An unloaded entry is kept in place and skipped; it resumes once its chunk loads.
            if (!level.m_46749_(p)) {
                cursor++;
                continue;
            }
            BlockState here = level.m_8055_(p);
            int burning = age - ignitedAt.getInt(i);
            // No longer fire, or burned past its (position-jittered) burn time: burn out.
            if (!here.m_204336_(BlockTags.f_13076_) || burning > burnTime + (int) (Mth.m_14057_(p) & 63)) {
                burnOut(queue, p, here.m_204336_(BlockTags.f_13076_));
                // The cursor is not advanced here because removeAt moves the last entry into slot
                // i, and that entry is handled next.
                removeAt(i);
                continue;
            }
            cursor++;
            // The cap only stops the fire from growing, not existing fires from burning.
            if (frontier.size() >= maxFires() || ignition <= 0.01f) continue;

            // Char adjacent fuel.
            for (Direction d : Direction.values()) {
                BlockPos q = p.m_121945_(d);
                BlockState s = level.m_8055_(q);
                if (s.m_204336_(ModTags.Blocks.WILDFIRE_FUEL) && random.m_188501_() < 0.35f) {
                    burnBlock(queue, q, s);
                }
            }
            // Spread tries around the burning block — wind biases them downwind.
            for (int attempt = 0; attempt < 3; attempt++) {
                // Offsets start at -2..2 horizontally, and dy is -1..2. About half the tries are
                // then pushed one or two blocks downwind.
                int dx = random.m_188503_(5) - 2;
                int dz = random.m_188503_(5) - 2;
                int dy = random.m_188503_(4) - 1;
                if (random.m_188501_() < 0.55f) {
                    dx += (int) Math.round(wx * (1 + random.m_188503_(2)));
                    dz += (int) Math.round(wz * (1 + random.m_188503_(2)));
                }
                if (dx == 0 && dz == 0 && dy == 0) continue;
                double len = Math.sqrt(dx * dx + dz * dz);
                // A purely vertical try has len 0 and gets dot 0, so it uses the crosswind odds.
                double dot = len == 0 ? 0 : (dx * wx + dz * wz) / len; // -1..1 against-wind .. downwind
                // Ignition odds are ignition * 0.4 * (1 + dot). At peak (ignition 1) that is 0.8
                // straight downwind, 0.4 crosswind and 0 straight upwind.
                if (random.m_188501_() > ignition * 0.4f * (float) (1.0 + dot)) continue;
                BlockPos q = p.m_7918_(dx, dy, dz);
                // The limit compares squared distances: 1.44 * r² is (1.2 * r)², so fire may
                // spread up to 20% past the radius.
                if (q.m_123331_(origin) > radius() * radius() * 1.44) continue;
                if (!level.m_46749_(q) || !canIgnite(q)) continue;
                ignite(q, false);
            }
        }
    }

    /** O(1) removal: swap the last entry into the vacated slot. */
    private void removeAt(int i) {
        int last = frontier.size() - 1;
        frontier.set(i, frontier.getLong(last));
        ignitedAt.set(i, ignitedAt.getInt(last));
        frontier.removeLong(last);
        ignitedAt.removeInt(last);
    }

    /** A legal fire spawn: air or replaceable dry fuel, not rained on, not next to water,
     *  with a flammable neighbour, and where fire can survive. */
    private boolean canIgnite(BlockPos q) {
        BlockState s = level.m_8055_(q);
        // && binds tighter than ||, so this accepts air, or fuel that is replaceable and holds no
        // fluid. The ignite predicate uses the same rule.
        if (!(s.m_60795_() || s.m_204336_(ModTags.Blocks.WILDFIRE_FUEL) && s.m_247087_() && s.m_60819_().m_76178_())) return false;
        if (level.m_46758_(q)) return false;
        boolean fuel = false;
        for (Direction d : Direction.values()) {
            BlockState n = level.m_8055_(q.m_121945_(d));
            // Water on any face vetoes ignition, even when fuel is also adjacent.
            if (n.m_60819_().m_205070_(FluidTags.f_13131_)) return false;
            if (n.m_204336_(ModTags.Blocks.WILDFIRE_FUEL) || n.isFlammable(level, q.m_121945_(d), d.m_122424_())) fuel = true;
        }
        return fuel && Blocks.f_50083_.m_49966_().m_60710_(level, q);
    }

    /** Bring a position to fire (destructive; spread pace). Positions already ours are
     *  skipped unless forced. */
    private void ignite(BlockPos pos, boolean force) {
        long key = pos.m_121878_();
        // Burned-out positions leave ours, so they can be lit again. A forced call skips only this
        // check.
        if (ours.contains(key) && !force) return;
        queue().setIf(queueKey(), pos, Blocks.f_50083_.m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.SHAPES,
                s -> s.m_60795_() || s.m_204336_(ModTags.Blocks.WILDFIRE_FUEL) && s.m_247087_() && s.m_60819_().m_76178_(),
                p -> {
                    // This callback runs only when the fire is actually placed. It appends to
                    // frontier and ignitedAt together to keep their indices paired.
                    ours.add(p.m_121878_());
                    everLit.add(p.m_121878_());
                    frontier.add(p.m_121878_());
                    ignitedAt.add(age);
                });
    }

    /** Char a fuel block where it stands (destructive; spread pace). */
    private void burnBlock(BlockChangeQueue queue, BlockPos q, BlockState s) {
        BlockState result;
        if (s.m_204336_(BlockTags.f_13105_)) {
            result = ModBlocks.CHARRED_LOG.get().m_49966_();
            if (s.m_61138_(RotatedPillarBlock.f_55923_)) result = result.m_61124_(RotatedPillarBlock.f_55923_, s.m_61143_(RotatedPillarBlock.f_55923_));
        } else if (s.m_204336_(BlockTags.f_13090_)) {
            result = ModBlocks.CHARRED_PLANKS.get().m_49966_();
        } else if (s.m_204336_(BlockTags.f_13096_) && s.m_60734_() instanceof StairBlock) {
            result = ModBlocks.CHARRED_STAIRS.get().m_152465_(s);
        } else if (s.m_204336_(BlockTags.f_13097_) && s.m_60734_() instanceof SlabBlock) {
            result = ModBlocks.CHARRED_SLAB.get().m_152465_(s);
        } else if (s.m_204336_(BlockTags.f_13098_)) {
            BlockState f = ModBlocks.CHARRED_FENCE.get().m_49966_();
            result = Block.m_49931_(f, level, q);
        } else {
            // Earthen ground goes scorched; anything else burns away.
            if (s.m_60713_(Blocks.f_50440_) || s.m_60713_(Blocks.f_152481_) || s.m_60713_(Blocks.f_50599_) || s.m_60713_(Blocks.f_50195_))
                result = ModBlocks.SCORCHED_EARTH.get().m_49966_();
            else result = Blocks.f_50016_.m_49966_();
        }
        boolean becomesAir = result.m_60795_();
        // The block is replaced only if it is still exactly the state read earlier, so blocks
        // changed since then are left alone.
        queue.setIf(queueKey(), q, result, BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.SHAPES, st -> st == s,
                // Fuel burned away to air sometimes catches fire in its place.
                becomesAir && random.m_188503_(3) == 0 ? p -> ignite(p, false) : null);
    }

    /**
     * A fire position has burned out. If it is still fire it is cleared back to air
     * (guarded: only converts if the fire is still there). Then earthen ground below is
     * scorched, or a log below is charred.
     */
    private void burnOut(BlockChangeQueue queue, BlockPos p, boolean stillBurning) {
        // If something else already replaced the fire, that block is left as is, but the ground
        // below is still treated.
        if (stillBurning) {
            queue.setIf(queueKey(), p, Blocks.f_50016_.m_49966_(), BlockChangeQueue.Kind.RESTORE, BlockChangeQueue.SHAPES,
                    s -> s.m_204336_(BlockTags.f_13076_), null);
        }
        // everLit keeps the position, so cleanup still covers it.
        ours.remove(p.m_121878_());
        BlockPos below = p.m_7495_();
        BlockState ground = level.m_8055_(below);
        if (ground.m_60713_(Blocks.f_50440_) || ground.m_60713_(Blocks.f_50493_) || ground.m_60713_(Blocks.f_50599_) || ground.m_60713_(Blocks.f_50546_)) {
            queue.setIf(queueKey(), below, ModBlocks.SCORCHED_EARTH.get().m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.SHAPES,
                    s -> s.m_60713_(Blocks.f_50440_) || s.m_60713_(Blocks.f_50493_) || s.m_60713_(Blocks.f_50599_) || s.m_60713_(Blocks.f_50546_), null);
        } else if (ground.m_204336_(BlockTags.f_13105_)) {
            // Only the log directly below is charred. It is not set alight.
            burnBlock(queue, below, ground); // tree burns from the bottom up
        }
    }

    /** A lofted spark lands a few blocks downwind of a random fire and ignites there. */
    private void emberJump() {
        // Embers obey the same fire cap as normal spread.
        if (frontier.isEmpty() || frontier.size() >= maxFires()) return;
        BlockPos from = BlockPos.m_122022_(frontier.getLong(random.m_188503_(frontier.size())));
        // The landing point is 2 to 4.5 blocks downwind, plus up to ±1 block of scatter on each
        // axis.
        double dist = 2 + random.m_188500_() * 2.5;
        int x = Mth.m_14107_(from.m_123341_() + 0.5 - Math.sin(wind) * dist + (random.m_188500_() - 0.5) * 2);
        int z = Mth.m_14107_(from.m_123343_() + 0.5 + Math.cos(wind) * dist + (random.m_188500_() - 0.5) * 2);
        int y = DisasterUtil.surfaceY(level, x, z, Heightmap.Types.MOTION_BLOCKING);
        // Landings more than 8 blocks above or below the source fire are rejected.
        if (y == Integer.MIN_VALUE || Math.abs(y - from.m_123342_()) > 8) return;
        BlockPos target = new BlockPos(x, y, z);
        if (target.m_123331_(origin) > radius() * radius() * 1.44 || !canIgnite(target)) return;
        ModNetwork.fx(level, FxPacket.Kind.EMBER_JUMP,
                Vec3.m_82512_(from), Vec3.m_82512_(target), 0, 0, 96);
        ignite(target, false);
    }

    /** Smoke columns from a few live fires per overlapping player. */
    private void smokeColumns() {
        if (frontier.isEmpty()) return;
        for (ServerPlayer player : playersWithin(radius() * 4f)) {
            for (int i = 0; i < 3; i++) {
                // Fires are picked at random, so the same fire can be chosen more than once.
                BlockPos p = BlockPos.m_122022_(frontier.getLong(random.m_188503_(frontier.size())));
                level.m_8624_(player, ModParticles.SMOKE_COLUMN.get(), true,
                        p.m_123341_() + 0.5, p.m_123342_() + 1.5, p.m_123343_() + 0.5, 1, 0.5, 0.5, 0.5, 0.02);
                level.m_8624_(player, ModParticles.EMBER.get(), true,
                        p.m_123341_() + 0.5, p.m_123342_() + 1, p.m_123343_() + 0.5, 2, 0.4, 0.4, 0.4, 0.05);
            }
        }
    }

    @Override
    public void cleanup() {
        // Every position the fire ever lit returns to air if it is still fire.
        // Fuel charred by the fire is left charred.
        BlockChangeQueue queue = queue();
        // Only positions that are still fire are cleared. Charred blocks and scorched earth stay.
        for (long key : everLit) {
            queue.setIf(queueKey(), BlockPos.m_122022_(key), Blocks.f_50016_.m_49966_(), BlockChangeQueue.Kind.RESTORE, BlockChangeQueue.SHAPES,
                    s -> s.m_204336_(BlockTags.f_13076_), null);
        }
        // everLit is kept, so ourFire() still reports what was lit after cleanup.
        ours.clear();
        frontier.clear();
        ignitedAt.clear();
    }

    /** Every position this event has lit. */
    public LongOpenHashSet ourFire() {
        // This returns the live set itself, so any change a caller makes also changes what cleanup
        // restores.
        return everLit;
    }

    @Override
    public float fxValue() {
        return wind;
    }

    @Override
    protected void saveExtra(CompoundTag tag) {
        tag.m_128350_("Wind", wind);
        // Frontier and IgnitedAt are written in the same order and are paired by index on load.
        tag.m_128388_("Frontier", frontier.toLongArray());
        tag.m_128385_("IgnitedAt", ignitedAt.toIntArray());
        tag.m_128388_("Ours", ours.toLongArray());
        tag.m_128388_("EverLit", everLit.toLongArray());
    }

    @Override
    protected void loadExtra(CompoundTag tag) {
        wind = tag.m_128457_("Wind");
        frontier.clear();
        frontier.addElements(0, tag.m_128467_("Frontier"));
        ignitedAt.clear();
        int[] at = tag.m_128465_("IgnitedAt");
        // Missing or short IgnitedAt data is padded with the current age, so both lists always
        // stay the same length and every frontier entry has an age. Extra ages past the frontier's
        // end are dropped.
        for (int i = 0; i < frontier.size(); i++) ignitedAt.add(i < at.length ? at[i] : age);
        ours.clear();
        for (long l : tag.m_128467_("Ours")) ours.add(l);
        everLit.clear();
        for (long l : tag.m_128467_("EverLit")) everLit.add(l);
    }
}
