/*
 * Runs a meteor-strike disaster in three phases: buildup, peak and decay. During peak it spawns
 * several large meteors on a fixed schedule and tracks each one as a saved Body until the game
 * time for its impact arrives. At impact the body gets crater and shock dimensions, two RadialJob
 * walkers and a ShockFront. From the next tick on, tickAftermath advances these to carve the
 * crater, hurt and push entities, flatten outlying columns and launch ejecta. Block edits go
 * through the shared change queue. A haze value raised by each impact drives sky, fog and visual
 * strength and thins during decay. Nearby players are checked 200 ticks after an impact for a
 * survival criterion.
 */
package com.norvino.sigilsofruin.disaster.impl;

import com.norvino.sigilsofruin.block.hazard.ImpactGlassBlock;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.BlockChangeQueue;
import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.DisasterUtil;
import com.norvino.sigilsofruin.disaster.Impacts;
import com.norvino.sigilsofruin.disaster.RadialJob;
import com.norvino.sigilsofruin.disaster.ShockFront;
import com.norvino.sigilsofruin.entity.ColossalMeteorEntity;
import com.norvino.sigilsofruin.entity.DebrisEntity;
import com.norvino.sigilsofruin.entity.PlumeEntity;
import com.norvino.sigilsofruin.network.FxPacket;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModCriteria;
import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.registry.ModSounds;
import com.norvino.sigilsofruin.registry.ModTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.synth.SimplexNoise;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;

/**
 * Extinction event: a few colossal meteors fall during the peak phase, each carving a crater with
 * a meteorite core (and a central uplift on the biggest), flattening the surroundings with a shock
 * front, hurling ejecta and leaving a smoke plume and a lingering haze. Ordinary meteors keep
 * falling alongside. Radius and duration are scaled by the cataclysm config multipliers.
 */
public class ExtinctionEventDisaster extends MeteorShowerDisaster {

    /**
     * Ticks between colossal spawns in the peak, before durationScale is applied; also part of the
     * peak length computed in computePhaseLengths.
     */
    private static final int SPACING = 600;

    /** One colossal strike (server state; saved). */
    private static final class Body {
        /**
         * Entities are stored as UUIDs and looked up by id when needed, so a body keeps pointing
         * at them after save and load; plume stays null until impact.
         */
        UUID entity, plume;
        Vec3 target;
        float size;
        /**
         * Game time at spawn plus the descent length. tickAlways triggers impact when level time
         * reaches this, whether or not the meteor entity has actually landed.
         */
        long impactAt;
        boolean impacted;
        long impactTime; // gameTime at impact
        /**
         * Zero until impact() fills them in; craterColumn, coreBlock and the shock strength all
         * read these.
         */
        float craterR, depth;
        int coreR;
        boolean uplift;
        /**
         * Set to 260 at impact and reduced by up to 45 per tick, so ejecta finishes in six batches
         * (5 × 45 + 35).
         */
        int ejectaLeft;
        /**
         * Null before impact; tickAftermath returns early and saveExtra skips them while crater is
         * null.
         */
        RadialJob crater, shock;
        ShockFront front;
        float shockR;
    }

    /**
     * One entry per spawned colossal, never removed, so every impacted body keeps getting
     * aftermath ticks until the disaster ends.
     */
    private final List<Body> bodies = new ArrayList<>();
    /**
     * Default only; computePhaseLengths overwrites it from the seed, and loadExtra clamps it to at
     * least 1.
     */
    private int count = 4;
    private int spawned;
    /**
     * Kept between 0 and 1; each impact adds 0.45 (capped at 1), and only the decay phase
     * subtracts.
     */
    private float haze;

    /**
     * Not saved; noise() rebuilds it from the seed, so the rim wobble is the same after a reload.
     */
    private SimplexNoise noise;
    /** Players near each impact — [uuid most bits, uuid least bits, due time]. */
    private final List<long[]> pendingSurvivors = new ArrayList<>();
    /**
     * Death statistic per player, recorded at impact and compared in checkSurvivors; a second
     * nearby impact overwrites the baseline for a player.
     */
    private final Map<UUID, Integer> survivorDeaths = new HashMap<>();

    public ExtinctionEventDisaster() {
        super(DisasterType.METEOR_SHOWER);
    }

    /**
     * Read from config on every call, so a config change affects later spawns and impacts.
     */
    private float radiusMult() {
        return SorConfig.COMMON.of(type).cataclysmRadiusMultiplier.get().floatValue();
    }

    private float durationMult() {
        return SorConfig.COMMON.of(type).cataclysmDurationMultiplier.get().floatValue();
    }

    @Override
    protected void computePhaseLengths() {
        // Seeded from the disaster seed, so the number of strikes is the same whenever phase
        // lengths are recomputed for the same seed.
        count = 3 + RandomSource.m_216335_(seed ^ 0xE47EL).m_188503_(3); // 3–5 colossal falls
        float d = durationScale;
        // Buildup is 15 seconds (300 ticks) scaled by duration, never under 20 ticks.
        phaseLengths[0] = Math.max(20, Math.round(15 * 20 * d));
        // Peak covers the last spawn offset plus room for descent and aftermath. Example: count 3,
        // scale 1 gives 2 × 600 + 40 + 600 + 300 = 2140 ticks, and the last strike is spawned at
        // tick 1240.
        phaseLengths[1] = Math.max(60, Math.round(((count - 1) * SPACING + 40 + 600 + 300) * d));
        // Decay is 2.5 minutes (3000 ticks) times both multipliers, never under 40; for example,
        // durationMult 2 at scale 1 gives 6000.
        phaseLengths[2] = Math.max(40, Math.round(2.5f * 1200 * durationMult() * d));
    }

    private SimplexNoise noise() {
        // Created on first use from a seed-derived random source, so the noise field is fixed for
        // a given seed.
        if (noise == null) noise = new SimplexNoise(RandomSource.m_216335_(seed ^ 0xC4A7E4L));
        return noise;
    }

    // ------------------------------------------------------------------ buildup

    @Override
    public void onStart() {
        // A random azimuth (0 to 2π) that all colossal descents cluster around, within ±0.4 rad;
        // impact plumes also receive it.
        radiant = random.m_188501_() * (float) (Math.PI * 2);
        broadcastSound(Vec3.m_82512_(origin), radius() * 2.0f,
                ModSounds.BUILDUP.get(type).get(), 4.0f, 0.45f);
    }

    @Override
    protected void tickBuildup() {
        // A regular meteor every 25 ticks of disaster age during buildup.
        if (age % 25 == 0) spawn(0);
    }

    // -------------------------------------------------------------- main action

    @Override
    protected void tickPeak() {
        // Colossal strikes step down every SPACING ticks so each can be seen falling.
        if (spawned < count
                && phaseTicks >= Math.round((spawned * SPACING + 40) * durationScale))
            spawnColossal();

        // The check above starts strike n (counted from 0) once phaseTicks reaches (n × 600 + 40)
        // × durationScale, i.e. ticks 40, 640 and 1240 at scale 1, and at most one strike per
        // tick. The rate floor of 0.3 keeps ordinary meteors falling at low scale: at scale 1 each
        // tick has a 5% chance of a type-0 meteor and 0.8% of a type-1.
        float rate = Math.max(0.3f, scale);
        // Ordinary meteors keep falling alongside.
        if (random.m_188501_() < 0.05f * rate) spawn(0);
        if (random.m_188501_() < 0.008f * rate) spawn(1);

        // Loop sound every 120 ticks. Below, the peak is stretched 20 ticks at a time while it is
        // within 2 ticks of ending and any spawned body has not yet struck.
        if (age % 120 == 0)
            broadcastSound(Vec3.m_82512_(origin), radius() * 2.0f,
                    ModSounds.LOOP.get(type).get(), 2.0f, 0.45f);

        // Keep the phase open until every colossal has landed.
        if (phaseTicks >= phaseLengths[1] - 2
                && bodies.stream().anyMatch(b -> !b.impacted))
            phaseLengths[1] += 20;
    }

    @Override
    protected void tickDecay() {
        // visualStrength includes haze, so these stray meteors grow rarer as the haze thins.
        if (random.m_188501_() < 0.02f * visualStrength()) spawn(0);
    }

    // ---------------------------------------------------------------- per tick

    @Override
    protected void tickAlways() {
        // Level game time, not disaster age, because impactAt and the survivor due times are
        // stored in game time.
        long now = level.m_46467_();
        for (Body b : bodies) {
            // The impact tick itself runs no aftermath because of the else; carving starts on the
            // following tick.
            if (!b.impacted && now >= b.impactAt) {
                impact(b);
            } else if (b.impacted) {
                tickAftermath(b, now);
            }
        }
        // The haze does not lift quickly — DECAY thins it over its whole length.
        if (phase == Disaster.Phase.DECAY)
            haze = Math.max(0.0f, haze - 0.6f / Math.max(1, phaseLengths[2]));

        // Decay removes 0.6 of haze in total, spread evenly over its length (0.0002 per tick for
        // 3000 ticks). Survivor checks run every tick in every phase.
        checkSurvivors(now);
    }

    private void spawnColossal() {
        // Incremented first, so spawned == 1 marks the first strike.
        spawned++;
        // Strikes are spread over at least 16 blocks, or 40% of the radius if that is larger.
        double spread = Math.max(16.0, radius() * 0.4);
        // The first strike lands within ±0.3 × spread of the origin on each axis; later ones use
        // randomColumn across the full spread.
        BlockPos col = (spawned == 1)
                ? origin.m_7918_((int) ((random.m_188500_() - 0.5) * spread * 0.6), 0,
                        (int) ((random.m_188500_() - 0.5) * spread * 0.6))
                : DisasterUtil.randomColumn(random, origin, spread);
        // MIN_VALUE means groundY found no ground, so the strike falls back to the origin column,
        // one block below the origin.
        int ground = DisasterUtil.groundY(level, col.m_123341_(), col.m_123343_(), origin.m_123342_());
        if (ground == Integer.MIN_VALUE) {
            col = origin;
            ground = origin.m_123342_() - 1;
        }
        // Centre of the block just above the ground surface.
        Vec3 target = new Vec3(col.m_123341_() + 0.5, ground + 1, col.m_123343_() + 0.5);

        // Base size is 20 to 40. Both factors are capped at 1, so they can only shrink it: radius
        // multiplier 0.25 halves it, and scale 0 cuts it to 30%. Base 30 at multiplier 1 and scale
        // 1 stays 30.
        float size = (20.0f + random.m_188501_() * 20.0f)
                * Math.min(1.0f, (float) Math.sqrt(radiusMult()))
                * Math.min(1.0f, 0.3f + scale * 0.7f); // config calibration also shrinks the body
        // Shallow descent from roughly the radiant's direction.
        double elevation = Math.toRadians(25.0 + random.m_188500_() * 10.0);
        // Azimuth stays within ±0.4 rad of the radiant.
        float az = radiant + (random.m_188501_() - 0.5f) * 0.8f;
        // The vertical part is −sin(elevation), so with elevations of 25° to 35° the path is
        // mostly horizontal.
        Vec3 dir = new Vec3(-Math.sin(az) * Math.cos(elevation), -Math.sin(elevation),
                Math.cos(az) * Math.cos(elevation)).m_82541_();
        // Start high, but within the build limit.
        double height = Math.max(60.0, Math.min(
                250.0 * Math.min(1.0, 0.3 + scale * 0.7),
                level.m_151558_() - 16 - target.f_82480_));
        // Backs the start off along dir by height / sin(elevation), so the vertical drop equals
        // height; at 30° the path is twice the height. Height is at least 60 even when the build
        // limit leaves less room.
        Vec3 start = target.m_82546_(dir.m_82490_(height / Math.sin(elevation)));

        // Descent lasts 400 to 600 ticks at scale 1, never under 60; the body's impact time is
        // derived from this value.
        int descent = Math.max(60, Math.round((20.0f + random.m_188501_() * 10.0f) * 20 * durationScale));
        // The owner id ties the meteor to this disaster.
        ColossalMeteorEntity meteor = ColossalMeteorEntity.create(level, start, target, size, descent);
        meteor.setOwner(id);
        level.m_7967_(meteor);

        // Impact is driven by this record's impactAt, not by the entity hitting anything.
        Body b = new Body();
        b.entity = meteor.m_20148_();
        b.target = target;
        b.size = size;
        b.impactAt = level.m_46467_() + descent;
        bodies.add(b);

        // Title warning with the countdown in seconds.
        Component title = Component.m_237115_("title.sigilsofruin.extinction")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
        // Whole seconds by integer division; 590 ticks shows as 29.
        Component sub = Component.m_237110_("title.sigilsofruin.extinction.inbound", descent / 20)
                .m_130940_(ChatFormatting.RED);
        // Players within three radii get the warning, shown with 10 ticks fade-in, 60 hold and 20
        // fade-out.
        for (ServerPlayer p : playersWithin(radius() * 3.0f)) {
            p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 60, 20));
            p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(title));
            p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(sub));
        }
    }

    // ---------------------------------------------------------------- impacts

    private void impact(Body b) {
        // Set first so tickAlways never calls impact twice for the same body.
        b.impacted = true;
        b.impactTime = level.m_46467_();
        // Removes the falling meteor if it is still loaded.
        if (level.m_8791_(b.entity) instanceof ColossalMeteorEntity m) m.m_146870_();
        Vec3 at = b.target;
        // Between 0.25 and 1; it scales crater and shock but not the body size.
        float sizeFactor = Math.min(1.0f, 0.25f + scale * 0.75f);
        // Crater radius grows with body size and the config radius, clamped to 12–64 blocks
        // before the calibration factor.
        b.craterR = Mth.m_14036_((30.0f + (b.size - 20.0f)) * (float) Math.sqrt(radiusMult()),
                12.0f, 64.0f) * sizeFactor;
        // Worked example at multiplier 1 and scale 1: size 30 gives craterR 40, depth 32, coreR 2,
        // no uplift and shockR 150. Size 40 gives craterR 50, depth 40 (capped), coreR 3 and
        // uplift.
        b.depth = Mth.m_14036_(b.craterR * 0.8f, 6.0f, 40.0f);
        // Core radius steps 1, 2 or 3 at the 34 and 42 thresholds.
        b.coreR = (b.craterR > 42.0f) ? 3 : (b.craterR > 34.0f) ? 2 : 1;
        b.uplift = b.craterR > 42.0f; // bigger strikes raise a central peak
        // shockR is at least 2.5 crater radii, which keeps the damage falloff denominator
        // positive.
        b.shockR = Math.max(b.craterR * 2.5f,
                150.0f * sizeFactor * (float) Math.sqrt(radiusMult())); // at least 2.5 crater radii

        BlockPos center = BlockPos.m_274446_(at);
        // The crater job reaches 2.2 × craterR, covering the bowl (r < 1), the apron (up to 1.35)
        // and the scattered patches beyond.
        b.crater = new RadialJob(center, b.craterR * 2.2f);
        b.shock = new RadialJob(center, b.shockR);
        b.front = new ShockFront(at, b.shockR);
        // Ejecta budget for this body.
        b.ejectaLeft = 260;

        // Two impacts reach 0.9; a third saturates at 1.
        haze = Math.min(1.0f, haze + 0.45f);

        // Flash, delayed crash sound, shake and the impact fireball, plus the local crash.
        ModNetwork.flash(level, at.m_82520_(0.0, b.size * 0.5, 0.0),
                1.0f, 700.0f, 0xFFE8C8, 70, true);
        ModNetwork.delayedSound(level, at, ModSounds.COLOSSAL_IMPACT.get(), 10.0f, 0.55f, 1100.0);
        // Shake reach scales with shockR.
        ModNetwork.shake(level, at, 1.0f, b.shockR * 2.2f, 160);
        ModNetwork.fx(level, FxPacket.Kind.METEOR_IMPACT, at, Vec3.f_82478_, b.craterR, 3.0f, 640.0);
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, ModSounds.COLOSSAL_IMPACT.get(),
                SoundSource.WEATHER, 12.0f, 0.5f);

        // Plume scale passed as craterR / 40, i.e. 1.0 for a 40-block crater.
        PlumeEntity plume = PlumeEntity.create(level, at.f_82479_, at.f_82480_, at.f_82481_, 2,
                b.craterR / 40.0f, 2600, radiant);
        plume.setOwner(id);
        level.m_7967_(plume);
        b.plume = plume.m_20148_();

        // Remember who was close for the survivor check.
        for (ServerPlayer p : level.m_8795_(pl -> pl.m_20182_().m_82554_(at) < 200.0)) {
            // Baseline death statistic for every player within 200 blocks; their survivor check
            // falls due 200 ticks after impact, and each also gets the extinction criterion now.
            survivorDeaths.put(p.m_20148_(),
                    p.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_12935_)));
            pendingSurvivors.add(new long[]{
                    p.m_20148_().getMostSignificantBits(),
                    p.m_20148_().getLeastSignificantBits(),
                    b.impactTime + 200L});
            ModCriteria.DISASTER.trigger(p, "extinction", type);
        }
    }

    private void tickAftermath(Body b, long now) {
        // No aftermath without the jobs created at impact.
        if (b.crater == null) return;
        // Ticks since impact, as a float for the growth formulas.
        float t = now - b.impactTime;
        // Carve the crater outward, then retry deferred columns now and then.
        if (!b.crater.done()) {
            // Crater reach grows linearly to 2.2 × craterR over 80 × durationScale ticks, with the
            // scale floored at 0.25 (20 ticks minimum). Example: craterR 40 at scale 1 reaches 44
            // of 88 blocks at t = 40.
            float front = b.craterR * 2.2f * Math.min(1.0f, t / (80.0f * Math.max(0.25f, durationScale)));
            b.crater.advance(level, front, 600, 5_000_000L,
                    (x, z, r) -> craterColumn(b, x, z, r));
        } else if (age % 100 == 0 && b.crater.deferredCount() > 0) {
            // After carving finishes, columns the job deferred are retried every 100 ticks of age
            // while any remain.
            b.crater.retryDeferred(level, 200, (x, z, r) -> craterColumn(b, x, z, r));
        }

        // The shock front hurts and pushes entities, then flattens the columns it has passed.
        float shockFront = Math.min(b.shockR, b.craterR * 1.3f + t * 3.0f);
        b.front.advance(level, shockFront,
                ModDamageTypes.source(level, ModDamageTypes.EXTINCTION_METEOR),
                new ShockFront.Strength() {
                    // 60 damage inside the crater, then a linear fall from 26 at the rim to 0 at
                    // shockR; at d = 95 with craterR 40 and shockR 150 this gives 26 × (1 −
                    // 55/110) = 13.
                    @Override public float damage(double d) {
                        return (d < b.craterR) ? 60.0f
                                : (float) Math.max(0.0, 26.0 * (1.0 - (d - b.craterR)
                                        / (b.shockR - b.craterR)));
                    }
                    // Push is 3.5 at the centre and 0.3 at shockR; the exponent 0.7 keeps it high
                    // farther out, e.g. about 2.27 at half shockR.
                    @Override public float push(double d) {
                        return (float) (0.3 + 3.2 * Math.pow(Math.max(0.0, 1.0 - d / b.shockR), 0.7));
                    }
                }, 1.0f);
        // The flattening job follows the same front as the damage, so columns are flattened just
        // after entities there are hit.
        if (!b.shock.done())
            b.shock.advance(level, shockFront, 500, 3_000_000L,
                    (x, z, r) -> shockColumn(b, x, z, r));

        // Ejecta goes out in batches of up to 45.
        if (b.ejectaLeft > 0 && t >= 2.0f) launchEjecta(b, Math.min(b.ejectaLeft, 45));

        // During decay the plume fades with the visual strength.
        if (b.plume != null && level.m_8791_(b.plume) instanceof PlumeEntity plume
                && phase == Disaster.Phase.DECAY)
            plume.setStrength(Math.max(0.0f, visualStrength()));
    }

    // ------------------------------------------------------------ world effects

    /** The crater: fused glass, exposed core ore, raised central peak, a hummocky ejecta apron. */
    private void craterColumn(Body b, int x, int z, float distance) {
        // All edits are queued rather than set directly; each setIf re-tests the block when
        // applied.
        BlockChangeQueue queue = queue();
        // Wobble the rim distance so the rings are not perfect circles.
        float wobble = (float) noise().m_75464_(x * 0.06, z * 0.06);
        float r = distance * (1.0f + 0.08f * wobble);

        // Block below the target, i.e. the ground level at the impact centre.
        int iy = Mth.m_14107_(b.target.f_82480_) - 1;
        // Columns with no ground are skipped entirely.
        int ground = DisasterUtil.groundY(level, x, z, iy);
        if (ground == Integer.MIN_VALUE) return;
        // Heightmap top, so trees and structures above the ground get stripped too.
        int motionTop = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Per-column hash mixed with the seed, so roll (0 to 99) is the same for a column on every
        // retry.
        long h = Mth.m_14130_(x, 7, z) ^ seed;
        int roll = (int) Math.floorMod(h >> 9, 100L);

        if (r < b.craterR) {
            // 0 at the centre and approaching 1 at the rim.
            float frac = r / b.craterR;
            // Bowl profile (1 − frac²)^0.85: full depth at the centre, 0 at the rim. Depth 32 at
            // frac 0.5 gives about 25.
            float depth = b.depth * (float) Math.pow(Math.max(0, 1.0f - frac * frac), 0.85);
            // The uplift subtracts a narrow Gaussian peak of 42% of the depth, so the centre floor
            // sits at 0.58 × depth, matching the core centre in coreBlock.
            if (b.uplift) depth -= b.depth * 0.42f * (float) Math.exp(-(frac / 0.15f) * (frac / 0.15f));
            // Always at least one block below the lower of the column ground and the impact level.
            int bottom = Math.min(ground, iy) - Math.max(1, Math.round(depth));

            // Bowl interior: strip above-ground features and dig down.
            for (int y = Math.max(motionTop, ground + 1); y > bottom; y--) {
                // Clears from the higher of the heightmap top and ground + 1 down to just above
                // the floor.
                pos.m_122178_(x, y, z);
                BlockState state = level.m_8055_(pos);
                if (state.m_60795_()) continue;
                // coreBlock is non-null only inside the core sphere, so where the sphere rises
                // above the floor it is built instead of air.
                BlockState into = coreBlock(b, x, y, z); // the core may break the surface inside
                queue.set(queueKey(), pos,
                        into == null ? Blocks.f_50016_.m_49966_() : into,
                        BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET | BlockChangeQueue.FAST);
            }
            // Floor: the meteor core, or else rock, impact glass or scorched stone.
            pos.m_122178_(x, bottom, z);
            // The core takes precedence. Otherwise, in the inner 30% a roll under 25 places the
            // first block; elsewhere a roll under 72 gives cooling impact glass, and the rest gets
            // scorched stone.
            BlockState core = coreBlock(b, x, bottom, z);
            BlockState floor = (core != null) ? core
                    : (frac < 0.3f && roll < 25) ? Blocks.f_50450_.m_49966_()
                    : (roll < 72) ? ModBlocks.IMPACT_GLASS.get().m_49966_()
                            .m_61124_(ImpactGlassBlock.COOLING, true)
                    : ModBlocks.SCORCHED_STONE.get().m_49966_();
            // The guard leaves the one excluded block type in place.
            queue.setIf(queueKey(), pos, floor, BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                    existing -> !existing.m_60713_(Blocks.f_50752_), null);
            // Roughly one column in three (roll divisible by 3) gets a second scorched layer, only
            // over a non-air block passing the fluid test.
            if (core == null && roll % 3 == 0) { // scorched stone reaches one block deeper in places
                pos.m_122178_(x, bottom - 1, z);
                queue.setIf(queueKey(), pos, ModBlocks.SCORCHED_STONE.get().m_49966_(),
                        BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                        existing -> !existing.m_60795_() && existing.m_60819_().m_76178_(), null);
            }
            // Rolls 92 to 99 give about 8% of floor columns a fire.
            if (core == null && roll >= 92) // scattered fires on the floor
                Impacts.placeFire(queue, queueKey(), new BlockPos(x, bottom + 1, z));
        } else if (r < b.craterR * 1.35f) {
            // Ejecta blanket: hummocky, thin, fading with distance.
            float rimNoise = (float) noise().m_75464_(x * 0.17 + 40.0, z * 0.17);
            // Rim height is at least 2 blocks, else 16% of craterR (6.4 for craterR 40).
            float rimH = Math.max(2.0f, b.craterR * 0.16f);
            // Height peaks at 1.12 × craterR and falls to 0 at 0.23 × craterR either side; the
            // noise factor ranges from about 0.2 to 1.2.
            float hgt = rimH * Math.max(0.0f, 1.0f - Math.abs(r - b.craterR * 1.12f)
                    / (b.craterR * 0.23f)) * (0.7f + 0.5f * rimNoise);
            if (rimNoise < -0.45f) hgt *= 0.25f; // gaps in the rim
            // Rounded height; under 0.5 places nothing.
            for (int y = ground + 1; y <= ground + Math.round(hgt); y++) {
                pos.m_122178_(x, y, z);
                // Rolls 0–39 give rubble, 40–74 scorched stone, 75–99 cooling impact glass.
                BlockState state = (roll < 40) ? ModBlocks.RUBBLE.get().m_49966_()
                        : (roll < 75) ? ModBlocks.SCORCHED_STONE.get().m_49966_()
                        : ModBlocks.IMPACT_GLASS.get().m_49966_()
                                .m_61124_(ImpactGlassBlock.COOLING, true);
                // Only replaces blocks that count as replaceable for building, so existing solid
                // ground is kept.
                queue.setIf(queueKey(), pos, state, BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                        DisasterUtil::isReplaceableForBuilding, null);
            }
        } else if (roll < 35) {
            // Beyond the rim: patches of the ground cover turn to rubble or scorched earth.
            pos.m_122178_(x, ground, z);
            // Only surface blocks passing the three tests are converted; the setIf guard requires
            // the block to be unchanged since this read.
            BlockState top = level.m_8055_(pos);
            if (top.m_204336_(BlockTags.f_144274_) || top.m_60713_(Blocks.f_50440_) || top.m_204336_(BlockTags.f_13029_)) {
                // Rolls under 15 become rubble, 15 to 34 scorched earth.
                queue.setIf(queueKey(), pos, (roll < 15
                                ? ModBlocks.RUBBLE.get() : ModBlocks.SCORCHED_EARTH.get())
                                .m_49966_(),
                        BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET, st -> st == top, null);
            }
            // Rolls under 4 place fire above, whether or not the surface was converted.
            if (roll < 4) Impacts.placeFire(queue, queueKey(), pos.m_7494_());
        }
    }

    /** The meteorite core: a sphere of radius coreR near the crater floor; null outside it. */
    private BlockState coreBlock(Body b, int x, int y, int z) {
        // Uses the same impact level as craterColumn, so the core sits on the computed floor.
        int iy = Mth.m_14107_(b.target.f_82480_) - 1;
        // Core centre: the floor depth (0.58 × depth under an uplift) raised by half the core
        // radius.
        double cy = iy - b.depth * (b.uplift ? 0.58 : 1.0) + b.coreR * 0.5;
        double dx = x + 0.5 - b.target.f_82479_;
        double dy = y + 0.5 - cy;
        double dz = z + 0.5 - b.target.f_82481_;
        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A 0.6 margin lets blocks whose centre is just outside the radius still count.
        if (d > b.coreR + 0.6) return null;
        long h = Mth.m_14130_(x, y, z) ^ seed;
        // The inside is all ore; the outer skin is ore about one block in three.
        boolean ore = d < b.coreR - 0.4 || Math.floorMod(h, 3L) == 0;
        // Everything else in the sphere is plain meteorite.
        return (ore ? ModBlocks.METEORITE_ORE : ModBlocks.METEORITE).get().m_49966_();
    }

    /** Outside the crater and its apron: flatten columns, weaker toward the edge of the shock. */
    private void shockColumn(Body b, int x, int z, float r) {
        // Inside 1.35 crater radii the crater job owns the blocks.
        if (r < b.craterR * 1.35f) return; // ejecta and crater own the inside
        // Searches ground from the target height itself, one block higher than craterColumn's
        // start.
        int ground = DisasterUtil.groundY(level, x, z, Mth.m_14107_(b.target.f_82480_));
        if (ground == Integer.MIN_VALUE) return;
        int motionTop = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
        // One block or less above ground means nothing stands there.
        if (motionTop - ground <= 1) return; // open ground: nothing to flatten
        // Full strength out to 0.55 × shockR, then falling linearly to 0.2 at shockR. Example
        // shockR 150: 1 at 82.5 blocks, 0.6 at 116.25.
        float strength = 1.0f - Math.max(0.0f, (r - b.shockR * 0.55f) / (b.shockR * 0.45f)) * 0.8f;
        flattenColumn(x, z, ground, motionTop, b.target, strength);
    }

    /**
     * Flattens one column: logs and leaves are removed depending on the strength, glass is
     * knocked out, loose blocks are broken, and a standing trunk is laid down as charred logs
     * pointing away from the impact.
     */
    void flattenColumn(int x, int z, int ground, int top, Vec3 center, float s) {
        // Package-private, so other code in this package can call it with its own centre and
        // strength.
        BlockChangeQueue queue = queue();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        long h = Mth.m_14130_(x, 3, z) ^ seed;
        // One roll per column in [0, 1), so a column's logs are removed together or not at all.
        float roll = Math.floorMod(h, 1000L) / 1000.0f;
        // Counts only contiguous first-tag blocks starting at ground + 1; a gap stops the count.
        int trunk = 0;
        for (int y = ground + 1; y < top; y++) {
            pos.m_122178_(x, y, z);
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) continue;

            if (state.m_204336_(BlockTags.f_13106_)) {
                if (y == ground + 1 + trunk) trunk++;
                // Removed when roll < s; the same test later decides whether a fallen trunk is
                // laid.
                if (roll < s) queue.setIf(queueKey(), pos, Blocks.f_50016_.m_49966_(),
                        BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                        st -> st.m_204336_(BlockTags.f_13106_), null);
            } else if (state.m_204336_(BlockTags.f_13035_)) {
                // The second tag is cleared more readily, at roll < s + 0.2.
                if (roll < s + 0.2f) queue.setIf(queueKey(), pos, Blocks.f_50016_.m_49966_(),
                        BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                        st -> st.m_204336_(BlockTags.f_13035_), null);
            } else if (state.m_204336_(Tags.Blocks.GLASS) || state.m_204336_(Tags.Blocks.GLASS_PANES)) {
                // Glass and panes are knocked out.
                queue.destroy(queueKey(), pos.m_7949_(), false,
                        st -> st.m_204336_(Tags.Blocks.GLASS) || st.m_204336_(Tags.Blocks.GLASS_PANES));
            } else if (state.m_204336_(ModTags.Blocks.QUAKE_LOOSE)) {
                // Loose blocks are destroyed through the queue with the guard re-checking the tag.
                queue.destroy(queueKey(), pos.m_7949_(), true,
                        st -> st.m_204336_(ModTags.Blocks.QUAKE_LOOSE));
            }
        }

        // A significant trunk crashes in the outward direction from the impact.
        if (trunk >= 2 && roll < s) {
            // Direction from the impact centre to this column.
            double dx = x + 0.5 - center.f_82479_;
            double dz = z + 0.5 - center.f_82481_;
            // Falls along whichever axis dominates, away from the centre. Example dx = 5, dz = −12
            // gives Z with sz = −1.
            boolean alongX = Math.abs(dx) >= Math.abs(dz);
            int sx = alongX ? (dx >= 0 ? 1 : -1) : 0;
            int sz = alongX ? 0 : (dz >= 0 ? 1 : -1);
            // Log axis matches the fall direction.
            BlockState log = ModBlocks.CHARRED_LOG.get().m_49966_()
                    .m_61124_(RotatedPillarBlock.f_55923_,
                            alongX ? Direction.Axis.X : Direction.Axis.Z);
            // Up to 7 blocks laid along the ground, one per counted trunk block, only over
            // replaceable blocks.
            for (int k = 1; k <= Math.min(trunk, 7); k++) {
                pos.m_122178_(x + sx * k, ground + 1, z + sz * k);
                queue.setIf(queueKey(), pos, log, BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                        DisasterUtil::isReplaceableForBuilding, null);
            }
        }
    }

    /** Debris entities hurled from the crater; past the entity cap the rest become particles. */
    private void launchEjecta(Body b, int n) {
        // Deducted by the full batch, even when the cap forces particles instead.
        b.ejectaLeft -= n;
        int cap = SorConfig.COMMON.maxDebrisEntities.get();
        // Room is never negative, even when the debris count already exceeds the cap.
        int room = Math.max(0, cap - DebrisEntity.count(level));
        int spawn = Math.min(n, room);
        // The meteorite block is last so the index draw below can leave it out.
        BlockState[] kinds = {
                ModBlocks.SCORCHED_STONE.get().m_49966_(),
                ModBlocks.RUBBLE.get().m_49966_(),
                ModBlocks.IMPACT_GLASS.get().m_49966_(),
                Blocks.f_50493_.m_49966_(),
                Blocks.f_50069_.m_49966_(),
                ModBlocks.METEORITE.get().m_49966_()
        };
        for (int i = 0; i < spawn; i++) {
            // Launch points lie within 0.8 × craterR of the target and 2 to 6 blocks above it.
            double angle = random.m_188500_() * Math.PI * 2;
            double dist = random.m_188500_() * b.craterR * 0.8;
            Vec3 pos = b.target.m_82520_(Math.cos(angle) * dist, 2.0 + random.m_188500_() * 4.0,
                    Math.sin(angle) * dist);
            // Horizontal speed 1.1 to 3.5, biased low by the 1.6 power; vertical speed 1 to 2.5,
            // so debris flies outward.
            double speed = 1.1 + Math.pow(random.m_188500_(), 1.6) * 2.4;
            Vec3 vel = new Vec3(Math.cos(angle) * speed, 1.0 + random.m_188500_() * 1.5,
                    Math.sin(angle) * speed);
            // One draw in eight picks from all six kinds, otherwise from the first five, so
            // meteorite appears in about 1 of 48 pieces.
            BlockState state = kinds[random.m_188503_(random.m_188503_(8) == 0 ? kinds.length
                    : kinds.length - 1)]; // the meteorite block only rarely
            // The last flag is true for 3 pieces in 10.
            level.m_7967_(DebrisEntity.ejecta(level, state, pos, vel,
                    random.m_188503_(10) < 3));
        }
        // Pieces over the cap are sent as an ejecta effect with the missing count.
        if (spawn < n) // cap hit: degrade to particles, never silence
            ModNetwork.fx(level, FxPacket.Kind.EJECTA, b.target, Vec3.f_82478_,
                    b.craterR, n - spawn, 400.0);
    }

    /** Players near a strike who are alive 200 ticks later without having died count as survivors. */
    private void checkSurvivors(long now) {
        // Skipped cheaply when no checks are queued.
        if (pendingSurvivors.isEmpty()) return;
        pendingSurvivors.removeIf(e -> {
            // Entries not yet due stay in the list.
            if (now < e[2]) return false;
            // Player id rebuilt from the two stored halves.
            java.util.UUID uuid = new java.util.UUID(e[0], e[1]);
            // Qualifies only if the player is present in this level, alive, and the death
            // statistic still equals the impact baseline.
            if (level.m_46003_(uuid) instanceof ServerPlayer p
                    && p.m_6084_()
                    && p.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_12935_))
                            == survivorDeaths.getOrDefault(uuid, -1)) {
                ModCriteria.DISASTER.trigger(p, "survived_extinction", type);
            }
            // Each entry is checked once and dropped whether or not it qualifies.
            return true;
        });
    }

    // ---------------------------------------------------------------- client

    @Override public float radius() { return super.radius() * radiusMult(); }

    @Override
    public int skyColor() {
        // Sky shifts from the first colour to the second as haze goes from 0 to 1.
        return blend(0x3A1640, 0x55402E, haze);
    }

    @Override
    public int fogColor() {
        return blend(0x3A2656, 0x6A5642, haze);
    }

    @Override
    public float fogDensity() {
        // Fog density ranges from 0.18 with no haze to 0.63 at full haze.
        return 0.18f + 0.45f * haze;
    }

    /**
     * Blends each RGB channel linearly with t clamped to 0..1; the top byte is dropped. Example:
     * red channels 0x3A and 0x55 at t = 0.5 give 71.5, rounded to 72.
     */
    static int blend(int a, int b, float t) {
        t = Mth.m_14036_(t, 0.0f, 1.0f);
        int r = Math.round(((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
        int g = Math.round(((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
        int bl = Math.round((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
        return (r << 16) | (g << 8) | bl;
    }

    @Override
    public float visualStrength() {
        // Haze holds visual strength up after the parent value falls.
        return Math.max(super.visualStrength(), haze);
    }

    @Override
    public float shakeStrength() {
        // Constant, whatever the phase.
        return 0.04f;
    }

    @Override
    public boolean ownsEntity(java.util.UUID entity) {
        // Claims the meteor and plume of any body, impacted or not.
        for (Body b : bodies)
            if (entity.equals(b.entity) || entity.equals(b.plume)) return true;
        return false;
    }

    @Override
    public void cleanup() {
        // Removes any meteor or plume that lookup still finds; missing ones are skipped.
        for (Body b : bodies) {
            Entity e = (b.entity == null) ? null : level.m_8791_(b.entity);
            if (e != null) e.m_146870_();
            Entity p = (b.plume == null) ? null : level.m_8791_(b.plume);
            if (p != null) p.m_146870_();
        }
    }

    @Override
    public String debugInfo() {
        // Progress summary: strikes spawned out of count, plus haze to two decimals.
        StringBuilder sb = new StringBuilder("colossal " + spawned + "/" + count
                + ", haze " + String.format(Locale.ROOT, "%.2f", haze));
        for (Body b : bodies)
            if (b.impacted && b.crater != null) {
                // Per impacted body: crater radius, reach against maximum, and deferred columns.
                sb.append(String.format(Locale.ROOT, ", crater r%.0f %.0f/%.0f deferred %d",
                        b.craterR, b.crater.reached(), b.crater.maxRadius(),
                        b.crater.deferredCount()));
            }
        return sb.toString();
    }

    @Override
    protected void saveExtra(CompoundTag tag) {
        super.saveExtra(tag);
        // Survivor checks and the noise field are not written here; the noise is rebuilt from the
        // seed.
        tag.m_128405_("Count", count);
        tag.m_128405_("Spawned", spawned);
        tag.m_128350_("Haze", haze);
        ListTag list = new ListTag();
        for (Body b : bodies) {
            CompoundTag t = new CompoundTag();
            // UUIDs are optional, matching the null checks on load.
            if (b.entity != null) t.m_128362_("Entity", b.entity);
            if (b.plume != null) t.m_128362_("Plume", b.plume);
            t.m_128347_("X", b.target.f_82479_);
            t.m_128347_("Y", b.target.f_82480_);
            t.m_128347_("Z", b.target.f_82481_);
            t.m_128350_("Size", b.size);
            t.m_128356_("ImpactAt", b.impactAt);
            t.m_128379_("Impacted", b.impacted);
            t.m_128356_("ImpactTime", b.impactTime);
            t.m_128350_("CraterR", b.craterR);
            t.m_128350_("Depth", b.depth);
            t.m_128405_("CoreR", b.coreR);
            t.m_128379_("Uplift", b.uplift);
            t.m_128405_("Ejecta", b.ejectaLeft);
            t.m_128350_("ShockR", b.shockR);
            // The three walkers are saved together and only after impact, when crater exists.
            if (b.crater != null) {
                t.m_128365_("Crater", b.crater.save());
                t.m_128365_("Shock", b.shock.save());
                t.m_128365_("Front", b.front.save());
            }
            list.add(t);
        }
        tag.m_128365_("Bodies", list);
    }

    @Override
    protected void loadExtra(CompoundTag tag) {
        super.loadExtra(tag);
        // Count is clamped to at least 1 so the peak schedule still has a strike.
        count = Math.max(1, tag.m_128451_("Count"));
        spawned = tag.m_128451_("Spawned");
        haze = tag.m_128457_("Haze");
        // Cleared first so a load replaces the list rather than appending to it.
        bodies.clear();
        ListTag list = tag.m_128437_("Bodies", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            Body b = new Body();
            b.entity = t.m_128403_("Entity") ? t.m_128342_("Entity") : null;
            b.plume = t.m_128403_("Plume") ? t.m_128342_("Plume") : null;
            b.target = new Vec3(t.m_128459_("X"), t.m_128459_("Y"), t.m_128459_("Z"));
            b.size = t.m_128457_("Size");
            b.impactAt = t.m_128454_("ImpactAt");
            b.impacted = t.m_128471_("Impacted");
            b.impactTime = t.m_128454_("ImpactTime");
            b.craterR = t.m_128457_("CraterR");
            b.depth = t.m_128457_("Depth");
            b.coreR = t.m_128451_("CoreR");
            b.uplift = t.m_128471_("Uplift");
            b.ejectaLeft = t.m_128451_("Ejecta");
            b.shockR = t.m_128457_("ShockR");
            // The walkers are restored only when Crater was saved; the other two keys are assumed
            // present with it.
            if (t.m_128441_("Crater")) {
                b.crater = RadialJob.load(t.m_128469_("Crater"));
                b.shock = RadialJob.load(t.m_128469_("Shock"));
                b.front = ShockFront.load(t.m_128469_("Front"));
            }
            bodies.add(b);
        }
    }
}
