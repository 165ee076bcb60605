/*
 * Runs an oversized tornado disaster on top of the TornadoDisaster phase machinery. onStart spawns
 * a wedge funnel, three to five inner vortex tornadoes and an ash cloud, and records their UUIDs
 * so later ticks can look each one up again. Each peak tick moves the funnel, swings the vortices
 * around it, pulls entities toward the funnel and every vortex, queues block removal through the
 * shared BlockChangeQueue, drops hail and runs up to three short-lived satellite tornadoes. Vortex
 * and satellite state is written to NBT and read back, and cleanup discards each tracked entity.
 */
package com.norvino.sigilsofruin.disaster.impl;

import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.BlockChangeQueue;
import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.DisasterUtil;
import com.norvino.sigilsofruin.entity.AshCloudEntity;
import com.norvino.sigilsofruin.entity.DebrisEntity;
import com.norvino.sigilsofruin.entity.HailstoneEntity;
import com.norvino.sigilsofruin.entity.TornadoEntity;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModCriteria;
import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Wedge tornado: a wide funnel backed by a ring of orbiting inner vortices, an ash cloud overhead,
 * hail around the core, and short-lived satellite tornadoes circling the funnel during the peak.
 */
public class WedgeTornadoDisaster extends TornadoDisaster {

    /**
     * Per-satellite state advanced by satellites(): angle is the orbit angle in radians, dist is
     * the distance from the funnel centre, and age counts calls until it passes life.
     */
    private static final class Satellite {
        UUID entity;
        double angle;
        double dist;
        int life;
        int age;
    }

    /**
     * List order matters, because a vortex's index sets both its starting offset and its angular
     * speed in updateEntities.
     */
    private final List<UUID> vortices = new ArrayList<>();
    private final List<Satellite> outer = new ArrayList<>();
    /**
     * Countdown that runs only during the peak, so the first satellite appears after 200 peak
     * ticks; later gaps are 240 to 439 ticks.
     */
    private int nextSatellite = 200;

    public WedgeTornadoDisaster() {
        super(DisasterType.TORNADO);
    }

    /**
     * Read from the per-type config; radius() uses it directly, while onStart scales baseRadius by
     * its square root only.
     */
    private float radiusMult() {
        return SorConfig.COMMON.of(type).cataclysmRadiusMultiplier.get().floatValue();
    }

    @Override
    protected float[] phaseSplit() {
        // Shares of the total length; the first one matches phaseLengths[0], which tickBuildup
        // uses as the buildup length.
        return new float[]{0.12f, 0.76f, 0.12f};
    }

    @Override
    public int totalTicks() {
        // Example: a configured duration of 60 with both scales at 1 gives 60 * 20 * 1.8 = 2160
        // ticks; the result is never below 60.
        return Math.max(60, Math.round(SorConfig.COMMON.of(type).duration.get() * 20 * 1.8f
                * SorConfig.COMMON.of(type).cataclysmDurationMultiplier.get().floatValue()
                * durationScale));
    }

    @Override
    public float radius() {
        return super.radius() * radiusMult();
    }

    @Override
    protected boolean ef5() {
        return true;
    }

    @Override
    public void onStart() {
        // Maps scale onto 0.15..1, so scale 0 gives 0.15, scale 0.5 gives 0.575, and any scale of
        // 1 or more gives 1.
        float s = Math.min(1.0f, 0.15f + scale * 0.85f);
        // At s = 0.15 the height would be 19.5, so the floor of 30 applies.
        height = Math.max(30f, 130f * s);
        // A random 40 to 60 times sqrt(multiplier) times s; for example 50 with a multiplier of 4
        // and s = 1 gives 100.
        baseRadius = Math.max(4f, (40f + random.m_188501_() * 20f)
                * (float) Math.sqrt(radiusMult()) * s);
        baseHeading = random.m_188501_() * 6.2831855f;
        heading = baseHeading;
        // With baseRadius 50 the offset is 100, so at s = 1 the funnel starts 100 blocks from the
        // origin block's centre, in a direction fixed by baseHeading.
        double off = (baseRadius * 1.6) + 20;
        x = origin.m_123341_() + 0.5 - Math.sin(baseHeading) * off * s;
        z = origin.m_123343_() + 0.5 + Math.cos(baseHeading) * off * s;
        int gy = DisasterUtil.groundY(level, Mth.m_14107_(x), Mth.m_14107_(z), origin.m_123342_());
        // groundY returns Integer.MIN_VALUE when it finds no ground; in that case the origin
        // height is used, otherwise the funnel stands one block above the ground.
        y = gy == Integer.MIN_VALUE ? origin.m_123342_() : gy + 1;

        TornadoEntity funnel = TornadoEntity.create(level, x, y, z, height, baseRadius, false)
                .wedge();
        funnel.setOwner(id);
        level.m_7967_(funnel);
        // Only the UUID is stored, so every later tick must resolve the funnel through the level
        // and allow for it being gone.
        funnelId = funnel.m_20148_();

        // Each vortex is 80% as tall as the funnel and 12% as wide (at least 1.5). All start at
        // the funnel centre; updateEntities spreads them out.
        int count = 3 + random.m_188503_(3);
        for (int i = 0; i < count; i++) {
            TornadoEntity v = TornadoEntity.create(level, x, y, z, height * 0.8f,
                    Math.max(1.5f, baseRadius * 0.12f), true);
            v.setOwner(id);
            level.m_7967_(v);
            vortices.add(v.m_20148_());
        }

        // The cloud's width is 5.5 times baseRadius, at least 60, and it sits 6 blocks above the
        // funnel top.
        AshCloudEntity cloud = AshCloudEntity.create(level, x, y + height + 6, z, 1,
                Math.max(60f, baseRadius * 5.5f));
        cloud.setOwner(id);
        level.m_7967_(cloud);
        cloudId = cloud.m_20148_();

        broadcastSound(new Vec3(x, y, z), radius() * 3f, ModSounds.WEDGE_ROAR.get(), 6f, 0.5f);
    }

    @Override
    protected void tickPeak() {
        // The funnel moves first so that the vortices, cloud, pull, ripping and scouring this tick
        // all use the new centre.
        moveFunnel(0.24f);
        updateEntities(1f, 1f);
        pull(1f, true);
        ripBlocks(1f);
        scour();
        weather(1f);
        satellites();

        // Every 60 ticks the roar replays with a pitch of 0.45 to 0.55. The criterion fires for
        // players within baseRadius * 2 + 60 horizontally; the check uses each player's own y, so
        // height doesn't count.
        if (age % 60 == 0) {
            broadcastSound(new Vec3(x, y + 10, z), radius() * 3f, ModSounds.WEDGE_ROAR.get(), 6f,
                    0.45f + random.m_188501_() * 0.1f);
            for (ServerPlayer p : level.m_8795_(pl -> pl.m_20182_().m_82531_(x, pl.m_20186_(), z)
                    < (baseRadius * 2f + 60f) * (baseRadius * 2f + 60f))) {
                ModCriteria.DISASTER.trigger(p, "wedge", type);
            }
        }
    }

    @Override
    protected void tickBuildup() {
        super.tickBuildup();
        // Weather ramps up linearly with buildup progress; Math.max stops a zero-length buildup
        // from dividing by zero.
        weather((float) phaseTicks / Math.max(1, phaseLengths[0]));
    }

    @Override
    protected void tickDecay() {
        super.tickDecay();
        // Satellites keep orbiting and fading during decay, but the PEAK check in satellites()
        // stops new ones from spawning.
        weather(visualStrength());
        satellites();
    }

    @Override
    protected void updateEntities(float strength, float shrink) {
        super.updateEntities(strength, shrink);
        // shrink 0.5 gives 85% of the height and half the radius; shrink 1 gives the full funnel.
        if (level.m_8791_(funnelId) instanceof TornadoEntity funnel) {
            funnel.setFunnel(height * (0.7f + 0.3f * shrink), baseRadius * shrink);
        }
        for (int i = 0; i < vortices.size(); i++) {
            if (!(level.m_8791_(vortices.get(i)) instanceof TornadoEntity v)) continue;
            // Vortex i turns 0.045 + 0.01 * i radians per tick and starts evenly spaced; with four
            // vortices the offsets are 0, π/2, π and 3π/2.
            double a = age * (0.045 + 0.01 * i) + i * Math.PI * 2 / vortices.size();
            // The orbit radius swings between 0.2 and 0.9 of baseRadius, with a different phase
            // for each index.
            double r = baseRadius * (0.55 + 0.35 * Math.sin(age * 0.013 + i * 1.7));
            double vx = x + Math.cos(a) * r;
            double vz = z + Math.sin(a) * r;
            int gy = DisasterUtil.groundY(level, Mth.m_14107_(vx), Mth.m_14107_(vz), Mth.m_14107_(y));
            // Each vortex is placed one block above the ground under it, or at the funnel y when
            // no ground is found.
            v.m_6027_(vx, gy == Integer.MIN_VALUE ? y : gy + 1, vz);
            v.setStrength(strength);
        }
        // cloudId is a parent field and may be null, so it is checked before the lookup.
        if (cloudId != null && level.m_8791_(cloudId) instanceof AshCloudEntity cloud) {
            cloud.m_6027_(x, y + height + 6, z);
        }
    }

    /**
     * Pulls entities toward the main funnel and each inner vortex; entities inside a core are lifted,
     * damaged and eventually flung out.
     */
    @Override
    protected void pull(float strength, boolean fling) {
        if (strength <= 0.01f) return;
        pullWedge(x, y, z, baseRadius, height, strength, fling);
        // Each live vortex pulls with 40% of the strength, over twice its own radius.
        for (UUID id : vortices) {
            if (level.m_8791_(id) instanceof TornadoEntity v) {
                pullWedge(v.m_20185_(), v.m_20186_(), v.m_20189_(), v.baseRadius() * 2f, v.funnelHeight(),
                        strength * 0.4f, fling);
            }
        }
    }

    private void pullWedge(double cx, double cy, double cz, float r0, float h, float strength,
                           boolean fling) {
        // Example: r0 50 gives a reach of 111 blocks. The box runs from 4 blocks below the base to
        // the funnel top.
        double pullRadius = r0 * 1.9 + 16;
        AABB box = new AABB(cx - pullRadius, cy - 4, cz - pullRadius,
                cx + pullRadius, cy + h, cz + pullRadius);
        for (Entity e : level.m_6249_((Entity) null, box, this::windAffects)) {
            double dx = cx - e.m_20185_();
            double dz = cz - e.m_20189_();
            double d = Math.sqrt(dx * dx + dz * dz);
            // The box corners lie outside the circle, so those entities are skipped; d < 0.01
            // keeps the later division by d safe.
            if (d > pullRadius || d < 0.01) continue;
            if (DisasterUtil.inStormCellar(e)) continue;
            double rel = e.m_20186_() - cy;
            // The 1.3 factor makes the pull saturate: it stays at full strength until d reaches
            // about 23% of the reach, then falls to zero at the edge.
            float k = strength * (float) Math.min(1.0, 1.3 * (1 - d / pullRadius));
            // A sneaking player standing on the ground in the outer fifth of the reach feels only
            // 20% of the pull.
            if (e instanceof Player p && p.m_6144_() && d > pullRadius * 0.8 && e.m_20096_()) {
                k *= 0.2f;
            }

            // A unit vector pointing inward plus a tangent rotated 90° from it; mixing the two
            // gives the spiral motion.
            double inX = dx / d, inZ = dz / d;
            double tanX = -inZ, tanZ = inX;
            double lift = 0;
            Vec3 v = e.m_20184_();
            if (d < r0 * 1.05) {
                lift = 0.13 * strength + 0.05;
                if (e instanceof LivingEntity le && age % 15 == 0) {
                    le.m_6469_(ModDamageTypes.source(level, ModDamageTypes.TORNADO), 2.5f);
                }
                // lifted is shared across the funnel and all vortices and keyed by UUID, so an
                // entity inside two cores in one tick is counted twice.
                int time = lifted.merge(e.m_20148_(), 1, Integer::sum);
                if (e instanceof ServerPlayer sp && rel > 10) {
                    ModCriteria.DISASTER.trigger(sp, "lifted", type);
                }
                // Flinging happens once the entity rises above 60% of h or its counter passes 110.
                // The launch is 2.6 outward, 1.6 tangential and 1.0 up, and the counter is
                // cleared.
                if (fling && (rel > h * 0.6 || time > 110)) {
                    e.m_20334_(-inX * 2.6 + tanX * 1.6, 1.0, -inZ * 2.6 + tanZ * 1.6);
                    e.f_19864_ = true;
                    lifted.remove(e.m_20148_());
                    continue;
                }
            }
            // 88% of the current horizontal velocity is kept, and the tangential push is twice the
            // inward push.
            double vx = v.f_82479_ * 0.88 + (inX * 0.12 + tanX * 0.24) * k;
            double vz = v.f_82481_ * 0.88 + (inZ * 0.12 + tanZ * 0.24) * k;
            // Inside a core, lift is added but upward speed is capped at 0.7; outside a core there
            // is only a small upward drift scaled by k.
            double vy = lift > 0 ? Math.min(v.f_82480_ + lift, 0.7) : v.f_82480_ + 0.02 * k;
            e.m_20334_(vx, vy, vz);
            e.f_19864_ = true;
            // Lowered by the lift amount, but never below zero.
            e.f_19789_ = Math.max(0f, e.f_19789_ - (float) lift);
        }
        // Every 100 ticks, entries whose entity no longer resolves are dropped so the map doesn't
        // keep growing.
        if (age % 100 == 0) lifted.keySet().removeIf(uuid -> level.m_8791_(uuid) == null);
    }

    /**
     * Tears surface blocks out under the funnel and around each inner vortex, turning them into debris
     * that orbits the funnel.
     */
    @Override
    protected void ripBlocks(float rate) {
        BlockChangeQueue queue = queue();
        // Once more than 1200 changes are queued under this key, ripping skips the whole tick.
        if (queue.backlog(queueKey()) > 1200) return;
        int cap = SorConfig.COMMON.maxDebrisEntities.get();
        TornadoEntity funnel = level.m_8791_(funnelId) instanceof TornadoEntity f ? f : null;
        // 60 samples at rate 1 and full scale; the 0.3 floor keeps at least 18 at rate 1.
        int samples = Math.round(60f * rate * Math.max(0.3f, scale));
        rip(queue, x, z, baseRadius * 1.05f, samples, funnel, cap);
        // Each inner vortex also rips a smaller patch around itself.
        for (UUID id : vortices) {
            if (level.m_8791_(id) instanceof TornadoEntity v) {
                rip(queue, v.m_20185_(), v.m_20189_(), v.baseRadius() * 2.5f, Math.round(12f * rate), funnel, cap);
            }
        }
    }

    private void rip(BlockChangeQueue queue, double cx, double cz, float reach, int samples,
                     TornadoEntity funnel, int cap) {
        for (int i = 0; i < samples; i++) {
            double a = random.m_188500_() * Math.PI * 2;
            // Taking the square root spreads the samples evenly over the disc's area instead of
            // bunching them near the centre.
            double r = Math.sqrt(random.m_188500_()) * reach;
            int bx = Mth.m_14107_(cx + Math.cos(a) * r);
            int bz = Mth.m_14107_(cz + Math.sin(a) * r);
            int top = DisasterUtil.surfaceY(level, bx, bz, Heightmap.Types.MOTION_BLOCKING);
            // Columns with no surface, or whose top is more than 60% of the height above the
            // funnel base, are skipped.
            if (top == Integer.MIN_VALUE || top - y > height * 0.6) continue;
            BlockPos pos = new BlockPos(bx, top - 1, bz);
            BlockState s = level.m_8055_(pos);
            if (s.m_60795_() || !s.m_60819_().m_76178_() || s.m_155947_()) continue;
            if (queue.isProtected(s) || s.m_60713_(Blocks.f_50752_)) continue;
            // The predicate compares with the sampled state, so a block that changed before the
            // queue applied the change is left alone; the callback gets the position and makes the
            // debris.
            queue.setIf(queueKey(), pos, Blocks.f_50016_.m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE,
                    BlockChangeQueue.SHAPES, st -> st == s, p -> spawnWedgeDebris(p, s, funnel, cap));
        }
    }

    private void spawnWedgeDebris(BlockPos pos, BlockState state, TornadoEntity funnel, int cap) {
        // Orbiting debris needs a live funnel, a debris count under the cap and a block item
        // different from Items.f_41852_. When these fail, only one call in four takes the second
        // branch.
        if (funnel != null && funnel.m_6084_() && DebrisEntity.count(level) < cap
                && state.m_60734_().m_5456_() != Items.f_41852_) {
            level.m_7967_(DebrisEntity.orbiting(level, state, Vec3.m_82512_(pos), funnel)
                    .withFlingPower(2.4f));
        } else if (random.m_188503_(4) == 0) {
            Block.m_49950_(state, level, pos);
        }
    }

    /**
     * Scours the ground under the funnel core: fells or strips logs, clears leaves and digs away loose
     * topsoil.
     */
    private void scour() {
        BlockChangeQueue queue = queue();
        // This uses a higher backlog limit than ripBlocks (1500), so scouring continues after
        // ripping has paused.
        if (queue.backlog(queueKey()) > 1500) return;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // 40 random columns within 95% of baseRadius, spread evenly over the area.
        for (int i = 0; i < 40; i++) {
            double a = random.m_188500_() * Math.PI * 2;
            double r = Math.sqrt(random.m_188500_()) * baseRadius * 0.95;
            int bx = Mth.m_14107_(x + Math.cos(a) * r);
            int bz = Mth.m_14107_(z + Math.sin(a) * r);
            int ground = DisasterUtil.groundY(level, bx, bz, Mth.m_14107_(y));
            if (ground == Integer.MIN_VALUE) continue;
            int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, bx, bz);
            // Walks from just above the ground up to the motion-blocking top, covering trunks and
            // canopy.
            for (int yy = ground + 1; yy < top; yy++) {
                m.m_122178_(bx, yy, bz);
                BlockState s = level.m_8055_(m);
                if (s.m_204336_(BlockTags.f_13106_)) {
                    // A log more than 3 blocks above the ground is removed on a coin flip. The
                    // predicate accepts any log at apply time, not only the sampled state.
                    if (yy > ground + 3 && random.m_188503_(2) == 0) {
                        // Higher logs are sometimes removed outright; the rest are stripped.
                        queue.setIf(queueKey(), m, Blocks.f_50016_.m_49966_(),
                                BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET, st -> st.m_204336_(BlockTags.f_13106_), null);
                    } else {
                        BlockState debarked = AxeItem.getAxeStrippingState(s);
                        // A null result means the log has no stripped form, so it is left as it
                        // is.
                        if (debarked != null) {
                            queue.setIf(queueKey(), m, debarked, BlockChangeQueue.Kind.DESTRUCTIVE,
                                    BlockChangeQueue.QUIET, st -> st == s, null);
                        }
                    }
                } else if (s.m_204336_(BlockTags.f_13035_)) {
                    queue.setIf(queueKey(), m, Blocks.f_50016_.m_49966_(),
                            BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET, st -> st.m_204336_(BlockTags.f_13035_), null);
                }
            }
            // Dig away up to three layers of loose ground.
            int depth = 1 + random.m_188503_(3);
            // Digging stops at the first block that isn't one of the listed ground kinds, so only
            // a run of those from the surface down is dug.
            for (int k = 0; k < depth; k++) {
                m.m_122178_(bx, ground - k, bz);
                BlockState s = level.m_8055_(m);
                if (!s.m_204336_(BlockTags.f_144274_) && !s.m_60713_(Blocks.f_50440_)
                        && !s.m_204336_(BlockTags.f_13029_) && !s.m_60713_(Blocks.f_49994_)
                        && !s.m_60713_(Blocks.f_50093_)) break;
                // The deepest layer is left as rubble or dirt.
                BlockState into = k < depth - 1 ? Blocks.f_50016_.m_49966_()
                        : random.m_188503_(3) == 0 ? ModBlocks.RUBBLE.get().m_49966_()
                        : Blocks.f_50493_.m_49966_();
                // Example: with depth 3, the top two layers become air and the third becomes
                // rubble one time in three, otherwise the f_50493_ state.
                queue.setIf(queueKey(), m, into, BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.SHAPES,
                        st -> st == s, null);
            }
        }
    }

    private void weather(float strength) {
        // Runs only on even ticks, and only above a strength of 0.05.
        if (strength <= 0.05f || age % 2 != 0) return;
        // The cap is 40 or the configured meteor limit, whichever is smaller, counted over
        // hailstones in a 240-block-wide box.
        int cap = Math.min(40, SorConfig.COMMON.maxMeteorEntities.get());
        if (level.m_45976_(HailstoneEntity.class, new AABB(x - 120, y - 10, z - 120,
                x + 120, y + 140, z + 120)).size() >= cap) return;
        // round(3 * strength) gives 3 at full strength, 2 at 0.5, and 0 below about 0.17.
        for (int i = 0; i < Math.round(3f * strength); i++) {
            double a = random.m_188500_() * Math.PI * 2;
            // Hail falls in a ring 1.2 to 3.0 radii from the centre, starting at most 80 blocks
            // above the funnel base.
            double r = baseRadius * (1.2 + random.m_188500_() * 1.8);
            Vec3 at = new Vec3(x + Math.cos(a) * r, y + Math.min(80, height * 0.6), z + Math.sin(a) * r);
            // Positions that fail this level check are skipped, not retried, so fewer stones may
            // spawn.
            if (!level.m_46749_(BlockPos.m_274446_(at))) continue;
            level.m_7967_(HailstoneEntity.falling(level, at,
                    new Vec3((random.m_188500_() - 0.5) * 0.3, -1.2,
                            (random.m_188500_() - 0.5) * 0.3),
                    random.m_188503_(4) == 0 ? 1 : 0));
        }
    }

    /**
     * Circles the satellite tornadoes around the funnel, fading them in and out over their life, and
     * spawns new ones during the peak.
     */
    private void satellites() {
        for (Satellite s : outer) {
            s.age++;
            if (!(level.m_8791_(s.entity) instanceof TornadoEntity t)) {
                // A satellite whose entity is gone is pushed past its life, so the removeIf below
                // drops it.
                s.age = s.life + 1;
                continue;
            }
            // 0.02 radians per call, so one full circle takes about 314 ticks.
            s.angle += 0.02;
            double sx = x + Math.cos(s.angle) * s.dist;
            double sz = z + Math.sin(s.angle) * s.dist;
            int gy = DisasterUtil.groundY(level, Mth.m_14107_(sx), Mth.m_14107_(sz), Mth.m_14107_(y));
            t.m_6027_(sx, gy == Integer.MIN_VALUE ? y : gy + 1, sz);
            // Fades in over the first 60 ticks and out over the last 60; for example, life 400 at
            // age 370 gives 30 / 60 = 0.5.
            float fade = s.age < 60 ? s.age / 60f
                    : s.age > s.life - 60 ? Math.max(0f, (s.life - s.age) / 60f) : 1f;
            t.setStrength(fade);
            if (s.age > s.life) t.m_146870_();
        }
        // Expired entries are removed after the loop, because removing them inside the for-each
        // would throw.
        outer.removeIf(s -> s.age > s.life);

        // Short-circuiting decrements the counter only during the peak. When three satellites
        // exist, the counter stays at or below zero, so a new one spawns as soon as a slot frees.
        if (phase == Disaster.Phase.PEAK && --nextSatellite <= 0 && outer.size() < 3) {
            nextSatellite = 240 + random.m_188503_(200);
            Satellite s = new Satellite();
            s.angle = random.m_188500_() * Math.PI * 2;
            // The satellite orbits 1.6 to 2.8 radii out and lives 300 to 499 ticks.
            s.dist = baseRadius * (1.6 + random.m_188500_() * 1.2);
            s.life = 300 + random.m_188503_(200);
            double sx = x + Math.cos(s.angle) * s.dist;
            double sz = z + Math.sin(s.angle) * s.dist;
            // It spawns at the funnel's y; the next satellites() call moves it onto the ground.
            TornadoEntity t = TornadoEntity.create(level, sx, y, sz, height * 0.45f,
                    Math.max(1.5f, baseRadius * 0.1f), true);
            t.setOwner(id);
            level.m_7967_(t);
            s.entity = t.m_20148_();
            outer.add(s);
        }
    }

    @Override
    public float shakeStrength() {
        return phase == Disaster.Phase.PEAK ? 0.4f : 0.12f;
    }

    @Override
    public int skyColor() {
        return 0x3A4636;
    }

    @Override
    public float fogDensity() {
        return 0.5f;
    }

    @Override
    public boolean contains(Vec3 pos) {
        // The area is extended to baseRadius * 3 + 24 around fxPos(); for example, baseRadius 50
        // gives 174 blocks.
        return super.contains(pos)
                || pos.m_82557_(fxPos()) < (baseRadius * 3f + 24) * (baseRadius * 3f + 24);
    }

    @Override
    public boolean ownsEntity(UUID entity) {
        // Vortices and live satellites count as owned, alongside whatever the parent claims.
        if (super.ownsEntity(entity) || vortices.contains(entity)) return true;
        for (Satellite s : outer) {
            if (entity.equals(s.entity)) return true;
        }
        return false;
    }

    @Override
    public void cleanup() {
        super.cleanup();
        // Only entities that still resolve are discarded; the UUID lists themselves are not
        // cleared here.
        for (UUID id : vortices) {
            if (level.m_8791_(id) instanceof TornadoEntity v) v.m_146870_();
        }
        for (Satellite s : outer) {
            if (level.m_8791_(s.entity) instanceof TornadoEntity t) t.m_146870_();
        }
    }

    @Override
    public String debugInfo() {
        return String.format(Locale.ROOT, "wedge r%.0f h%.0f, %d vortices, %d satellites, debris %d",
                baseRadius, height, vortices.size(), outer.size(), DebrisEntity.count(level));
    }

    @Override
    protected void saveExtra(CompoundTag tag) {
        super.saveExtra(tag);
        ListTag v = new ListTag();
        // Each vortex UUID is stored through NbtUtils, and loadExtra reads the elements back as
        // int-array tags.
        for (UUID id : vortices) v.add(NbtUtils.m_129226_(id));
        tag.m_128365_("Vortices", v);
        ListTag o = new ListTag();
        for (Satellite s : outer) {
            CompoundTag t = new CompoundTag();
            // Satellite state is saved in full, so a reload resumes the same orbit, fade and
            // lifetime.
            t.m_128362_("Entity", s.entity);
            t.m_128347_("Angle", s.angle);
            t.m_128347_("Dist", s.dist);
            t.m_128405_("Life", s.life);
            t.m_128405_("Age", s.age);
            o.add(t);
        }
        tag.m_128365_("Outer", o);
        tag.m_128405_("NextSatellite", nextSatellite);
    }

    @Override
    protected void loadExtra(CompoundTag tag) {
        super.loadExtra(tag);
        // The lists are cleared before reading, so loading into an existing instance doesn't
        // duplicate entries.
        vortices.clear();
        for (Tag t : tag.m_128437_("Vortices", Tag.TAG_INT_ARRAY)) vortices.add(NbtUtils.m_129233_(t));
        outer.clear();
        ListTag o = tag.m_128437_("Outer", Tag.TAG_COMPOUND);
        for (int i = 0; i < o.size(); i++) {
            CompoundTag t = o.m_128728_(i);
            Satellite s = new Satellite();
            s.entity = t.m_128342_("Entity");
            s.angle = t.m_128459_("Angle");
            s.dist = t.m_128459_("Dist");
            s.life = t.m_128451_("Life");
            s.age = t.m_128451_("Age");
            outer.add(s);
        }
        // Restores the spawn countdown, so the gap between satellites carries across a reload.
        nextSatellite = tag.m_128451_("NextSatellite");
    }
}
