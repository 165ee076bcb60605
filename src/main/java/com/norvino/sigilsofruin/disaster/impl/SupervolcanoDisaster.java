/*
 * Runs a supervolcano as a phased disaster built on the base volcano. onStart sizes the cone,
 * crater and future caldera from the seed and the config multipliers, and the inherited build then
 * raises the cone block by block. The PEAK phase opens with a plume, lava channels and a scheduled
 * collapse time. Each peak or decay tick then drives bombs, ash, lightning, the staged caldera
 * collapse and the pyroclastic flows. All block edits go through the shared change queue under
 * this disaster's key. The caldera geometry, collapse progress, plume and flow list survive
 * reloads through saveExtra and loadExtra.
 */
package com.norvino.sigilsofruin.disaster.impl;

import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.BlockChangeQueue;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.DisasterUtil;
import com.norvino.sigilsofruin.disaster.Impacts;
import com.norvino.sigilsofruin.disaster.RadialJob;
import com.norvino.sigilsofruin.entity.PlumeEntity;
import com.norvino.sigilsofruin.entity.PyroclasticFlowEntity;
import com.norvino.sigilsofruin.entity.VolcanicBombEntity;
import com.norvino.sigilsofruin.network.FxPacket;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModCriteria;
import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.registry.ModSounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Cataclysm-scale volcano: a larger cone, an eruption plume, volcanic lightning, three to six
 * pyroclastic flows, and, partway through the eruption, the crater collapsing into a caldera
 * whose bowl fills with lava.
 */
public class SupervolcanoDisaster extends VolcanoDisaster {
    /**
     * Caldera geometry fixed in onStart: calderaR is the bowl radius, calderaFloor the bowl's
     * centre height, and lakeLevel the highest y that collapseColumn fills with lava.
     */
    private int calderaR, calderaFloor, lakeLevel;
    private boolean collapsed;
    /**
     * Game tick at which the collapse may begin; -1 means not yet scheduled, and tickCollapse
     * ignores negative values.
     */
    private long collapseAt = -1;
    /**
     * Radial carving job; it exists only from the collapse tick onward and drives collapseColumn
     * outward from the crater.
     */
    private RadialJob collapseJob;

    private UUID plumeId;
    private final List<Flow> flows = new ArrayList<>();
    /**
     * flowsLeft counts flows still to launch; nextFlow counts ticks until the next launch and only
     * counts down once the cone is grown.
     */
    private int flowsLeft, nextFlow;

    /**
     * Players seen near the peak start, mapped to the value of one player statistic read then;
     * onEnd grants the criterion only if that value is unchanged.
     */
    private final Map<UUID, Integer> witnesses = new HashMap<>();

    /**
     * Server-side state of one pyroclastic flow; the entity is only its visual, and position,
     * heading and damage are driven from here. dx and dz always form a unit vector, because they
     * are only rotated after being set.
     */
    private static final class Flow {
        UUID entity;
        double x, y, z, dx, dz;
        float width;
        int ticks;
        boolean done;
    }

    /**
     * Runs under the volcano type, so the config lookups in radiusMult and durationMult read the
     * volcano entry's cataclysm multipliers.
     */
    public SupervolcanoDisaster() {
        super(DisasterType.VOLCANO);
    }

    private float radiusMult() {
        return SorConfig.COMMON.of(type).cataclysmRadiusMultiplier.get().floatValue();
    }

    private float durationMult() {
        return SorConfig.COMMON.of(type).cataclysmDurationMultiplier.get().floatValue();
    }

    @Override
    protected void computePhaseLengths() {
        // With d = 1 the phases last 1200, 3200 and 1200 ticks. With d = 0.02 they would be 24, 64
        // and 24, so the floors of 60, 80 and 40 apply instead.
        float d = durationScale * durationMult();
        phaseLengths[0] = Math.max(60, Math.round(1200 * d));
        phaseLengths[1] = Math.max(80, Math.round(3200 * d));
        phaseLengths[2] = Math.max(40, Math.round(1200 * d));
    }

    @Override
    public float radius() {
        // Before onStart has sized the cone, the scaled base radius is used. Afterwards the cone
        // radius plus 15% is used, e.g. cone 100 gives 115.
        return coneRadius > 0 ? coneRadius * 1.15f : super.radius() * radiusMult();
    }

    @Override
    public void onStart() {
        // A generator seeded from the disaster seed gives the same cone dimensions whenever the
        // seed is the same.
        RandomSource r = RandomSource.m_216335_(seed ^ 0x5e9eL);
        // s runs from 0.15 at scale 0 to 1 at scale 1 and higher, so even small events keep a
        // sizeable cone.
        float s = Math.min(1f, 0.15f + scale * 0.85f);
        baseY = origin.m_123342_();
        // With both multipliers and s at 1, the radius is 75 to 125 and the height 50 to 80.
        // Height grows only with the square root of the radius multiplier and is clamped so the
        // peak stays 16 blocks under the build limit.
        coneRadius = Math.max(10, Math.round((75 + r.m_188503_(51)) * radiusMult() * s));
        coneHeight = Mth.m_14045_(Math.round((50 + r.m_188503_(31)) * (float) Math.sqrt(radiusMult()) * s), 8, level.m_151558_() - baseY - 16);
        craterRadius = Math.max(3, Math.round(coneRadius * 0.10f));
        craterDepth = Math.max(3, Math.round(coneHeight * 0.10f));
        crater = new BlockPos(origin.m_123341_(), baseY - 1 + coneHeight - craterDepth, origin.m_123343_());
        // Example: cone radius 100 and height 64 give crater radius 10, crater depth 6 and caldera
        // radius 36. The floor is baseY + 27 (64 × 0.42 = 26.88), and at s = 1 the lake surface is
        // 4 above that.
        calderaR = Math.max(5, Math.round(coneRadius * 0.36f));
        calderaFloor = baseY + Math.round(coneHeight * 0.42f);
        lakeLevel = calderaFloor + Math.max(2, Math.round(4 * s));
        computeShape();
        sampleGround();
        playSoundAt(fxPos(), ModSounds.BUILDUP.get(type).get(), 10f, 0.5f);
        // Queued with an 800-tick delay, well ahead of the collapse itself.
        ModNetwork.delayedSound(level, Vec3.m_82512_(origin), ModSounds.CALDERA_COLLAPSE.get(), 6f, 0.5f, 800);
    }

    @Override
    protected void sampleGround() {
        long volume = 0;
        // Columns holding Integer.MIN_VALUE are skipped. Every other column adds its height above
        // baseY - 1, giving the total block count of the cone.
        for (int t : target) {
            if (t != Integer.MIN_VALUE) volume += Math.max(0, t - baseY + 1);
        }
        // Building starts six layers below the base.
        buildY = baseY - 6;
        buildIndex = 0;
        // Spreads the cone over 80% of the buildup phase. Example: 960,000 blocks over 1200 ticks
        // gives 960 per tick before the +16 margin and the clamp. The upper clamp is 70% of the
        // cataclysm budget, never below 48.
        int perTick = (int) Math.ceil(volume / Math.max(1.0, phaseLengths[0] * 0.8));
        blocksPerTick = Mth.m_14045_(perTick + 16, 48, Math.max(48, (int) (SorConfig.COMMON.cataclysmBlockBudgetPerTick.get() * 0.7)));
    }

    @Override
    protected int buildChecksPerTick() {
        return 5000;
    }

    @Override
    protected double ashReach() {
        // Ash reaches 300 blocks at full scale and 45 at scale 0.
        return 300 * Math.min(1f, 0.15f + scale * 0.85f);
    }

    @Override
    protected void onPhaseStart(Phase p) {
        if (p == Phase.PEAK) {
            // A cone still unfinished when the peak arrives gets its per-tick budget raised to 85%
            // of the cataclysm budget.
            if (!grown) blocksPerTick = Math.max(blocksPerTick, (int) (SorConfig.COMMON.cataclysmBlockBudgetPerTick.get() * 0.85));
            Vec3 top = craterTop();
            // The plume outlives the peak and decay by 600 ticks, and its size tracks the cone
            // radius, e.g. cone 90 gives 1.0 with a floor of 0.3.
            PlumeEntity plume = PlumeEntity.create(level, top.f_82479_, top.f_82480_, top.f_82481_, 1, Math.max(0.3f, coneRadius / 90f),
                    phaseLengths[1] + phaseLengths[2] + 600, random.m_188501_() * 6.2831855f);
            plume.setOwner(id);
            level.m_7967_(plume);
            // Keeping the UUID lets updatePlume, cleanup and ownsEntity find the plume again, also
            // after a reload.
            plumeId = plume.m_20148_();
            int count = 5 + random.m_188503_(3);
            double start = random.m_188500_() * Math.PI * 2;
            for (int c = 0; c < count; c++) {
                // Five to seven channels are spaced evenly from a random start angle, each
                // jittered by up to ±0.25 radians. They run from just outside the crater rim to 80
                // blocks beyond the cone foot.
                double a = start + c * (Math.PI * 2 / count) + (random.m_188500_() - 0.5) * 0.5;
                channels.add(new Channel(a, craterRadius + 0.5, coneRadius + 80));
            }
            // Three to six flows are planned. The first can launch 120 grown ticks later.
            flowsLeft = 3 + random.m_188503_(4);
            nextFlow = 120;
            // The collapse is scheduled 300 scaled ticks into the peak. tickCollapse still waits
            // for the cone to be grown.
            collapseAt = level.m_46467_() + Math.round(300 * durationScale);
            eruptionPulse(1.8f);
            ModNetwork.delayedSound(level, top, ModSounds.VOLCANO_ERUPTION.get(), 10f, 0.4f, 1000);
            ModNetwork.flash(level, top, 0.45f, 400f, 0xFF8A3A, 30, false);
            // Snapshots the statistic for each player within 2.5 cone radii, for the survival
            // check in onEnd.
            for (ServerPlayer pl : playersWithin(radius() * 2.5)) witnesses.put(pl.m_20148_(), pl.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_12935_)));
        } else if (p == Phase.DECAY) {
            playSoundAt(fxPos(), ModSounds.END.get(type).get(), 8f, 0.5f);
        }
    }

    @Override
    protected void tickPeak() {
        if (!grown) {
            build();
            // Every fifth tick, entities caught inside the rising cone are lifted out.
            if (age % 5 == 0) liftEntitiesOutOfRock();
        }
        // A bomb launches every third tick, and 40% of them are of kind 1, which gets the wider
        // horizontal spread in launchBomb.
        if (age % 3 == 0) launchBomb(random.m_188501_() < 0.4f ? 1 : 0, 1f);
        if (--nextEruption <= 0) {
            eruptionPulse(1.6f);
            nextEruption = 60 + random.m_188503_(60);
        }
        // Lava channels only advance once the cone exists, so they never run over a half-built
        // slope.
        if (grown && age % 2 == 0) advanceChannels();
        ashFall(Math.round(70 * visualStrength()));
        coolLava(false);
        if (age % 4 == 0) smoke(3);
        if (age % 100 == 0) broadcastSound(fxPos(), radius() * 4, ModSounds.LOOP.get(type).get(), 8f, 0.45f);
        // The modulus is redrawn every tick, between 40 and 79, so strikes come at irregular
        // intervals rather than on a fixed beat.
        if (age % (40 + random.m_188503_(40)) == 0) volcanicLightning();
        tickCollapse();
        // Flows wait for a grown cone. After each launch the next one comes 160 to 299 ticks
        // later.
        if (grown && flowsLeft > 0 && --nextFlow <= 0) {
            startFlow();
            flowsLeft--;
            nextFlow = 160 + random.m_188503_(140);
        }
        tickFlows();
        updatePlume(1f);
    }

    @Override
    protected void tickDecay() {
        // Building continues into decay if the peak ended before the cone was finished.
        if (!grown) build();
        if (age % 12 == 0 && random.m_188501_() < visualStrength()) launchBomb(0, 0.7f);
        ashFall(Math.round(20 * visualStrength()));
        // Cooling switches to its second mode for the second half of the decay phase.
        coolLava(phaseTicks > phaseLengths[2] / 2);
        if (age % 8 == 0) smoke(2);
        tickCollapse();
        tickFlows();
        updatePlume(visualStrength());
    }

    private void updatePlume(float strength) {
        // Pushes the strength only every tenth tick, and only while the plume entity can be looked
        // up.
        if (plumeId != null && age % 10 == 0 && level.m_8791_(plumeId) instanceof PlumeEntity plume) plume.setStrength(strength);
    }

    @Override
    protected void launchBomb(int kind, float power) {
        // Skips the launch when the crater chunk is not loaded, or when the box around the crater
        // already holds the cap of min(60, maxMeteorEntities) bombs.
        if (!level.m_46749_(crater) || level.m_45976_(VolcanicBombEntity.class,
                new AABB(crater).m_82377_(220, 260, 220)).size()
                >= Math.min(60, SorConfig.COMMON.maxMeteorEntities.get())) return;
        double a = random.m_188500_() * Math.PI * 2;
        // At power 1, kind 1 throws at 0.3 to 2.6 horizontally and other kinds at 0.3 to 1.5.
        // Vertical speed is 1.4 to 2.3.
        double hs = (0.3 + random.m_188500_() * (kind == 1 ? 2.3 : 1.2)) * power;
        double vs = 1.4 + random.m_188500_() * 0.9 * power;
        // Launch points scatter over a square 1.5 crater radii wide at the crater top.
        Vec3 start = craterTop().m_82520_((random.m_188500_() - 0.5) * craterRadius * 1.5, 0,
                (random.m_188500_() - 0.5) * craterRadius * 1.5);
        level.m_7967_(VolcanicBombEntity.create(level, start, new Vec3(Math.cos(a) * hs, vs, Math.sin(a) * hs), kind));
    }

    /**
     * Intentionally empty: this override produces no cloud.
     */
    @Override
    protected void spawnCloud() {
    }

    private void volcanicLightning() {
        // Lightning only happens once the plume exists, i.e. from the peak onward.
        if (plumeId == null) return;
        Vec3 top = craterTop();
        // Bolts start 50 blocks above the crater top plus up to max(30, 1.2 × cone radius), inside
        // a square 0.4 cone radii wide.
        double h = 50 + random.m_188500_() * Math.max(30, coneRadius * 1.2);
        Vec3 at = top.m_82520_((random.m_188500_() - 0.5) * coneRadius * 0.4, h, (random.m_188500_() - 0.5) * coneRadius * 0.4);
        // A real bolt spawns only in a loaded chunk, but the arc effect below is sent either way.
        if (level.m_46749_(BlockPos.m_274446_(at))) {
            LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
            if (bolt != null) {
                bolt.m_6027_(at.f_82479_, at.f_82480_, at.f_82481_);
                bolt.m_20874_(true);
                level.m_7967_(bolt);
            }
        }
        // A jagged FX arc streaking downward through the ash.
        Vec3 to = at.m_82520_((random.m_188500_() - 0.5) * 40, -10 - random.m_188500_() * 20, (random.m_188500_() - 0.5) * 40);
        ModNetwork.fx(level, FxPacket.Kind.LIGHTNING_ARC, at, to, 0xD8C8FF, 2f, 600);
    }

    private void tickCollapse() {
        // The collapse fires once, on the first tick past collapseAt with the cone grown. The flag
        // stops it from re-triggering, including after a reload.
        if (!collapsed && collapseAt >= 0 && level.m_46467_() >= collapseAt && grown) {
            collapsed = true;
            collapseJob = new RadialJob(crater, calderaR + 2);
            ModNetwork.shake(level, craterTop(), 1f, radius() * 4, 120);
            ModNetwork.delayedSound(level, craterTop(), ModSounds.CALDERA_COLLAPSE.get(), 10f, 0.5f, 900);
            ModNetwork.fx(level, FxPacket.Kind.CALDERA_DUST, craterTop(), Vec3.f_82478_, calderaR, 1f, 600);
            playSoundAt(craterTop(), ModSounds.CALDERA_COLLAPSE.get(), 12f, 0.45f);
            for (ServerPlayer p : playersWithin(radius() * 3)) p.m_5661_(
                    Component.m_237115_("message.sigilsofruin.caldera").m_130940_(ChatFormatting.GOLD), true);
            // Returning here means carving starts on the next tick, when advanceCollapse measures
            // t from collapseAt.
            return;
        }
        if (collapseJob != null && !collapseJob.done()) advanceCollapse();
    }

    private void advanceCollapse() {
        // t counts ticks since the scheduled time, so the job radius grows linearly to calderaR +
        // 2 over 80 ticks. Example: at t = 40 it reaches half. If the cone grew late, t is already
        // large and the full radius is open at once.
        float t = level.m_46467_() - collapseAt;
        collapseJob.advance(level, (calderaR + 2) * Math.min(1f, t / 80f), 400, 4_000_000L, this::collapseColumn);
        if (collapseJob.done()) {
            // Re-centre the vent on the lava lake in the new caldera floor.
            crater = new BlockPos(origin.m_123341_(), lakeLevel - 1, origin.m_123343_());
            craterDepth = 2;
            // The vent now sits just under the lake surface with a shallow crater of 70% of the
            // caldera radius, e.g. 36 gives 25.
            craterRadius = Math.max(3, Math.round(calderaR * 0.7f));
        }
    }

    private void collapseColumn(int x, int z, float r) {
        var queue = queue();
        // The floor rises quadratically from calderaFloor at the centre to 7 above it at the rim.
        // Example: r = calderaR / 2 gives t² = 0.25 and round(1.75) = 2 blocks higher.
        float t = Math.min(1f, r / calderaR);
        int floor = calderaFloor + Math.round(t * t * 7);
        int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // Columns in the two-block band beyond calderaR are visited by the job but left untouched.
        if (r <= calderaR) {
            for (int y = top; y > floor; y--) {
                m.m_122178_(x, y, z);
                BlockState s = level.m_8055_(m);
                if (s.m_60795_()) continue;
                // In the outermost three blocks of the bowl, the top three blocks are queued to
                // fall instead of vanishing, giving a crumbling rim. All other solid blocks above
                // the floor are removed.
                if (r > calderaR - 3 && y > top - 3) {
                    queue.fall(queueKey(), m.m_7949_(), st -> !st.m_60795_() && st.m_60819_().m_76178_());
                } else {
                    queue.set(queueKey(), m, Blocks.f_50016_.m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET | BlockChangeQueue.FAST);
                }
            }
            m.m_122178_(x, floor, z);
            // A position hash mixed with the seed chooses the floor block, one column in three
            // taking the first state. The choice is the same each time a given column is processed
            // with the same seed.
            long h = Mth.m_14130_(x, floor, z) ^ seed;
            queue.setIf(queueKey(), m, Math.floorMod(h, 3) == 0 ? Blocks.f_50080_.m_49966_()
                    : Blocks.f_50450_.m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                    st -> !st.m_60713_(Blocks.f_50752_), null);
            // The lake fills from just above the floor up to lakeLevel. Each cell is only written
            // if it is air or replaceable, so surviving solid blocks stay.
            for (int y = floor + 1; y <= lakeLevel; y++) {
                m.m_122178_(x, y, z);
                queue.setIf(queueKey(), m, Blocks.f_49991_.m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.SHAPES,
                        st -> st.m_60795_() || st.m_247087_(), null);
            }
        }
    }

    private void startFlow() {
        Flow f = new Flow();
        double a = random.m_188500_() * Math.PI * 2;
        f.dx = Math.cos(a);
        f.dz = Math.sin(a);
        Vec3 top = craterTop();
        // The flow starts two blocks past the crater rim on a random heading, at the crater-top
        // height.
        f.x = top.f_82479_ + f.dx * (craterRadius + 2);
        f.z = top.f_82481_ + f.dz * (craterRadius + 2);
        f.y = top.f_82480_;
        // Width is 14 to 22 blocks. It also sets the damage radius in burnAndBury and the scorch
        // ribbon width.
        f.width = 14 + random.m_188501_() * 8;
        PyroclasticFlowEntity e = PyroclasticFlowEntity.create(level, new Vec3(f.x, f.y, f.z), f.width,
                (float) Math.atan2(-f.dx, f.dz));
        e.setOwner(id);
        level.m_7967_(e);
        f.entity = e.m_20148_();
        flows.add(f);
        broadcastSound(new Vec3(f.x, f.y, f.z), radius() * 4, ModSounds.PYROCLASTIC_ROAR.get(), 8f, 0.6f);
        for (ServerPlayer p : playersWithin(radius() * 2.5)) p.m_5661_(
                Component.m_237115_("message.sigilsofruin.pyroclastic").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD), true);
    }

    private void tickFlows() {
        for (Flow f : flows) {
            if (f.done) continue;
            f.ticks++;
            // Horizontal distance from the volcano centre decides both ending and speed.
            double dist = Math.hypot(f.x - origin.m_123341_(), f.z - origin.m_123343_());
            Entity e = level.m_8791_(f.entity);
            // A flow ends after 700 ticks or once more than 70 blocks past the cone foot. Its
            // entity then fades by 0.05 a tick, about 20 ticks from full strength, before being
            // discarded.
            boolean ending = dist > coneRadius + 70 || f.ticks > 700;
            if (ending) {
                if (e instanceof PyroclasticFlowEntity flow) {
                    flow.setStrength(Math.max(0, flow.strength() - 0.05f));
                    if (flow.strength() <= 0.01f) {
                        flow.m_146870_();
                        f.done = true;
                    }
                } else f.done = true;
                continue;
            }
            // Gently waver the heading so flows twist.
            double turn = (random.m_188500_() - 0.5) * 0.06;
            double ndx = f.dx * Math.cos(turn) - f.dz * Math.sin(turn);
            double ndz = f.dx * Math.sin(turn) + f.dz * Math.cos(turn);
            f.dx = ndx;
            f.dz = ndz;
            // Fast down the cone, slower once past its foot.
            double speed = dist < coneRadius ? 1.25 : 0.8;
            double nx = f.x + f.dx * speed;
            double nz = f.z + f.dz * speed;
            int gy = DisasterUtil.groundY(level, Mth.m_14107_(nx), Mth.m_14107_(nz), Mth.m_14107_(f.y));
            if (gy == Integer.MIN_VALUE) {
                // With no ground found, ticks is pushed past 700 so the next tick takes the ending
                // path.
                f.ticks = 9999;
                continue;
            }
            f.x = nx;
            f.z = nz;
            // Height eases halfway toward one block above the ground each tick, smoothing steps in
            // the terrain.
            f.y += (gy + 1 - f.y) * 0.5;
            if (e instanceof PyroclasticFlowEntity flow) {
                flow.m_6027_(f.x, f.y, f.z);
                flow.setHeading((float) Math.atan2(-f.dx, f.dz));
                // Strength climbs by 0.05 per moving tick, up to 1.
                flow.setStrength(Math.min(1f, flow.strength() + 0.05f));
            }
            burnAndBury(f);
            if (f.ticks % 5 == 0) scorch(f);
            if (f.ticks % 40 == 0) broadcastSound(new Vec3(f.x, f.y, f.z), 160, ModSounds.PYROCLASTIC_ROAR.get(), 4f, 0.6f + random.m_188501_() * 0.1f);
        }
    }

    private void burnAndBury(Flow f) {
        // Runs only on every fifth tick of the flow, the same ticks on which scorch runs.
        if (f.ticks % 5 != 0) return;
        // The box is a cheap prefilter and the horizontal distance test below makes the zone a
        // cylinder. Example: width 20 gives radius 13, reaching 3 below and 10 above the flow
        // height.
        double r = f.width * 0.65;
        AABB box = new AABB(
                f.x - r, f.y - 3, f.z - r, f.x + r, f.y + f.width * 0.5, f.z + r);
        for (Entity e : level.m_6249_((Entity) null, box, en -> en instanceof LivingEntity && DisasterUtil.affectable(en))) {
            if (e.m_20275_(f.x, e.m_20186_(), f.z) > r * r) continue;
            // Each hit deals 7 damage, sets 8 seconds of fire and pushes the entity along the
            // flow's heading with a small lift.
            e.m_6469_(ModDamageTypes.source(level, ModDamageTypes.PYROCLASTIC_FLOW), 7);
            e.m_20254_(8);
            e.m_5997_(f.dx * 0.5, 0.15, f.dz * 0.5);
            e.f_19864_ = true;
        }
    }

    private void scorch(Flow f) {
        var queue = queue();
        // Scorch a ribbon across the flow's width just behind its front.
        double sx = -f.dz, sz = f.dx;
        for (int i = 0; i < 14; i++) {
            // Each of the 14 samples lies within half a width to either side and up to 6 blocks
            // behind the front.
            double lateral = (random.m_188500_() - 0.5) * f.width;
            double back = random.m_188500_() * 6;
            int x = Mth.m_14107_(f.x + sx * lateral - f.dx * back);
            int z = Mth.m_14107_(f.z + sz * lateral - f.dz * back);
            int top = DisasterUtil.surfaceY(level, x, z, Heightmap.Types.MOTION_BLOCKING);
            if (top == Integer.MIN_VALUE) continue;
            BlockPos pos = new BlockPos(x, top, z);
            // The block under the surface decides the treatment: the first tag is replaced at
            // random by one of two states, the second becomes charred log, and anything else gets
            // ground effects.
            BlockState below = level.m_8055_(pos.m_7495_());
            if (below.m_204336_(BlockTags.f_13035_)) {
                // Every queued edit rechecks the target when applied, so a block changed in the
                // meantime is not overwritten.
                queue.setIf(queueKey(), pos.m_7495_(), random.m_188499_() ? Blocks.f_50083_.m_49966_()
                        : Blocks.f_50016_.m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.SHAPES,
                        s -> s.m_204336_(BlockTags.f_13035_), null);
            } else if (below.m_204336_(BlockTags.f_13106_)) {
                queue.setIf(queueKey(), pos.m_7495_(), ModBlocks.CHARRED_LOG.get().m_49966_(),
                        BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET, s -> s.m_204336_(BlockTags.f_13106_), null);
            } else {
                if (below.m_60713_(Blocks.f_50440_)) queue.setIf(queueKey(), pos.m_7495_(), ModBlocks.SCORCHED_EARTH.get().m_49966_(),
                        BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET, s -> s.m_60713_(Blocks.f_50440_), null);
                int layers = 3 + random.m_188503_(4);
                BlockState ash = ModBlocks.ASH_LAYER.get().m_49966_().m_61124_(SnowLayerBlock.f_56581_, layers);
                // Inside the cone foot, one sample in six becomes a full ash block. Elsewhere, a
                // layer of 3 to 6 is placed only where it could survive on that spot.
                if (random.m_188503_(6) == 0 && Math.hypot(x - origin.m_123341_(), z - origin.m_123343_()) < coneRadius) {
                    queue.setIf(queueKey(), pos, ModBlocks.ASH_BLOCK.get().m_49966_(), BlockChangeQueue.Kind.HARMLESS,
                            BlockChangeQueue.SHAPES, s -> s.m_60795_() || (s.m_247087_() && s.m_60819_().m_76178_()), null);
                } else if (ash.m_60710_(level, pos)) {
                    queue.setIf(queueKey(), pos, ash, BlockChangeQueue.Kind.HARMLESS, BlockChangeQueue.SHAPES,
                            s -> s.m_60795_() || s.m_60713_(ModBlocks.ASH_LAYER.get()) || (s.m_247087_() && s.m_60819_().m_76178_() && !s.m_60713_(Blocks.f_50083_)), null);
                }
                // One sample in nine lights fire at a random horizontal neighbour of the surface
                // cell.
                if (random.m_188503_(9) == 0) {
                    Impacts.placeFire(queue, queueKey(), pos.m_121945_(Direction.Plane.HORIZONTAL.m_235690_(random)));
                }
            }
        }
    }

    @Override
    public void onEnd() {
        super.onEnd();
        var queue = queue();
        // The aftermath: sulfur deposits across the flanks.
        for (int i = 0; i < 1400; i++) {
            BlockPos col = DisasterUtil.randomColumn(random, origin, coneRadius);
            int top = DisasterUtil.surfaceY(level, col.m_123341_(), col.m_123343_(), Heightmap.Types.MOTION_BLOCKING);
            if (top == Integer.MIN_VALUE) continue;
            BlockPos pos = new BlockPos(col.m_123341_(), top - 1, col.m_123343_());
            BlockState s = level.m_8055_(pos);
            if (s.m_60713_(ModBlocks.VOLCANIC_ROCK.get()) || s.m_60713_(Blocks.f_50137_) ||
                    s.m_60713_(Blocks.f_50730_) || s.m_60713_(ModBlocks.PUMICE.get()) || s.m_60713_(ModBlocks.COOLING_LAVA_CRUST.get()) || s.m_60713_(Blocks.f_50450_)) {
                BlockState into = random.m_188499_() ? ModBlocks.SULFUR_ORE.get().m_49966_()
                        : Blocks.f_50080_.m_49966_();
                // The predicate st == s only applies the change if the block state is still the
                // one inspected here.
                queue.setIf(queueKey(), pos, into, BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET, st -> st == s, null);
            }
        }
        // Only players who are online, alive and whose statistic equals the peak-start value earn
        // the survival criterion.
        for (Map.Entry<UUID, Integer> w : witnesses.entrySet()) {
            if (level.m_46003_(w.getKey()) instanceof ServerPlayer p && p.m_6084_()
                    && p.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_12935_)) == w.getValue()) {
                ModCriteria.DISASTER.trigger(p, "survived_supervolcano", type);
            }
        }
    }

    @Override
    public void cleanup() {
        super.cleanup();
        // Removes the flow and plume entities tracked by UUID, whether they are finished or not.
        for (Flow f : flows) if (f.entity != null && level.m_8791_(f.entity) instanceof PyroclasticFlowEntity e) e.m_146870_();
        if (plumeId != null && level.m_8791_(plumeId) instanceof PlumeEntity p) p.m_146870_();
    }

    @Override
    public int skyColor() {
        return phase == Phase.PEAK ? 0x2E1008 : super.skyColor();
    }

    @Override
    public int fogColor() {
        return phase == Phase.PEAK ? 0x3A160C : super.fogColor();
    }

    @Override
    public float fogDensity() {
        return phase == Phase.PEAK ? 0.6f : super.fogDensity();
    }

    @Override
    public float shakeStrength() {
        return switch (phase) {
            // Shake ramps from 0.25 to 0.7 across the buildup, e.g. 0.475 at the halfway point. It
            // holds at 0.7 for the peak and fades with visual strength in decay.
            case BUILDUP -> 0.25f + 0.45f * phaseTicks / Math.max(1, phaseLengths[0]);
            case PEAK -> 0.7f;
            case DECAY -> 0.25f * visualStrength();
            default -> 0;
        };
    }

    @Override
    public boolean ownsEntity(UUID entity) {
        // Claims the plume, every recorded flow entity and whatever the base volcano owns.
        if (entity.equals(plumeId) || super.ownsEntity(entity)) return true;
        for (Flow f : flows) if (entity.equals(f.entity)) return true;
        return false;
    }

    @Override
    public String debugInfo() {
        // Collapse state reads as carving while the job runs and closed once it is done. The flow
        // count shows unfinished flows against flows not yet launched.
        return "supervolcano r" + coneRadius + " h" + coneHeight + ", caldera r" + calderaR + (collapsed ? " (collapsed" + (collapseJob != null && collapseJob.done() ? ")" : ", carving)") : "") +
                ", layer " + buildY + "/" + maxTarget + (grown ? " (grown)" : "") + ", " + blocksPerTick + " blocks/tick, flows " + flows.stream().filter(f -> !f.done).count() + " active / " + flowsLeft + " to come, lava " + lava.size();
    }

    @Override
    protected void saveExtra(CompoundTag tag) {
        super.saveExtra(tag);
        tag.m_128405_("CalderaR", calderaR);
        tag.m_128405_("CalderaFloor", calderaFloor);
        tag.m_128405_("LakeLevel", lakeLevel);
        tag.m_128379_("Collapsed", collapsed);
        tag.m_128356_("CollapseAt", collapseAt);
        // The collapse job and plume are written only when present. loadExtra restores them as
        // null when their keys are absent.
        if (collapseJob != null) tag.m_128365_("CollapseJob", collapseJob.save());
        if (plumeId != null) tag.m_128362_("Plume", plumeId);
        tag.m_128405_("FlowsLeft", flowsLeft);
        tag.m_128405_("NextFlow", nextFlow);
        ListTag list = new ListTag();
        for (Flow f : flows) {
            CompoundTag t = new CompoundTag();
            if (f.entity != null) t.m_128362_("Entity", f.entity);
            t.m_128347_("X", f.x);
            t.m_128347_("Y", f.y);
            t.m_128347_("Z", f.z);
            t.m_128347_("DX", f.dx);
            t.m_128347_("DZ", f.dz);
            t.m_128350_("Width", f.width);
            t.m_128405_("Ticks", f.ticks);
            t.m_128379_("Done", f.done);
            list.add(t);
        }
        tag.m_128365_("Flows", list);
    }

    @Override
    protected void loadExtra(CompoundTag tag) {
        super.loadExtra(tag);
        calderaR = tag.m_128451_("CalderaR");
        calderaFloor = tag.m_128451_("CalderaFloor");
        lakeLevel = tag.m_128451_("LakeLevel");
        collapsed = tag.m_128471_("Collapsed");
        collapseAt = tag.m_128454_("CollapseAt");
        collapseJob = tag.m_128441_("CollapseJob") ? RadialJob.load(tag.m_128469_("CollapseJob")) : null;
        plumeId = tag.m_128403_("Plume") ? tag.m_128342_("Plume") : null;
        flowsLeft = tag.m_128451_("FlowsLeft");
        nextFlow = tag.m_128451_("NextFlow");
        // The list is cleared first so loading into an existing instance does not duplicate flows.
        // Absent numeric keys load as zero.
        flows.clear();
        ListTag list = tag.m_128437_("Flows", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            Flow f = new Flow();
            f.entity = t.m_128403_("Entity") ? t.m_128342_("Entity") : null;
            f.x = t.m_128459_("X");
            f.y = t.m_128459_("Y");
            f.z = t.m_128459_("Z");
            f.dx = t.m_128459_("DX");
            f.dz = t.m_128459_("DZ");
            f.width = t.m_128457_("Width");
            f.ticks = t.m_128451_("Ticks");
            f.done = t.m_128471_("Done");
            flows.add(f);
        }
    }
}
