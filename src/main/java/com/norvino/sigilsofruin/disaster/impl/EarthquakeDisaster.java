/*
 * Runs an earthquake disaster across three phases that take 15%, 60% and 25% of its run. onStart
 * uses the seed to roll fissure paths, ridges and aftershock times. Buildup ticks loosen surface
 * blocks. Peak ticks push each fissure's narrow front forward, widen the part already opened,
 * raise ridges one segment at a time and jolt grounded entities. Decay finishes every fissure and
 * replays the aftershocks, and onEnd scatters rubble and cracked stone. All block edits go through
 * the BlockChangeQueue under queueKey(), and the progress counters are saved so a reloaded quake
 * resumes where it stopped.
 */
package com.norvino.sigilsofruin.disaster.impl;

import com.norvino.sigilsofruin.disaster.BlockChangeQueue;
import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.DisasterUtil;
import com.norvino.sigilsofruin.network.FxPacket;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.registry.ModEffects;
import com.norvino.sigilsofruin.registry.ModParticles;
import com.norvino.sigilsofruin.registry.ModSounds;
import com.norvino.sigilsofruin.registry.ModTags;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;

/**
 * Fissures first open as a narrow crack, then widen as the PEAK goes on;
 * rubble, falling blocks and ore veins line their edges. Ridges rise one
 * segment at a time. Aftershocks rolled at start shake the decay phase, and
 * the end scatters rubble and cracked stone.
 */
public class EarthquakeDisaster extends Disaster {

    /**
     * One crack: path holds the block columns (x, z) walked from near the origin outward. front is
     * the index of the next column to carve narrowly, and widened is the index of the next column
     * to carve at full width; widened never passes front.
     */
    private static final class Fissure {
        final List<int[]> path = new ArrayList<>();
        final float maxWidth;
        final int maxDepth;
        final boolean lava;
        final boolean ore;
        int front;
        int widened;
        float frontProgress;

        Fissure(float maxWidth, int maxDepth, boolean lava, boolean ore) {
            this.maxWidth = maxWidth;
            this.maxDepth = maxDepth;
            this.lava = lava;
            this.ore = ore;
        }

        /**
         * Width and depth multiplier along the path. With t = i/(size-1) it is min(6t+0.35,
         * 3.2(1-t)), limited to 0.15..1. For 101 columns: i=0 gives 0.35, i=50 gives 1 and i=100
         * gives 0.15. So the crack starts narrow, stays full through the middle and pinches at the
         * far end; the max(1, …) keeps a one-column path from dividing by zero.
         */
        float taper(int i) {
            float t = (float) i / Math.max(1, path.size() - 1);
            return Mth.m_14036_(Math.min(t * 6 + 0.35F, (1 - t) * 3.2F), 0.15F, 1F);
        }
    }

    /**
     * Ridge axis centre (x, z), direction angle in radians, axis length, peak height in blocks and
     * half-width across the axis.
     */
    private record Ridge(int x, int z, double angle, int length, int height, int halfWidth) {}

    private final List<Fissure> fissures = new ArrayList<>();
    private final List<Ridge> ridges = new ArrayList<>();
    /**
     * Aftershock start times, counted in ticks from the start of the decay phase.
     */
    private int[] aftershocks = new int[0];
    /**
     * Per ridge, the next offset along the axis to raise; it counts up from -length/2.
     */
    private int[] ridgeNext = new int[0];
    /**
     * Falls queued in the current tick; carve and shuffleSurface share it, and every tick method
     * resets it first.
     */
    private int fallsThisTick;

    public EarthquakeDisaster() {
        super(DisasterType.EARTHQUAKE);
    }

    @Override
    protected float[] phaseSplit() {
        return new float[]{0.15F, 0.60F, 0.25F};
    }

    @Override
    public void onStart() {
        // Seeding from seed means the same seed always rolls the same fissures, ridges and
        // aftershocks.
        RandomSource r = RandomSource.m_216335_(seed);
        // Intensity 1 gives 3 fissures, 2 gives 4 or 5, and any other value gives 6.
        int count = intensity == 1 ? 3 : (intensity == 2 ? 4 + r.m_188503_(2) : 6);
        double start = r.m_188500_() * Math.PI * 2;
        float scaleW = intensityScale();
        for (int f = 0; f < count; f++) {
            // Headings are spread evenly around the circle from a random start, each jittered by
            // up to ±0.35 rad; with 4 fissures they sit about π/2 apart.
            double heading = start + f * (Math.PI * 2 / count) + (r.m_188500_() - 0.5) * 0.7;
            // Base width of 2..5 times intensityScale, limited to 1.5..6, then shrunk for small
            // scales: scale 0.5 multiplies it by 0.9, and scale ≥ 0.572 leaves it whole.
            float width = Mth.m_14036_((2 + r.m_188501_() * 3) * scaleW, 1.5F, 6F)
                    * Math.min(1F, scale * 1.4F + 0.2F);
            // Depth rolls 10..30, is scaled by intensity and by min(1, 1.5·scale+0.1), then
            // limited to 4..40 blocks.
            int depth = Mth.m_14045_(Math.round((10 + r.m_188503_(21)) * scaleW * Math.min(1F, scale * 1.5F + 0.1F)), 4, 40);
            // The lava flag needs a 1-in-3 roll and a depth of at least 12; the ore flag is a
            // plain coin flip.
            Fissure fissure = new Fissure(width, depth, r.m_188503_(3) == 0 && depth >= 12, r.m_188503_(2) == 0);
            // Each path starts 2 blocks out from the centre of the origin block, in the heading's
            // direction.
            double x = origin.m_123341_() + 0.5 + Math.cos(heading) * 2;
            double z = origin.m_123343_() + 0.5 + Math.sin(heading) * 2;
            // Path length is 65–100% of the radius. The walk below takes twice that many
            // half-block steps, so it covers about length blocks.
            int length = Math.round(radius() * (0.65F + r.m_188501_() * 0.35F));
            int lastX = Integer.MIN_VALUE, lastZ = Integer.MIN_VALUE;
            // Each step drifts the heading by up to ±0.225 rad. A column is stored only when it
            // differs from the previous one, so only back-to-back duplicates are dropped.
            for (int i = 0; i < length * 2; i++) {
                heading += (r.m_188500_() - 0.5) * 0.45;
                x += Math.cos(heading) * 0.5;
                z += Math.sin(heading) * 0.5;
                int bx = Mth.m_14107_(x), bz = Mth.m_14107_(z);
                if (bx != lastX || bz != lastZ) {
                    fissure.path.add(new int[]{bx, bz});
                    lastX = bx;
                    lastZ = bz;
                }
            }
            fissures.add(fissure);
        }
        // Ridge count is one more than the intensity.
        int ridgeCount = 1 + intensity;
        for (int i = 0; i < ridgeCount; i++) {
            // Ridge centres land 30–80% of the radius out. The angle only needs [0, π) because the
            // axis runs both ways, and length is at least 4 blocks.
            double a = r.m_188500_() * Math.PI * 2;
            double d = radius() * (0.3 + r.m_188500_() * 0.5);
            ridges.add(new Ridge(origin.m_123341_() + (int) (Math.cos(a) * d), origin.m_123343_() + (int) (Math.sin(a) * d),
                    r.m_188500_() * Math.PI, Math.max(4, Math.round(radius() * 0.25F)), 1 + r.m_188503_(intensity == 3 ? 3 : 2), 2 + r.m_188503_(2)));
        }
        ridgeNext = new int[ridges.size()];
        for (int i = 0; i < ridges.size(); i++) {
            // Integer division, so a length-9 ridge starts raising at offset -4.
            ridgeNext[i] = -ridges.get(i).length / 2;
        }
        // Two aftershocks, or three at intensity 3. They sit at 15% and 85% of decay (or 15%, 50%,
        // 85%), plus 0–19 ticks of jitter. With a 400-tick decay and two shocks they fall at 60+j
        // and 340+j.
        int shocks = 2 + (intensity == 3 ? 1 : 0);
        aftershocks = new int[shocks];
        for (int i = 0; i < shocks; i++) {
            aftershocks[i] = Math.round(phaseLengths[2] * (0.15F + 0.7F * i / Math.max(1, shocks - 1))) + r.m_188503_(20);
        }
        playSoundAt(fxPos(), ModSounds.BUILDUP.get(type).get(), 6F, 0.6F);
    }

    @Override
    protected void tickBuildup() {
        fallsThisTick = 0;
        // A light shuffle: about 8 columns scaled by intensity, at severity 0.3, so glass and
        // tagged blocks rarely break.
        shuffleSurface(Math.round(8 * intensityScale()), 0.3F);
        if (age % 60 == 0) {
            broadcastSound(fxPos(), radius() * 3, ModSounds.BUILDUP.get(type).get(), 1.5F, 0.6F);
        }
        if (age % 4 == 0) {
            dustAround(2);
        }
    }

    @Override
    protected void onPhaseStart(Phase phase) {
        // The peak opens with a stronger shake and crack sound; the decay phase only plays the end
        // sound.
        if (phase == Phase.PEAK) {
            ModNetwork.shake(level, fxPos(), 0.9F, radius() * 2.5F, 30);
            broadcastSound(fxPos(), radius() * 3, ModSounds.EARTHQUAKE_CRACK.get(), 3F, 0.5F);
        } else if (phase == Phase.DECAY) {
            playSoundAt(fxPos(), ModSounds.END.get(type).get(), 5F, 0.6F);
        }
    }

    @Override
    protected void tickPeak() {
        fallsThisTick = 0;
        // Fraction of the peak elapsed; max(1, …) guards a zero-length peak.
        float progress = (float) phaseTicks / Math.max(1, phaseLengths[1]);
        // Dividing by 0.7 makes every fissure reach its full length at 70% of the peak.
        openFissures(Math.min(1F, progress / 0.7F));
        // Surface shuffling peaks here: 40 samples scaled by intensity, halved at scale 0.25, at
        // full severity.
        shuffleSurface(Math.round(40 * intensityScale() * Math.min(1F, scale * 2F)), 1F);
        // Ridges rise between 25% and 80% of the peak, remapped to 0..1, so 0.525 gives 0.5. It
        // runs every third tick.
        if (progress > 0.25F && progress < 0.8F && age % 3 == 0) {
            raiseRidges((progress - 0.25F) / 0.55F);
        }
        if (age % 6 == 0) {
            joltEntities(0.18F);
        }
        if (age % 3 == 0) {
            dustAround(4);
        }
        if (age % 50 == 0) {
            broadcastSound(fxPos(), radius() * 3, ModSounds.LOOP.get(type).get(), 2.5F, 0.5F);
        }
    }

    @Override
    protected void tickDecay() {
        fallsThisTick = 0;
        // A fraction of 1 lets fronts finish and widening catch up to the fronts during decay.
        openFissures(1F);
        boolean shock = false;
        // A shock counts as active for 30 ticks from its start; the shake and sound fire only on
        // its first tick.
        for (int t : aftershocks) {
            if (phaseTicks >= t && phaseTicks < t + 30) {
                shock = true;
            }
            if (phaseTicks == t) {
                ModNetwork.shake(level, fxPos(), 0.55F, radius() * 2.5F, 30);
                broadcastSound(fxPos(), radius() * 3, ModSounds.EARTHQUAKE_CRACK.get(), 2.5F, 0.55F);
            }
        }
        // During a shock about 20 samples at severity 0.6; otherwise a trickle of 2 samples at
        // 0.1.
        shuffleSurface(shock ? Math.round(20 * intensityScale()) : 2, shock ? 0.6F : 0.1F);
        if (shock && age % 6 == 0) {
            joltEntities(0.1F);
        }
    }

    /**
     * Advances every fissure toward openFraction of its path. It does nothing while more than 2500
     * changes are pending for this key, so carving waits for the queue instead of piling onto it.
     */
    private void openFissures(float openFraction) {
        BlockChangeQueue queue = queue();
        if (queue.backlog(queueKey()) > 2500) {
            return;
        }
        for (Fissure f : fissures) {
            // Example: an 80-column path at fraction 0.5 targets front 40. Each tick moves the
            // front by at most 3 columns, carved at 45% width.
            int targetFront = Math.round(f.path.size() * openFraction);
            int steps = 0;
            while (f.front < targetFront && steps++ < 3) {
                carve(f, f.front, 0.45F);
                // Every 6th column sends dust sized by the crack width; every 18th, a multiple of
                // 6, also plays a crack sound there.
                if (f.front % 6 == 0) {
                    int[] p = f.path.get(f.front);
                    Vec3 at = new Vec3(p[0] + 0.5, DisasterUtil.groundY(level, p[0], p[1], origin.m_123342_()) + 1, p[1] + 0.5);
                    ModNetwork.fx(level, FxPacket.Kind.FISSURE_DUST, at, Vec3.f_82478_, f.maxWidth, 1, 128);
                    if (f.front % 18 == 0) {
                        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, ModSounds.EARTHQUAKE_CRACK.get(), SoundSource.WEATHER, 2.5F, 0.5F + random.m_188501_() * 0.3F);
                    }
                }
                f.front++;
            }
            // Second pass widens the already-opened part of the crack.
            int widenTarget = Math.max(0, f.front - 40);
            if (openFraction >= 1F) {
                widenTarget = f.front;
            }
            steps = 0;
            while (f.widened < widenTarget && steps++ < 2) {
                carve(f, f.widened, 1F);
                f.widened++;
            }
        }
    }

    /**
     * Carves one path column. Half-width is max(0.6, maxWidth·taper·fraction/2) and depth is
     * max(3, maxDepth·taper). With maxWidth 4 and taper 1, the narrow pass gives half 0.9 and
     * reach 2, and the full pass gives half 2 and reach 3. It scans the square of columns within
     * reach.
     */
    private void carve(Fissure f, int index, float widthFraction) {
        int[] p = f.path.get(index);
        float half = Math.max(0.6F, f.maxWidth * f.taper(index) * widthFraction / 2);
        int depth = Math.max(3, Math.round(f.maxDepth * f.taper(index)));
        int reach = Mth.m_14167_(half) + 1;
        BlockChangeQueue queue = queue();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dz = -reach; dz <= reach; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                int x = p[0] + dx, z = p[1] + dz;
                int top = DisasterUtil.groundY(level, x, z, origin.m_123342_());
                // groundY returns Integer.MIN_VALUE when no ground is found; those columns are
                // skipped.
                if (top == Integer.MIN_VALUE) {
                    continue;
                }
                if (d <= half) {
                    // The floor rises by the rounded distance from the centre line, which gives a
                    // V-shaped cut. With top 64 and depth 10, d=0 clears y 66 down to 55, and d=1
                    // stops at 56.
                    int bottom = top - depth + (int) Math.round(d);
                    for (int y = top + 2; y > bottom; y--) {
                        m.m_122178_(x, y, z);
                        // With the lava flag set, the two lowest cleared layers get the
                        // Blocks.f_49991_ state instead of Blocks.f_50016_.
                        BlockState fill = (f.lava && y <= bottom + 2) ? Blocks.f_49991_.m_49966_() : Blocks.f_50016_.m_49966_();
                        // The predicate leaves air and the two excluded block types alone, so a
                        // later widening pass skips cells it already changed.
                        queue.setIf(queueKey(), m, fill, BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                                s -> !s.m_60795_() && !s.m_60713_(Blocks.f_49991_) && !s.m_60713_(Blocks.f_49990_), null);
                    }
                } else if (d <= half + 1.2) {
                    m.m_122178_(x, top, z);
                    if (random.m_188501_() < 0.3F && fallsThisTick < 6) {
                        queue.fall(queueKey(), m.m_7949_(), s -> !s.m_60795_() && s.m_60819_().m_76178_() && !s.m_204336_(BlockTags.f_13106_));
                        fallsThisTick++;
                        hurtNear(m, 2.5);
                    } else if (random.m_188501_() < 0.25F) {
                        queue.setIf(queueKey(), m, ModBlocks.RUBBLE.get().m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                                s -> s.m_204336_(BlockTags.f_144274_) || s.m_204336_(BlockTags.f_13061_) || s.m_204336_(Tags.Blocks.COBBLESTONE)
                                        || s.m_60713_(Blocks.f_49994_), null);
                    }
                    // Lines the rim's depth with veins, stepping down 1 or 2 blocks at a time. One
                    // roll serves both choices: below 0.07 on an ore fissure it places ore, and
                    // otherwise below 0.30 it places cracked stone. So ore fissures get 23%
                    // cracked stone.
                    for (int y = top - 2; y > top - depth + 1; y -= 1 + random.m_188503_(2)) {
                        m.m_122178_(x, y, z);
                        float roll = random.m_188501_();
                        if (f.ore && roll < 0.07F) {
                            BlockState ore = oreFor(y);
                            queue.setIf(queueKey(), m, ore, BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                                    s -> s.m_204336_(BlockTags.f_13061_), null);
                        } else if (roll < 0.30F) {
                            queue.setIf(queueKey(), m, ModBlocks.CRACKED_STONE.get().m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                                    s -> s.m_60713_(Blocks.f_50069_) || s.m_60713_(Blocks.f_152550_) || s.m_60713_(Blocks.f_50334_)
                                            || s.m_60713_(Blocks.f_50228_) || s.m_60713_(Blocks.f_50122_) || s.m_60713_(Blocks.f_152496_), null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Weighted pick from a roll of 0..99: the seven tiers take 30, 28, 18, 10, 8, 4 and 2 percent.
     * Below y 0 the first block of each pair is used.
     */
    private BlockState oreFor(int y) {
        boolean deep = y < 0;
        int roll = random.m_188503_(100);
        if (roll < 30) {
            return (deep ? Blocks.f_152469_ : Blocks.f_49997_).m_49966_();
        }
        if (roll < 58) {
            return (deep ? Blocks.f_152468_ : Blocks.f_49996_).m_49966_();
        }
        if (roll < 76) {
            return (deep ? Blocks.f_152506_ : Blocks.f_152505_).m_49966_();
        }
        if (roll < 86) {
            return (deep ? Blocks.f_152467_ : Blocks.f_49995_).m_49966_();
        }
        if (roll < 94) {
            return (deep ? Blocks.f_152473_ : Blocks.f_50173_).m_49966_();
        }
        if (roll < 98) {
            return (deep ? Blocks.f_152472_ : Blocks.f_50059_).m_49966_();
        }
        return (deep ? Blocks.f_152474_ : Blocks.f_50089_).m_49966_();
    }

    /**
     * Samples random columns within the radius and probes one height from 2 below the ground to 15
     * above it, because top is raised by 1 before the 0..17 offset. Severity scales each break
     * chance.
     */
    private void shuffleSurface(int samples, float severity) {
        if (samples <= 0) {
            return;
        }
        BlockChangeQueue queue = queue();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int i = 0; i < samples; i++) {
            BlockPos col = DisasterUtil.randomColumn(random, origin, radius());
            int top = DisasterUtil.groundY(level, col.m_123341_(), col.m_123343_(), origin.m_123342_());
            if (top == Integer.MIN_VALUE) {
                continue;
            }
            top++;
            m.m_122178_(col.m_123341_(), top - 3 + random.m_188503_(18), col.m_123343_());
            // Positions that aren't loaded are skipped, so nothing is read from them.
            if (!level.m_46749_(m)) {
                continue;
            }
            BlockState s = level.m_8055_(m);
            if (s.m_60795_()) {
                continue;
            }
            // Checks run in order: quake-loose blocks always break with drops, glass breaks with
            // chance 0.4·severity and no drops, and the next tag breaks with chance 0.08·severity.
            if (s.m_204336_(ModTags.Blocks.QUAKE_LOOSE)) {
                queue.destroy(queueKey(), m.m_7949_(), true, st -> st.m_204336_(ModTags.Blocks.QUAKE_LOOSE));
            } else if (s.m_204336_(Tags.Blocks.GLASS) || s.m_204336_(Tags.Blocks.GLASS_PANES)) {
                if (random.m_188501_() < 0.4F * severity) {
                    queue.destroy(queueKey(), m.m_7949_(), false, st -> st.m_204336_(Tags.Blocks.GLASS) || st.m_204336_(Tags.Blocks.GLASS_PANES));
                }
            } else if (s.m_204336_(BlockTags.f_13035_)) {
                if (random.m_188501_() < 0.08F * severity) {
                    queue.destroy(queueKey(), m.m_7949_(), true, st -> st.m_204336_(BlockTags.f_13035_));
                }
            } else if (s.m_204336_(ModTags.Blocks.QUAKE_UNSTABLE) || s.m_60734_() instanceof FallingBlock) {
                // The fall budget is 8·severity+1 and includes falls already taken by carve this
                // tick. At severity 1 falling stops at 9, and at 0.3 it stops at 4.
                if (fallsThisTick >= 8 * severity + 1) {
                    continue;
                }
                BlockState below = level.m_8055_(m.m_7495_());
                // A block falls only into air or a replaceable block below it.
                if (below.m_60795_() || below.m_247087_()) {
                    queue.fall(queueKey(), m.m_7949_(), st -> !st.m_60795_());
                    fallsThisTick++;
                    hurtNear(m, 2);
                    ModNetwork.fx(level, FxPacket.Kind.COLLAPSE_DUST, Vec3.m_82512_(m), Vec3.f_82478_, 1.5F, 1, 64);
                }
            }
        }
    }

    /**
     * Each call raises at most one cross-section per ridge, and only once ridgeNext has reached
     * the target. The target runs from -length/2 at progress 0 to +length/2 at progress 1, so a
     * ridge can lag behind but never runs ahead.
     */
    private void raiseRidges(float progress) {
        BlockChangeQueue queue = queue();
        for (int ri = 0; ri < ridges.size(); ri++) {
            Ridge ridge = ridges.get(ri);
            int target = Math.round((progress * 2 - 1) * ridge.length / 2F);
            // The length check protects against a ridgeNext array shorter than the ridge list
            // after a load.
            if (ri < ridgeNext.length && ridgeNext[ri] <= target) {
                int along = ridgeNext[ri]++;
                for (int w = -ridge.halfWidth; w <= ridge.halfWidth; w++) {
                    // Rotates the local (along, across) offset by the ridge angle to get world x
                    // and z.
                    int x = ridge.x + (int) Math.round(Math.cos(ridge.angle) * along - Math.sin(ridge.angle) * w);
                    int z = ridge.z + (int) Math.round(Math.sin(ridge.angle) * along + Math.cos(ridge.angle) * w);
                    // Height falls off by up to 60% toward the ends and 50% toward the sides.
                    // Example: height 3, halfWidth 2, along 0, w=2 gives taper 0.667 and a height
                    // of 2.
                    float taper = 1 - Math.abs(along) / (ridge.length / 2F + 1) * 0.6F - Math.abs(w) / (ridge.halfWidth + 1F) * 0.5F;
                    int h = Math.max(0, Math.round(ridge.height * taper));
                    if (h > 0) {
                        uplift(queue, x, z, h);
                    }
                }
            }
        }
    }

    /**
     * Pushes a column up by h blocks. Surfaces with a block entity, protected states and sigil
     * blocks are left alone.
     */
    private void uplift(BlockChangeQueue queue, int x, int z, int h) {
        int top = DisasterUtil.groundY(level, x, z, origin.m_123342_());
        if (top == Integer.MIN_VALUE) {
            return;
        }
        BlockPos topPos = new BlockPos(x, top, z);
        BlockState surface = level.m_8055_(topPos);
        BlockState sub = level.m_8055_(topPos.m_7495_());
        if (surface.m_155947_() || queue.isProtected(surface) || surface.m_204336_(ModTags.Blocks.SIGILS)) {
            return;
        }
        BlockState plant = level.m_8055_(topPos.m_7494_());
        // If the block under the surface fails the m_60804_ check, the Blocks.f_50493_ default
        // state is used as filler.
        if (!sub.m_60804_(level, topPos.m_7495_())) {
            sub = Blocks.f_50493_.m_49966_();
        }
        // Copies of the subsoil fill top to top+h-1 and overwrite the old surface cell. Cells
        // holding block entities are skipped.
        for (int i = 0; i < h; i++) {
            BlockPos p = topPos.m_6630_(i);
            queue.setIf(queueKey(), p, sub, BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET, s -> !s.m_155947_(), null);
        }
        // The old surface is moved to the new top, and only where the building check allows it.
        queue.setIf(queueKey(), topPos.m_6630_(h), surface, BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.SHAPES, DisasterUtil::isReplaceableForBuilding, null);
        // A replaceable plant with no fluid rides up on top, but only into air.
        if (!plant.m_60795_() && plant.m_247087_() && plant.m_60819_().m_76178_()) {
            queue.setIf(queueKey(), topPos.m_6630_(h + 1), plant, BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.SHAPES, BlockBehaviour.BlockStateBase::m_60795_, null);
        }
    }

    /**
     * Nudges grounded living entities within the radius horizontally and 24 blocks vertically. The
     * force falls off linearly to zero at 1.2× the radius: with radius 20, distance 12 and
     * strength 0.18 it is 0.09.
     */
    private void joltEntities(float strength) {
        AABB box = new AABB(origin).m_82377_(radius(), 24, radius());
        for (LivingEntity e : level.m_6443_(LivingEntity.class, box, DisasterUtil::affectable)) {
            if (!e.m_20096_()) {
                continue;
            }
            double f = strength * (1 - e.m_20182_().m_82554_(Vec3.m_82512_(origin)) / (radius() * 1.2));
            if (f <= 0) {
                continue;
            }
            // Random horizontal push of up to ±f/2 and upward push of up to 0.6f. Marking the
            // entity hurt makes the server send its new velocity.
            e.m_5997_((random.m_188500_() - 0.5) * f, random.m_188500_() * f * 0.6, (random.m_188500_() - 0.5) * f);
            e.f_19864_ = true;
            if (random.m_188503_(4) == 0) {
                // A 1-in-4 chance of a 60-tick concussion.
                e.m_7292_(new MobEffectInstance(ModEffects.CONCUSSED.get(), 60, 0, false, true));
            }
        }
    }

    private void hurtNear(BlockPos pos, double range) {
        for (LivingEntity e : level.m_6443_(LivingEntity.class, new AABB(pos).m_82400_(range), DisasterUtil::affectable)) {
            // Damage is 2 plus the intensity, so 3 to 5 at intensities 1–3, for each affectable
            // entity in the box.
            e.m_6469_(ModDamageTypes.source(level, ModDamageTypes.EARTHQUAKE), 2 + intensity);
        }
    }

    private void dustAround(int n) {
        // Each player within 1.3× the radius gets n dust bursts within ±12 blocks of them, sent
        // only to that player.
        for (ServerPlayer player : playersWithin(radius() * 1.3)) {
            for (int i = 0; i < n; i++) {
                double x = player.m_20185_() + (random.m_188500_() - 0.5) * 24;
                double z = player.m_20189_() + (random.m_188500_() - 0.5) * 24;
                int y = DisasterUtil.surfaceY(level, Mth.m_14107_(x), Mth.m_14107_(z), Heightmap.Types.MOTION_BLOCKING);
                if (y == Integer.MIN_VALUE) {
                    continue;
                }
                level.m_8624_(player, ModParticles.DUST_BURST.get(), false, x, y + 0.1, z, 2, 0.4, 0.05, 0.4, 0.01);
            }
        }
    }

    @Override
    public void onEnd() {
        // Scatter rubble beside the fissures, then crack stone across the area.
        BlockChangeQueue queue = queue();
        // Every third path column has a 1-in-3 chance of rubble one block above ground. The spot
        // is offset 3 blocks in x either side, with ±2 jitter on both axes, and must be air or a
        // replaceable block with no fluid.
        for (Fissure f : fissures) {
            for (int i = 0; i < f.path.size(); i += 3) {
                int[] p = f.path.get(i);
                int x = p[0] + random.m_188503_(5) - 2 + (random.m_188499_() ? 3 : -3);
                int z = p[1] + random.m_188503_(5) - 2;
                int y = DisasterUtil.groundY(level, x, z, origin.m_123342_());
                if (y != Integer.MIN_VALUE && random.m_188503_(3) == 0) {
                    y++;
                    queue.setIf(queueKey(), new BlockPos(x, y, z), ModBlocks.RUBBLE.get().m_49966_(),
                            BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                            s -> s.m_60795_() || (s.m_247087_() && s.m_60819_().m_76178_()), null);
                }
            }
        }
        // 160 random columns per intensity level turn ground blocks of the four listed types into
        // cracked stone.
        for (int i = 0; i < 160 * intensity; i++) {
            BlockPos col = DisasterUtil.randomColumn(random, origin, radius());
            int y = DisasterUtil.groundY(level, col.m_123341_(), col.m_123343_(), origin.m_123342_());
            if (y != Integer.MIN_VALUE) {
                BlockPos pos = new BlockPos(col.m_123341_(), y, col.m_123343_());
                queue.setIf(queueKey(), pos, ModBlocks.CRACKED_STONE.get().m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                        s -> s.m_60713_(Blocks.f_50069_) || s.m_60713_(Blocks.f_50652_) || s.m_60713_(Blocks.f_50334_) || s.m_60713_(Blocks.f_50222_), null);
            }
        }
    }

    @Override
    public float shakeStrength() {
        switch (phase) {
            case BUILDUP:
                // Buildup ramps from 0.10 to 0.45.
                return 0.10F + 0.35F * phaseTicks / Math.max(1, phaseLengths[0]);
            case PEAK:
                // The peak oscillates between 0.5 and 1.0. Intensity 1 scales that by 0.8, and
                // intensity 2 or more leaves it whole.
                return (0.75F + 0.25F * Mth.m_14031_(age * 0.21F)) * Math.min(1F, 0.6F + 0.2F * intensity);
            case DECAY:
                // Uses the same 30-tick windows as tickDecay; between shocks only a faint rumble
                // remains.
                for (int t : aftershocks) {
                    if (phaseTicks >= t && phaseTicks < t + 30) {
                        return 0.55F;
                    }
                }
                return 0.08F * visualStrength();
            default:
                return 0F;
        }
    }

    @Override
    public float seismicAt(Vec3 pos) {
        double d = pos.m_82554_(Vec3.m_82512_(origin));
        // Multiplies the shake by 1.1+0.15·intensity and fades it linearly to zero at 3× the
        // radius. At intensity 2 and 1.5× the radius that gives 1.4 × 0.5 = 0.7 of the shake.
        return (float) Math.max(0, shakeStrength() * (1.1 + 0.15 * intensity) * (1 - d / (radius() * 3)));
    }

    @Override
    protected void saveExtra(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Fissure f : fissures) {
            CompoundTag t = new CompoundTag();
            // Path columns are stored flat as x0, z0, x1, z1, …
            int[] flat = new int[f.path.size() * 2];
            for (int i = 0; i < f.path.size(); i++) {
                flat[i * 2] = f.path.get(i)[0];
                flat[i * 2 + 1] = f.path.get(i)[1];
            }
            t.m_128385_("Path", flat);
            t.m_128350_("Width", f.maxWidth);
            t.m_128405_("Depth", f.maxDepth);
            t.m_128379_("Lava", f.lava);
            t.m_128379_("Ore", f.ore);
            t.m_128405_("Front", f.front);
            t.m_128405_("Widened", f.widened);
            list.add(t);
        }
        tag.m_128365_("Fissures", list);
        ListTag rl = new ListTag();
        for (Ridge r : ridges) {
            CompoundTag t = new CompoundTag();
            t.m_128405_("X", r.x);
            t.m_128405_("Z", r.z);
            t.m_128347_("Angle", r.angle);
            t.m_128405_("Length", r.length);
            t.m_128405_("Height", r.height);
            t.m_128405_("HalfWidth", r.halfWidth);
            rl.add(t);
        }
        tag.m_128365_("Ridges", rl);
        // Aftershock times and ridge progress are stored as they are, so a reload keeps the same
        // shock windows and the next ridge segment.
        tag.m_128385_("Aftershocks", aftershocks);
        tag.m_128385_("RidgeNext", ridgeNext);
    }

    @Override
    protected void loadExtra(CompoundTag tag) {
        fissures.clear();
        ListTag list = tag.m_128437_("Fissures", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            Fissure f = new Fissure(t.m_128457_("Width"), t.m_128451_("Depth"), t.m_128471_("Lava"), t.m_128471_("Ore"));
            int[] flat = t.m_128465_("Path");
            // Reads pairs only; a trailing odd value would be dropped.
            for (int k = 0; k + 1 < flat.length; k += 2) {
                f.path.add(new int[]{flat[k], flat[k + 1]});
            }
            // Restoring front and widened keeps already-carved columns from being queued again.
            f.front = t.m_128451_("Front");
            f.widened = t.m_128451_("Widened");
            fissures.add(f);
        }
        ridges.clear();
        ListTag rl = tag.m_128437_("Ridges", Tag.TAG_COMPOUND);
        for (int i = 0; i < rl.size(); i++) {
            CompoundTag t = rl.m_128728_(i);
            ridges.add(new Ridge(t.m_128451_("X"), t.m_128451_("Z"), t.m_128459_("Angle"), t.m_128451_("Length"), t.m_128451_("Height"), t.m_128451_("HalfWidth")));
        }
        // If these tags are absent the arrays come back empty: no aftershocks fire, and the length
        // guard in raiseRidges skips every ridge.
        aftershocks = tag.m_128465_("Aftershocks");
        ridgeNext = tag.m_128465_("RidgeNext");
    }
}
