/*
 * Runs a staged moon-impact event over a sigil's origin, driven by a base class that calls begin
 * once, enterPhase on each phase change and tickPhase every tick with the phase's elapsed seconds
 * and 0..1 progress. begin publishes the schedule and impact parameters as a far event, and later
 * code reads the impact point and dust level back from it. Omen, approach and final-countdown
 * phases ramp tides, tremors, lunar gravity and falling fragments. Entering the impact phase
 * carves a crater field, starts a shock front and drains the tide. The dust phase awards an
 * advancement. Tide map, impact flags and nearby players persist through saveSigil and loadSigil.
 */
package com.norvino.sigilsofruin.disaster.impl;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.block.sigil.SigilBlock;
import com.norvino.sigilsofruin.block.sigil.SigilPhase;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.BlockChangeQueue;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.DisasterUtil;
import com.norvino.sigilsofruin.disaster.ShockFront;
import com.norvino.sigilsofruin.disaster.WorldSigilDisaster;
import com.norvino.sigilsofruin.entity.MeteorEntity;
import com.norvino.sigilsofruin.entity.TerrainChunkEntity;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.network.ShakePacket;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModCriteria;
import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.registry.ModEffects;
import com.norvino.sigilsofruin.registry.ModSounds;
import com.norvino.sigilsofruin.world.far.FarEvent;
import com.norvino.sigilsofruin.world.far.FarEventType;
import com.norvino.sigilsofruin.world.far.MoonfallTimeline;
import com.norvino.sigilsofruin.world.far.SigilTimeline;
import com.norvino.sigilsofruin.world.field.DeformationField;
import com.norvino.sigilsofruin.world.field.FieldMaterials;
import com.norvino.sigilsofruin.world.field.ImpactShape;

import it.unimi.dsi.fastutil.longs.Long2ByteOpenHashMap;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/**
 * Moonfall: omens, the moon's approach, a final countdown, the impact with its crater and shock front,
 * then a dust shroud that slowly fades.
 */
public class MoonfallDisaster extends WorldSigilDisaster {

    private static final String[] PHASES = {"omen", "approach", "final", "impact", "dust"};
    /**
     * Cap on tracked tide blocks; tides stops adding once the map reaches it.
     */
    private static final int MAX_TIDE = 6000;

    /**
     * Placeholder until begin reads the configured shroud length; loadSigil falls back to the same
     * 720 s.
     */
    private double dustSeconds = 720.0;
    /**
     * Set by impact and saved, so impact runs at most once, even when a later phase or a reload
     * re-enters phase 3 or above.
     */
    private boolean impacted;
    private boolean awarded;
    /** Tidal water: block key -> distance from the sea (1 = next to sea water). */
    private final Long2ByteOpenHashMap tide = new Long2ByteOpenHashMap();
    /** Players within 500 blocks of the impact; they can earn the advancement in the dust phase. */
    private final Set<UUID> nearImpact = new HashSet<>();
    /**
     * Null until impact; rebuilt on load if the impact already happened.
     */
    private ShockFront shock;

    public MoonfallDisaster() { super(DisasterType.MOONFALL); }

    @Override protected String[] phases() { return PHASES; }

    /** omen 45s, approach 225s, final countdown 60s, impact 30s, then the dust time. */
    @Override protected double[] phaseEnds() {
        // Cumulative ends: omen to 45 s, approach to 270 s, final to 330 s, impact to 360 s, then
        // dust for dustSeconds.
        return new double[] { 45, 270, 330, 360, 360 + dustSeconds };
    }

    /**
     * Omens, tides and effects reach six times the crater radius, e.g. 600 blocks for a crater of
     * radius 100.
     */
    private double effectRadius() { return radius() * 6.0f; }

    @Override public boolean contains(Vec3 pos) { return flatDistance(pos) <= effectRadius(); }

    @Override protected void begin(long now) {
        dustSeconds = SorConfig.COMMON.world.moonDustShroudMinutes.get() * 60.0;
        // Uses the loaded column's top surface height, otherwise the sigil's own Y.
        int ground = DisasterUtil.columnLoaded(level, origin.m_123341_(), origin.m_123343_())
                ? level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, origin.m_123341_(), origin.m_123343_())
                : origin.m_123342_();
        CompoundTag params = new CompoundTag();
        params.m_128347_("X", origin.m_123341_() + 0.5);
        params.m_128347_("Y", ground);
        params.m_128347_("Z", origin.m_123343_() + 0.5);
        // Moon size scales with intensity and the config radius multiplier, e.g. 2400 × 1.5 × 1.0
        // = 3600.
        params.m_128347_("MoonRadius", 2400.0f * intensityScale() * cfg().radiusMultiplier.get());
        params.m_128347_("Azimuth", hash(1, 0) * Math.PI * 2.0);     // where it will hang
        // Elevation angle is 58 degrees plus twelve times the hash value.
        params.m_128347_("Elevation", Math.toRadians(58 + 12 * hash(2, 0)));
        params.m_128347_("Crater", radius());
        params.m_128347_("Wave", 40.0);
        // The phase ends are converted to ticks and stored in the far event, so the far timeline
        // shares this schedule.
        double[] ends = phaseEnds();
        long[] ticks = new long[ends.length];
        for (int i = 0; i < ends.length; i++) ticks[i] = ticks(ends[i]);
        SigilTimeline.putEnds(params, ticks);
        startFar(new FarEvent(UUID.randomUUID(), FarEventType.MOONFALL, seed, now, params, 0, now));
        SigilsOfRuin.LOGGER.info("Moonfall: the moon begins to fall toward {} (crater r{}), impact in {} s",
                origin.m_123344_(), Math.round(radius()), ticks[2] / 20);
    }

    @Override protected void enterPhase(int phase, long now) {
        // Any entry into phase 3 or 4 triggers the impact if it has not happened yet, so reaching
        // the dust phase directly still leaves a crater. recede then returns tidal water to air on
        // each such entry.
        if (phase >= 3 && !impacted) impact(now);
        if (phase >= 3) recede();
    }

    /**
     * Strengths rise smoothly across phases: tides go 0→0.15→0.75→1, tremors 0.15→0.6→1, and the
     * fragment rate 0→1→2.
     */
    @Override protected void tickPhase(int phase, double seconds, double progress, long now) {
        switch (phase) {
            case 0 -> {
                // Skittish animals, faint howls, the beginning of tides.
                if (age % 100 == 0) skittish();
                // Howls sound once every 240 ticks, with a random pitch between 0.8 and 1.1.
                if (age % 240 == 60) {
                    for (ServerPlayer p : playersNear(effectRadius()))
                        p.m_6330_(ModSounds.WOLF_HOWL.get(), SoundSource.AMBIENT, 0.8f, 0.8f + level.f_46441_.m_188501_() * 0.3f);
                }
                tides(0.15 * progress, now);
            }
            case 1 -> {
                lunarGravity();
                if (age % 5 == 0) floatItems();
                fragments(progress);
                tides(0.15 + 0.6 * progress, now);
                tremors(0.15 + 0.45 * progress);
                if (age % 100 == 0) skittish();
            }
            case 2 -> {
                lunarGravity();
                if (age % 4 == 0) floatItems();
                fragments(1.0 + progress);
                tides(0.75 + 0.25 * progress, now);
                tremors(0.6 + 0.4 * progress);
                if (age % 30 == 0) {
                    for (ServerPlayer p : playersNear(effectRadius()))
                        p.m_6330_(ModSounds.MOON_APPROACH.get(), SoundSource.AMBIENT, 2.0f, 0.5f + 0.2f * (float) progress);
                }
            }
            case 3 -> {
                if (shock != null && !shock.done()) {
                    // The front grows 120 blocks per second since phase 3 began; after 2 s it
                    // reaches 240 blocks.
                    double since = (now - SigilTimeline.phaseStart(far, 3)) / 20.0;
                    double max = radius() * 4.0f;
                    shock.advance(level, (float) (since * 120.0), ModDamageTypes.source(level, ModDamageTypes.MOONFALL),
                            new ShockFront.Strength() {
                                // Inside 1.2 crater radii damage is a flat 60. Beyond that it
                                // falls linearly to 4 at four radii. With r = 100, d = 200 gives 4
                                // + 26 × 0.5 = 17.
                                @Override public float damage(double d) {
                                    return d < MoonfallDisaster.this.radius() * 1.2 ? 60f
                                            : (float) (4 + 26 * Math.max(0.0, 1 - d / max));
                                }
                                // Knockback follows the same falloff, from 3.0 at the centre to
                                // 0.4 at four radii (1.7 at d = 200 for r = 100).
                                @Override public float push(double d) { return (float) (0.4 + 2.6 * Math.max(0.0, 1 - d / max)); }
                            }, 1.0f);
                }
                // Once a second, sends a shake whose strength fades from 1.0 to 0.4 over the
                // impact phase.
                if (age % 20 == 0) ModNetwork.shake(level, Vec3.m_82512_(origin),
                        (float) (1.0 - 0.6 * progress), (float) effectRadius(), 30);
            }
            case 4 -> {
                // Runs once, 20 s into the dust phase. It only reaches players who are online and
                // alive and were recorded near the impact. The flag is set first, so anyone absent
                // then never gets it.
                if (!awarded && seconds > 20) {
                    awarded = true;
                    for (ServerPlayer p : level.m_6907_())
                        if (nearImpact.contains(p.m_20148_()) && p.m_6084_())
                            ModCriteria.DISASTER.trigger(p, "one_small_step", type);
                }
            }
            default -> {}
        }
    }

    private void skittish() {
        for (ServerPlayer p : playersNear(effectRadius()))
            for (Animal a : level.m_45976_(Animal.class, p.m_20191_().m_82400_(48)))
                a.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 120, 1, true, false));
    }

    /** Reduced gravity for players and the creatures around them. */
    private void lunarGravity() {
        // The effect lasts 100 ticks and is renewed every 40 ticks, so the effect stays on while
        // the phase runs.
        if (age % 40 != 0) return;
        for (ServerPlayer p : playersNear(effectRadius())) {
            p.m_7292_(new MobEffectInstance(ModEffects.LUNAR_GRAVITY.get(), 100, 0, true, false, true));
            for (LivingEntity e : level.m_6443_(LivingEntity.class, p.m_20191_().m_82400_(48),
                    other -> !(other instanceof ServerPlayer)))
                e.m_7292_(new MobEffectInstance(ModEffects.LUNAR_GRAVITY.get(), 100, 0, true, false));
        }
    }

    /**
     * Only items resting on the ground within 24 blocks of a player get an upward nudge of 0.12,
     * which keeps them bobbing.
     */
    private void floatItems() {
        for (ServerPlayer p : playersNear(effectRadius()))
            for (ItemEntity item : level.m_45976_(ItemEntity.class, p.m_20191_().m_82400_(24)))
                if (item.m_20096_()) item.m_20256_(item.m_20184_().m_82520_(0, 0.12, 0));
    }

    /** Lunar fragments streaking across the sky; they fall more often as the countdown runs. */
    private void fragments(double rate) {
        // The tick interval shrinks with rate: 50 at rate 0, 28 at rate 1, 6 at rate 2. The floor
        // of 4 only matters above rate 2.
        int every = (int) Math.max(4, 50 - 22 * rate);
        if (age % every != 0) return;
        for (ServerPlayer p : playersNear(effectRadius())) {
            // About half the players get no fragment on each spawn tick.
            if (level.f_46441_.m_188501_() > 0.5f) continue;
            double a = level.f_46441_.m_188500_() * Math.PI * 2;
            // The target is 20–90 blocks from the player. The fragment starts 150 blocks above it,
            // shifted up to 30 blocks on each horizontal axis.
            double r = 20 + level.f_46441_.m_188500_() * 70;
            Vec3 ground = new Vec3(p.m_20185_() + Math.cos(a) * r, p.m_20186_(), p.m_20189_() + Math.sin(a) * r);
            Vec3 from = ground.m_82520_((level.f_46441_.m_188500_() - 0.5) * 60, 150,
                    (level.f_46441_.m_188500_() - 0.5) * 60);
            // Skips spawn points in unloaded chunks or more than 64 blocks above the level's
            // height bound.
            if (!level.m_46749_(BlockPos.m_274446_(from)) || from.f_82480_ > level.m_151558_() + 64) continue;
            // Late in the countdown (rate above 1.6, i.e. final progress over 0.6) there is a
            // 1-in-6 chance of size 2. Otherwise there is a 1-in-3 chance of size 1, else size 0.
            int size = rate > 1.6 && level.f_46441_.m_188503_(6) == 0 ? 2 : level.f_46441_.m_188503_(3) == 0 ? 1 : 0;
            // The velocity points from spawn to target, normalised and scaled to a speed of
            // 1.6–2.2.
            Vec3 v = ground.m_82546_(from).m_82541_().m_82490_(1.6 + level.f_46441_.m_188500_() * 0.6);
            level.m_7967_(MeteorEntity.create(level, from, v, size, 1.0f).moonFragment());
        }
    }

    private void tremors(double strength) {
        if (age % 40 == 0) for (ServerPlayer p : playersNear(effectRadius()))
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p),
                    new ShakePacket(p.m_20182_(), (float) Mth.m_14008_(strength, 0, 1), 32, 45));
    }

    /* ------------------------------------------------------------ Tides */

    private void tides(double strength, long now) {
        // Runs every 10 ticks while the tides config is on and the map is under MAX_TIDE.
        if (!SorConfig.COMMON.world.moonTides.get() || age % 10 != 0 || tide.size() >= MAX_TIDE) return;
        int sea = level.m_5736_();
        // Water rises up to 1 + round(3s) blocks above sea level and reaches round(20s) blocks
        // inland. At s = 0.15 that is 1 high and 3 inland; at s = 1 it is 4 high and 20 inland.
        int rise = 1 + (int) Math.round(3 * Mth.m_14008_(strength, 0, 1));
        int inland = (int) Math.round(20 * Mth.m_14008_(strength, 0, 1));
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (ServerPlayer p : playersNear(effectRadius())) {
            // Each player gets 48 random samples in an 81×81 square around them, at heights from
            // sea+1 to sea+rise.
            for (int i = 0; i < 48 && tide.size() < MAX_TIDE; i++) {
                int x = Mth.m_14107_(p.m_20185_()) + level.f_46441_.m_188503_(81) - 40;
                int z = Mth.m_14107_(p.m_20189_()) + level.f_46441_.m_188503_(81) - 40;
                int y = sea + 1 + level.f_46441_.m_188503_(rise);
                if (!DisasterUtil.columnLoaded(level, x, z)) continue;
                m.m_122178_(x, y, z);
                BlockState here = level.m_8055_(m);
                // Only empty, fluid-free cells resting on a non-air block are flooded.
                if (!here.m_60795_() || !here.m_60819_().m_76178_()) continue;
                if (level.m_8055_(m.m_7495_()).m_60795_()) continue;

                // distance from the sea, spreading through blocks already flooded by the tide
                int best = Integer.MAX_VALUE;
                for (Direction d : Direction.Plane.HORIZONTAL) {
                    BlockPos n = m.m_121945_(d);
                    if (!level.m_46749_(n)) continue;
                    if (tide.containsKey(n.m_121878_())) best = Math.min(best, tide.get(n.m_121878_()) + 1);
                    else if (level.m_6425_(n).m_76170_() && level.m_6425_(n).m_205070_(FluidTags.f_13131_)
                            && n.m_123342_() >= sea) best = Math.min(best, 1);
                }
                if (best > inland) continue;
                // best is at most inland (≤ 20), so the byte cast is lossless. The queue places
                // water only if the cell is still air when applied; the position is an immutable
                // copy, because m is reused by the next sample.
                tide.put(m.m_121878_(), (byte) best);
                queue().setIf(id, m.m_7949_(), Blocks.f_49990_.m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                        BlockBehaviour.BlockStateBase::m_60795_, null);
            }
        }
    }

    /** Queues all tidal water back to air and forgets it. */
    private void recede() {
        if (tide.isEmpty()) return;
        // Uses the RESTORE kind and only replaces blocks that are still water, leaving player
        // changes alone. Clearing the map makes repeat calls from enterPhase and cleanup do
        // nothing.
        for (long key : tide.keySet()) {
            queue().setIf(id, BlockPos.m_122022_(key), Blocks.f_50016_.m_49966_(),
                    BlockChangeQueue.Kind.RESTORE, BlockChangeQueue.QUIET, s -> s.m_60713_(Blocks.f_49990_), null);
        }
        tide.clear();
    }

    /* ---------------------------------------------------------- Impact */

    @Override
    public ImpactShape plannedShape() {
        double r = radius();
        // Prefers the far timeline's impact point, falling back to the origin block's centre
        // before one exists.
        Vec3 ip = far != null ? MoonfallTimeline.impactPoint(far) : Vec3.m_82539_(origin);
        return new ImpactShape(ip.f_82479_, ip.f_82481_, (int) Math.round(ip.f_82480_), seed, r,
                Math.max(60, r * 0.32), r * 0.12, r * 2.5, r * 3.0, r * 1.3, r * 2.2, r * 3.5, r * 3.0,
                true, level.m_141937_() + 8);
    }

    private void impact(long now) {
        impacted = true;
        Vec3 ip = far != null ? MoonfallTimeline.impactPoint(far) : Vec3.m_82539_(origin);

        DeformationField field = new DeformationField(derivedId(1), DeformationField.Kind.CRATER,
                FieldMaterials.MOONFALL, plannedShape(), now, 40, id);
        // Once the crater field has spread, it leaves a spent moonfall sigil as its monument.
        field.monument = NbtUtils.m_129202_(ModBlocks.MOONFALL_SIGIL.get().m_49966_()
                .m_61124_(SigilBlock.PHASE, SigilPhase.SPENT));
        if (addField(field) == null) {
            // No crater; the shock front below still runs.
            SigilsOfRuin.LOGGER.info("Moonfall at {}: no crater field (block destruction is off or too many fields are spreading)",
                    origin.m_123344_());
        }
        // The sigil is consumed whether or not the crater field was accepted.
        consumeSigil();

        shock = new ShockFront(ip, radius() * 4.0f);

        // Lunar gravity is removed from every player. Those within 500 blocks (3D distance) of the
        // impact point are recorded for the dust-phase advancement.
        for (ServerPlayer p : level.m_6907_()) {
            p.m_21195_(ModEffects.LUNAR_GRAVITY.get());   // no more floating
            if (p.m_20182_().m_82554_(ip) < 500) nearImpact.add(p.m_20148_());
        }

        ejecta(ip);
        SigilsOfRuin.LOGGER.info("Moonfall: impact at {} (crater r{})", BlockPos.m_274446_(ip).m_123344_(), Math.round(radius()));
    }

    /** Blocks thrown out of the crater rim, some of them burning. */
    private void ejecta(Vec3 ip) {
        double r = radius();
        // The 80 pieces each take their own hash channel values, so angle, distance and speed
        // follow from the seed. They land 0.85–1.2 crater radii out, around the rim.
        for (int i = 0; i < 80; i++) {
            double a = hash(10, i) * Math.PI * 2;
            double d = r * (0.85 + 0.35 * hash(11, i));
            int x = Mth.m_14107_(ip.f_82479_ + Math.cos(a) * d);
            int z = Mth.m_14107_(ip.f_82481_ + Math.sin(a) * d);
            if (!DisasterUtil.columnLoaded(level, x, z)) continue;
            // Targets the top block of the column, one below the surface height.
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
            // Horizontal speed is 1.6–3.6 and upward speed 1.2–2.5, pushing pieces outward from
            // the centre.
            double speed = 1.6 + 2.0 * hash(12, i);
            Vec3 v = new Vec3(Math.cos(a) * speed, 1.2 + 1.3 * hash(13, i), Math.sin(a) * speed);
            TerrainChunkEntity e = tearLoose(new BlockPos(x, y, z),
                    2 + (int) (hash(14, i) * 2), v, TerrainChunkEntity.Mode.SETTLE);
            // Loose pieces live 600 ticks; about half are set burning.
            if (e != null) e.life(600).m_20254_(hash(15, i) < 0.5 ? 20 : 0);
        }
    }

    /**
     * Besides base cleanup, drains any tide left and strips lunar gravity, since an early end
     * would otherwise leave both behind.
     */
    @Override public void cleanup() {
        super.cleanup();
        recede();
        for (ServerPlayer p : level.m_6907_()) p.m_21195_(ModEffects.LUNAR_GRAVITY.get());
    }

    /* ----------------------------------------------- Atmosphere (global) */

    @Override public float shakeStrength() {
        // Omen, dust and any other index fall to the faint 0.05 default.
        return switch (phaseIndex) {
            case 1 -> 0.25f;
            case 2 -> 0.7f;
            case 3 -> 1.0f;
            default -> 0.05f;
        };
    }

    /** In the dust phase the shroud follows the timeline's dust level, never below 0.1. */
    @Override public float visualStrength() {
        // Omen is 0.35 and approach through impact are full strength. Dust follows the timeline,
        // or stays at 1.0 if no far event exists.
        return phaseIndex <= 0 ? 0.35f
                : phaseIndex >= 4 && far != null
                        ? Math.max(0.1f, MoonfallTimeline.dust(far, level.m_46467_())) : 1.0f;
    }

    /**
     * From impact onward one fixed sky colour, a different one during the final countdown, and the
     * type's default before that; fogColor below uses the same cutoffs.
     */
    @Override public int skyColor() {
        return phaseIndex >= 3 ? 0x3A2C24 : phaseIndex == 2 ? 0x6A1A12 : type.skyColor;
    }

    @Override public int fogColor() {
        return phaseIndex >= 3 ? 0x4A3A30 : phaseIndex == 2 ? 0x5A2018 : type.fogColor;
    }

    @Override public float fogDensity() { return phaseIndex >= 3 ? 0.55f : type.fogDensity; }

    @Override public Vec3 fxPos() {
        return far != null ? MoonfallTimeline.impactPoint(far) : super.fxPos();
    }

    @Override public String debugInfo() {
        return super.debugInfo() + String.format(Locale.ROOT, ", tide %d, impacted %s",
                tide.size(), impacted);
    }

    @Override protected void saveSigil(CompoundTag tag) {
        tag.m_128347_("DustSeconds", dustSeconds);
        tag.m_128379_("Impacted", impacted);
        tag.m_128379_("Awarded", awarded);
        // Keys and distances are written as parallel arrays in the same order, so index i of
        // TideDist belongs to index i of Tide.
        long[] keys = tide.keySet().toLongArray();
        byte[] dists = new byte[keys.length];
        for (int i = 0; i < keys.length; i++) dists[i] = tide.get(keys[i]);
        tag.m_128388_("Tide", keys);
        tag.m_128382_("TideDist", dists);
        ListTag near = new ListTag();
        for (UUID u : nearImpact) near.add(NbtUtils.m_129226_(u));
        tag.m_128365_("NearImpact", near);
    }

    @Override protected void loadSigil(CompoundTag tag) {
        // Saves without DustSeconds get the 12-minute default rather than the current config.
        dustSeconds = tag.m_128441_("DustSeconds") ? tag.m_128459_("DustSeconds") : 12 * 60.0;
        impacted = tag.m_128471_("Impacted");
        awarded = tag.m_128471_("Awarded");
        long[] keys = tag.m_128467_("Tide");
        byte[] dists = tag.m_128463_("TideDist");
        tide.clear();
        // A missing or short distance array gives those blocks distance 1.
        for (int i = 0; i < keys.length; i++) tide.put(keys[i], i < dists.length ? dists[i] : 1);
        nearImpact.clear();
        for (Tag t : tag.m_128437_("NearImpact", Tag.TAG_INT_ARRAY)) nearImpact.add(NbtUtils.m_129233_(t));
        // The front is rebuilt and skipped ahead to its radius for the elapsed time, using the
        // tick formula of 120 blocks per second. This stops a reload from replaying damage near
        // the centre.
        if (impacted && far != null) {
            shock = new ShockFront(MoonfallTimeline.impactPoint(far), radius() * 4.0f);
            shock.skipTo((float) Math.max(0, (level.m_46467_() - SigilTimeline.phaseStart(far, 3)) / 20.0 * 120.0));
        }
    }
}
