/*
 * Runs a blizzard disaster through buildup, peak and decay phases, weighted 0.15, 0.65 and 0.20 of
 * its run. Each tick it drifts a wind angle, queues block changes on random surface columns within
 * radius() and slowly chills living entities in range. The peak phase alone adds random gusts that
 * push exposed entities along the wind, and bursts of hailstones spawned around players. All block
 * edits go through the shared BlockChangeQueue with a predicate on the target state. Only the wind
 * angle is saved; gust and hail counters and the noise start over after a load.
 */
package com.norvino.sigilsofruin.disaster.impl;

import com.norvino.sigilsofruin.disaster.BlockChangeQueue;
import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.DisasterUtil;
import com.norvino.sigilsofruin.entity.HailstoneEntity;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModCriteria;
import com.norvino.sigilsofruin.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.synth.SimplexNoise;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class BlizzardDisaster extends Disaster {
    /** Wind direction, radians. */
    private float wind;
    /**
     * Ticks left in the current gust; zero means no gust, which also lowers shakeStrength().
     */
    private int gustTicks;
    /**
     * Ticks left in the current hail burst; zero means no burst.
     */
    private int hailTicks;
    /**
     * Created on first use in updateWind() from seed, so the same seed gives the same wind drift.
     */
    private SimplexNoise noise;

    public BlizzardDisaster() { super(DisasterType.BLIZZARD); }

    @Override protected float[] phaseSplit() { return new float[]{0.15f, 0.65f, 0.20f}; }

    /**
     * Cap for stacked snow layers, for example intensity 1 gives 4 and intensity 3 gives 8.
     */
    private int maxLayers() { return 2 + intensity * 2; }

    @Override
    public void onStart() {
        // Scales a random float by 2π to get a starting wind angle anywhere on the circle.
        wind = random.m_188501_() * (float) (Math.PI * 2);
        broadcastSound(Vec3.m_82512_(origin), radius() * 2f,
                ModSounds.BUILDUP.get(type).get(), 3f, 0.6f);
    }

    private void updateWind() {
        if (noise == null) noise = new SimplexNoise(RandomSource.m_216335_(seed));
        // Samples noise along age times 0.003 at a fixed second coordinate and scales it by 0.004,
        // so the angle changes only slightly per tick; the angle is never wrapped.
        wind += (float) noise.m_75464_(age * 0.003, 7.3) * 0.004f;
    }

    @Override
    protected void tickBuildup() {
        updateWind();
        // For example visualStrength 0.5 and intensityScale 1 give round(10) = 10 columns this
        // tick.
        snow(Math.round(20 * visualStrength() * intensityScale()));
        freezeEntities(0.5f);
    }

    @Override
    protected void tickPeak() {
        updateWind();
        // Scale is floored at 0.3, so with intensityScale 1 the peak still treats at least 21
        // columns per tick.
        snow(Math.round(70 * intensityScale() * Math.max(0.3f, scale)));
        freezeEntities(1.0f);
        // A new gust can only start while none is running, when the roll comes up zero; its length
        // is 30 plus a second roll.
        if (gustTicks <= 0 && random.m_188503_(140) == 0) gustTicks = 30 + random.m_188503_(30);
        // Push strength grows with intensity, for example intensity 2 gives 0.035 + 0.024 = 0.059.
        if (gustTicks > 0) { gustTicks--; gust(0.035f + 0.012f * intensity); }
        if (hailTicks <= 0 && random.m_188503_(260) == 0) hailTicks = 40 + random.m_188503_(40);
        if (hailTicks > 0) { hailTicks--; hail(); }
        // Replays the loop sound once every 100 ticks of age.
        if (age % 100 == 0) {
            broadcastSound(Vec3.m_82512_(origin), radius() * 1.5,
                    ModSounds.LOOP.get(type).get(), 1.5f, 0.8f);
        }
    }

    @Override
    protected void tickDecay() {
        updateWind();
        snow(Math.round(16 * visualStrength() * intensityScale()));
        // Chill rate fades with visualStrength; at zero freezeEntities returns at once.
        freezeEntities(0.4f * visualStrength());
    }

    @Override
    protected void onPhaseStart(Phase phase) {
        // Only decay gets a phase sound here; the buildup sound is played in onStart().
        if (phase == Phase.DECAY) {
            broadcastSound(Vec3.m_82512_(origin), radius() * 2f,
                    ModSounds.END.get(type).get(), 2f, 0.6f);
        }
    }

    /** Freezes water and lava, stacks snow layers, resets crops and lays fresh snow on random surface columns. */
    private void snow(int count) {
        BlockChangeQueue queue = queue();
        for (int i = 0; i < count; i++) {
            BlockPos col = DisasterUtil.randomColumn(random, origin, radius());
            int y = DisasterUtil.surfaceY(level, col.m_123341_(), col.m_123343_(), Heightmap.Types.MOTION_BLOCKING);
            // Integer.MIN_VALUE means no surface was found in that column, so it is skipped.
            if (y == Integer.MIN_VALUE) continue;
            BlockPos pos = new BlockPos(col.m_123341_(), y, col.m_123343_());
            // If the surface block is f_50125_ itself, steps up one so the checks below treat it
            // as the block underneath and stack it.
            if (level.m_8055_(pos).m_60713_(Blocks.f_50125_)) pos = pos.m_7494_();
            BlockState below = level.m_8055_(pos.m_7495_());
            if (below.m_60713_(Blocks.f_49990_) && level.m_6425_(pos.m_7495_()).m_76170_()) {
                // One roll in six gives BLACK_ICE, otherwise f_50126_.
                BlockState ice = random.m_188503_(6) == 0 ?
                        ModBlocks.BLACK_ICE.get().m_49966_() : Blocks.f_50126_.m_49966_();
                // The predicate limits the change to a block that is still f_49990_ at that spot.
                queue.setIf(queueKey(), pos.m_7495_(), ice, BlockChangeQueue.Kind.HARMLESS, BlockChangeQueue.SHAPES,
                        s -> s.m_60713_(Blocks.f_49990_), null);
            } else if (below.m_60713_(Blocks.f_49991_)) {
                queue.setIf(queueKey(), pos.m_7495_(), Blocks.f_50080_.m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.SHAPES,
                        s -> s.m_60713_(Blocks.f_49991_), null);
            } else if (below.m_60713_(Blocks.f_50125_)) {
                int layers = below.m_61143_(SnowLayerBlock.f_56581_);
                // Adds one layer per hit; once the count reaches maxLayers() nothing is queued.
                if (layers < maxLayers())
                    queue.setIf(queueKey(), pos.m_7495_(), below.m_61124_(SnowLayerBlock.f_56581_, layers + 1),
                            BlockChangeQueue.Kind.HARMLESS, BlockChangeQueue.SHAPES, s -> s.m_60713_(Blocks.f_50125_), null);
            } else if (below.m_60734_() instanceof CropBlock crop && random.m_188503_(3) == 0) {
                queue.setIf(queueKey(), pos.m_7495_(), crop.m_52289_(0), BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.SHAPES,
                        s -> s.m_60734_() instanceof CropBlock, null);
            } else {
                BlockState snow = Blocks.f_50125_.m_49966_();
                BlockState at = level.m_8055_(pos);
                // Since && binds tighter than ||, the spot qualifies if it passes m_60795_, or
                // carries the tag with an empty fluid state; the snow state must also pass
                // m_60710_ there.
                if ((at.m_60795_() || at.m_204336_(BlockTags.f_278411_) && at.m_60819_().m_76178_())
                        && snow.m_60710_(level, pos)) {
                    queue.setIf(queueKey(), pos, snow, BlockChangeQueue.Kind.HARMLESS, BlockChangeQueue.SHAPES,
                            s -> s.m_60795_() || s.m_204336_(BlockTags.f_278411_) && s.m_60819_().m_76178_(), null);
                }
            }
        }
    }

    private void freezeEntities(float rate) {
        if (rate <= 0) return;
        // The box reaches 48 blocks up and down; the horizontal square is trimmed to a circle
        // below.
        AABB box = new AABB(origin).m_82377_(radius(), 48, radius());
        for (LivingEntity e : level.m_6443_(LivingEntity.class, box, DisasterUtil::affectable)) {
            if (!e.m_142079_()) continue;
            if (e.m_6095_() == EntityType.f_20481_ || e.m_6095_() == EntityType.f_20528_
                    || e.m_6095_() == EntityType.f_20514_) continue;
            // Compares squared distance with radius squared, which drops entities in the box
            // corners without a square root.
            if (e.m_20182_().m_82557_(Vec3.m_82512_(origin)) > radius() * radius()) continue;
            if (!DisasterUtil.exposedToSky(level, e.m_20183_().m_7494_(), 10)) continue;

            // Chance is rate times (0.55 + 0.15 × intensity), for example 1.0 × 0.85 at peak with
            // intensity 2.
            if (random.m_188501_() < rate * (0.55f + 0.15f * intensity)) {
                // Adds 3 per hit but never beyond m_146891_() plus 20.
                int max = e.m_146891_() + 20;
                e.m_146917_(Math.min(max, e.m_146888_() + 3));
            }
            // Fires the "frozen" criterion on every pass where the player passes m_146890_, not
            // just once.
            if (e instanceof ServerPlayer player && player.m_146890_()) {
                ModCriteria.DISASTER.trigger(player, "frozen", type);
            }
        }
    }

    private void gust(float strength) {
        // Wind angle 0 gives a push of (0, strength), straight along +z.
        double wx = -Math.sin(wind) * strength, wz = Math.cos(wind) * strength;
        AABB box = new AABB(origin).m_82377_(radius(), 48, radius());
        for (LivingEntity e : level.m_6443_(LivingEntity.class, box, DisasterUtil::affectable)) {
            if (!DisasterUtil.exposedToSky(level, e.m_20183_().m_7494_(), 10)) continue;
            // Players passing m_6144_ feel 30 percent of the push.
            float resist = (e instanceof Player p && p.m_6144_()) ? 0.3f : 1f;
            e.m_5997_(wx * resist, 0, wz * resist);
            e.f_19864_ = true;
        }
    }

    private void hail() {
        // Spawns only on even ages, halving the hail rate.
        if (age % 2 != 0) return;
        for (ServerPlayer p : playersWithin(radius())) {
            for (int i = 0; i < 2; i++) {
                // Two stones per player per call, within a 30-block square centred on the player
                // and 22 to 27 blocks above.
                double x = p.m_20185_() + (random.m_188500_() - 0.5) * 30;
                double z = p.m_20189_() + (random.m_188500_() - 0.5) * 30;
                Vec3 start = new Vec3(x, p.m_20186_() + 22 + random.m_188503_(6), z);
                // Skips start points where m_46749_ fails for that block position.
                if (!level.m_46749_(BlockPos.m_274446_(start))) continue;
                // Hail drifts 0.25 sideways along the wind while falling at 0.8.
                Vec3 v = new Vec3(-Math.sin(wind) * 0.25, -0.8, Math.cos(wind) * 0.25);
                level.m_7967_(HailstoneEntity.falling(level, start, v, 0));
            }
        }
    }

    @Override
    public void onEnd() {
        // Deep snow (4+ layers) hardens into packed frost.
        BlockChangeQueue queue = queue();
        // Tries 260 × intensity random columns, which may repeat; intensity 0 tries none.
        for (int i = 0; i < 260 * intensity; i++) {
            BlockPos col = DisasterUtil.randomColumn(random, origin, radius());
            int y = DisasterUtil.surfaceY(level, col.m_123341_(), col.m_123343_(), Heightmap.Types.MOTION_BLOCKING);
            if (y == Integer.MIN_VALUE) continue;
            BlockPos pos = new BlockPos(col.m_123341_(), y, col.m_123343_());
            BlockState s = level.m_8055_(pos);
            // Only stacks of four or more layers turn into PACKED_FROST.
            if (s.m_60713_(Blocks.f_50125_) && s.m_61143_(SnowLayerBlock.f_56581_) >= 4) {
                queue.setIf(queueKey(), pos, ModBlocks.PACKED_FROST.get().m_49966_(),
                        BlockChangeQueue.Kind.HARMLESS, BlockChangeQueue.SHAPES, st -> st.m_60713_(Blocks.f_50125_), null);
            }
        }
    }

    /**
     * Exposes the raw, unwrapped wind angle in radians.
     */
    @Override public float fxValue() { return wind; }
    @Override public float shakeStrength() { return gustTicks > 0 ? 0.08f : 0.02f; }

    /**
     * Only wind is written; gustTicks and hailTicks load as zero.
     */
    @Override protected void saveExtra(CompoundTag tag) { tag.m_128350_("Wind", wind); }
    @Override protected void loadExtra(CompoundTag tag) { wind = tag.m_128457_("Wind"); }
}
