package com.norvino.sigilsofruin.disaster.impl;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.DisasterUtil;
import com.norvino.sigilsofruin.disaster.WardRegistry;
import com.norvino.sigilsofruin.disaster.WorldSigilDisaster;
import com.norvino.sigilsofruin.entity.BlobEntity;
import com.norvino.sigilsofruin.entity.TerrainChunkEntity;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.registry.ModCriteria;
import com.norvino.sigilsofruin.registry.ModEffects;
import com.norvino.sigilsofruin.registry.ModParticles;
import com.norvino.sigilsofruin.registry.ModSounds;
import com.norvino.sigilsofruin.world.field.DeformationField;
import com.norvino.sigilsofruin.world.field.FieldMaterials;
import com.norvino.sigilsofruin.world.field.FieldShape;
import com.norvino.sigilsofruin.world.field.PockmarkShape;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Gravity Collapse. Gravity flips around the sigil: dropped items float, chunks of terrain
 *  tear up out of the ground, pools of water and lava rise as blobs, and players and mobs in
 *  the zone get inverted gravity. After a suspended pause gravity slams back: everything
 *  airborne crashes down, landings blow craters open, and players in the zone get heavy
 *  gravity for a few seconds.
 *
 *  The sigil's own state is saved with the sigil's data. */
public class GravityCollapseDisaster extends WorldSigilDisaster {

    /**
     * Order must match the index constants and phaseEnds.
     */
    private static final String[] PHASES = { "flicker", "inversion", "suspension", "slam" };
    private static final int FLICKER = 0, INVERSION = 1, SUSPENSION = 2, SLAM = 3;

    /** Gravity for loose terrain and blobs at the slam, 2.5 times the normal pull. */
    private static final double HEAVY = 0.07 * 2.5;

    /** Set at the slam. */
    private boolean slammed;
    /** Players seen inside the zone; they are the ones eligible for the award at the slam. */
    private final Set<UUID> inZone = new HashSet<>();
    private boolean awarded;

    public GravityCollapseDisaster() {
        super(DisasterType.GRAVITY_COLLAPSE);
    }

    @Override
    protected String[] phases() {
        return PHASES;
    }

    // 20 s flicker (telegraph) → 80 s inversion → 30 s suspension → 80 s slam.
    @Override
    protected double[] phaseEnds() {
        // Phase end times in seconds, cumulative from the start, so each phase's length is the gap
        // to the previous end. The countdowns below subtract neighbouring entries: inversion 100 -
        // 20 = 80, suspension 130 - 100 = 30.
        return new double[] { 20, 100, 130, 210 };
    }

    private Vec3 centre() {
        return Vec3.m_82539_(origin);
    }

    private boolean inside(Entity e) {
        // Besides the flat radius, an entity must be within 200 blocks vertically of the origin.
        return flatDistance(e.m_20182_()) <= radius() && Math.abs(e.m_20186_() - origin.m_123342_()) < 200;
    }

    @Override
    public boolean contains(Vec3 pos) {
        // Unlike inside, this test ignores height entirely.
        return flatDistance(pos) <= radius();
    }

    @Override
    protected void begin(long now) {
        SigilsOfRuin.LOGGER.info("Gravity Collapse: gravity flickers around {} (zone r{})",
                origin.m_123344_(), Math.round(radius()));
    }

    @Override
    protected void enterPhase(int phase, long now) {
        switch (phase) {
            case INVERSION -> {
                for (ServerPlayer p : playersNear(radius() + 64)) {
                    p.m_6330_(ModSounds.GRAVITY_PULSE.get(), SoundSource.HOSTILE, 2.0f, 0.5f);
                }
            }
            case SUSPENSION -> {
                // Freeze the terrain already loose in the air (inversion may have torn some off).
                for (Entity e : owned()) {
                    if (e instanceof TerrainChunkEntity chunk) {
                        // Heavy drag bleeds off the upward motion left from the inversion so
                        // chunks come to rest in the air.
                        chunk.gravity(0).drag(0.9).spinRate(1.5f);
                    } else if (e instanceof BlobEntity blob) {
                        blob.gravity(0);
                    }
                }
            }
            case SLAM -> slam(now);
        }
    }

    @Override
    protected void tickPhase(int phase, double seconds, double progress, long now) {
        switch (phase) {
            case FLICKER -> {
                // The uplift builds: dropped items are lifted a touch every half second, and the
                // alarm rises in pitch.
                if (age % 10 == 0) {
                    // Lift grows from 0.08 at the start of the flicker to 0.18 at its end.
                    bob(0.08 + 0.10 * progress);
                }
                if (age % 30 == 0) {
                    for (ServerPlayer p : playersNear(radius() + 64)) {
                        p.m_6330_(ModSounds.GRAVITY_ALARM.get(), SoundSource.HOSTILE,
                                1.2f, 0.5f + 0.3f * (float) progress);
                    }
                }
            }
            case INVERSION -> {
                invert();
                if (age % 2 == 0) {
                    rip(progress);
                }
                if (age % 20 == 0) {
                    blobs();
                }
                if (age % 5 == 0) {
                    bob(0.15); // dropped items go UP
                }
                warn(seconds, phaseEnds()[INVERSION] - phaseEnds()[FLICKER]);
            }
            case SUSPENSION -> {
                invert();
                // Everything loose hangs frozen mid-air; the countdown to the slam shows in the
                // last seconds.
                warn(seconds, phaseEnds()[SUSPENSION] - phaseEnds()[INVERSION]);
            }
            case SLAM -> {
                // Late in the slam, award every living player who was in the zone.
                if (!awarded && progress > 0.8) {
                    // Set before the loop and saved with the sigil, so the award runs once even
                    // across a reload.
                    awarded = true;
                    for (ServerPlayer p : level.m_6907_()) {
                        // Only players in this level who are alive at the moment of the award
                        // qualify.
                        if (inZone.contains(p.m_20148_()) && p.m_6084_()) {
                            ModCriteria.DISASTER.trigger(p, "what_goes_up", type);
                        }
                    }
                }
            }
            default -> {
            }
        }
    }

    /** Lifts the dropped items inside the zone near each player. */
    private void bob(double lift) {
        for (ServerPlayer p : playersNear(radius() + 64)) {
            for (ItemEntity item : level.m_6443_(ItemEntity.class, p.m_20191_().m_82400_(32),
                    this::inside)) {
                item.m_20256_(item.m_20184_().m_82520_(0, lift, 0));
            }
        }
    }

    /** Players and mobs inside the zone get inverted gravity, refreshed every second, so
     *  players entering later catch it on the next refresh. Every player seen inside is
     *  remembered in inZone. */
    private void invert() {
        if (age % 20 != 0) {
            // Refreshing every 20 ticks with a 40-tick effect keeps the effect from lapsing
            // between refreshes. A player who leaves the zone keeps it for at most two seconds.
            return; // the 40-tick effect outlasts the gap between refreshes
        }
        for (ServerPlayer p : playersNear(radius() + 96)) {
            if (inside(p)) {
                inZone.add(p.m_20148_());
                p.m_7292_(new MobEffectInstance(ModEffects.INVERTED_GRAVITY.get(), 40, 0, false, true, true));
            }
            // Mobs inside the zone float too.
            for (LivingEntity e : level.m_6443_(LivingEntity.class, p.m_20191_().m_82400_(64),
                    en -> !(en instanceof ServerPlayer) && inside(en))) {
                e.m_7292_(new MobEffectInstance(ModEffects.INVERTED_GRAVITY.get(), 40, 0, false, false));
            }
        }
    }

    /** Action-bar countdown over the last five seconds of a phase. */
    private void warn(double seconds, double length) {
        // The remaining time is multiplied by timeScale before the five-second test. Example:
        // inversion length 80, 76 s in, timeScale 1, gives 4 left, shown as "4".
        double left = (length - seconds) * timeScale;
        if (left <= 5.0 && age % 20 == 0) {
            for (ServerPlayer p : playersNear(radius() + 32)) {
                p.f_8906_.m_9829_(new ClientboundSetActionBarTextPacket(
                        Component.m_237110_("message.sigilsofruin.gravity_returns",
                                Math.max(1, (int) Math.ceil(left))).m_130940_(ChatFormatting.RED)));
            }
        }
    }

    // ---- Phases ---------------------------------------------------------------------------

    /** The inversion's signature: surface columns around each player inside the zone tear
     *  free and float up into the sky. Does nothing when block-breaking is configured off. */
    private void rip(double progress) {
        if (!SorConfig.COMMON.blockDestruction.get()) {
            return;
        }
        // Rounds half up: progress 0 gives 1, 0.5 gives 1 + round(1.5) = 3, and 1 gives 4 attempts
        // per player.
        int count = 1 + (int) Math.round(3.0 * progress); // 1-4 chunks per 2 ticks
        for (ServerPlayer p : playersNear(radius() + 96)) {
            for (int i = 0; i < count; i++) {
                double a = level.f_46441_.m_188500_() * Math.PI * 2;
                // The square root of a uniform draw spreads points evenly over the disc's area
                // instead of bunching them near the player. Points outside the zone or in unloaded
                // columns are skipped, so count is an upper bound.
                double r = Math.sqrt(level.f_46441_.m_188500_()) * 96;
                int x = Mth.m_14107_(p.m_20185_() + Math.cos(a) * r);
                int z = Mth.m_14107_(p.m_20189_() + Math.sin(a) * r);
                if (flatDistance(new Vec3(x + 0.5, 0, z + 0.5)) > radius() || !DisasterUtil.columnLoaded(level, x, z)) {
                    continue;
                }
                // The heightmap gives the first free block above the surface, so the -1 selects
                // the top solid block.
                int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
                // Hover high: 30-120 above the ground, spot decided by position, so each
                // floating island is its own altitude.
                double hover = y + 30 + 90.0 * hash(30, x * 31 + z);
                TerrainChunkEntity chunk = tearLoose(new BlockPos(x, y, z),
                        3 + level.f_46441_.m_188503_(2), new Vec3(0, 0.05, 0), TerrainChunkEntity.Mode.SETTLE);
                if (chunk != null) {
                    chunk.gravity(-0.012 - 0.01 * level.f_46441_.m_188500_()).drag(0.97)
                            .hover(Math.min(hover, level.m_151558_() - 8))
                            .spinRate(0.5f + level.f_46441_.m_188501_() * 2.5f)
                            .life(12000);
                }
            }
        }
    }

    /** Each second, patches of surface water or lava near each player peel up off the ground
     *  as blobs and drift overhead. */
    private void blobs() {
        if (!SorConfig.COMMON.blockDestruction.get()) {
            return;
        }
        var wards = WardRegistry.get(level);
        for (ServerPlayer p : playersNear(radius() + 96)) {
            for (int i = 0; i < 3; i++) {
                // nextInt(97) - 48 gives offsets from -48 to 48 inclusive around the player.
                int x = Mth.m_14107_(p.m_20185_()) + level.f_46441_.m_188503_(97) - 48;
                int z = Mth.m_14107_(p.m_20189_()) + level.f_46441_.m_188503_(97) - 48;
                if (flatDistance(new Vec3(x + 0.5, 0, z + 0.5)) > radius() || !DisasterUtil.columnLoaded(level, x, z)) {
                    continue;
                }
                BlockPos top = new BlockPos(x, level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1, z);
                BlockState s = level.m_8055_(top);
                boolean lava = s.m_60713_(Blocks.f_49991_);
                // Only fluid source blocks start a blob, and a warded top never does.
                if (!(s.m_60713_(Blocks.f_49990_) || lava) || !s.m_60819_().m_76170_() || wards.isWarded(top)) {
                    continue;
                }
                // Peel the patch: every unwarded water or lava source around the top goes into the blob.
                int taken = 0;
                // The box spans 3x3 columns, at the top's level and one below, 18 positions. The
                // top itself qualifies, so taken is always at least 1.
                for (BlockPos q : BlockPos.m_121940_(top.m_7918_(-1, -1, -1), top.m_7918_(1, 0, 1))) {
                    BlockState b = level.m_8055_(q);
                    if ((b.m_60713_(Blocks.f_49990_) || b.m_60713_(Blocks.f_49991_)) && b.m_60819_().m_76170_()
                            && !wards.isWarded(q)) {
                        // Flag 18 sends the change to clients without notifying neighbours.
                        level.m_7731_(q, Blocks.f_50016_.m_49966_(), 18);
                        taken++;
                    }
                }
                BlobEntity blob = BlobEntity.create(level, lava, Vec3.m_82512_(top).m_82520_(0, 1, 0),
                        taken, id);
                blob.gravity(-0.015)
                        .hover(Math.min(top.m_123342_() + 20 + 80.0 * level.f_46441_.m_188500_(),
                                level.m_151558_() - 8));
                level.m_7967_(blob);
            }
        }
    }

    /** The slam: gravity returns. Inverted gravity ends, players in the zone get heavy gravity
     *  for seven seconds, everything airborne crashes down spinning, and a pockmark-shaped
     *  scatter field opens the crater aftermath. */
    private void slam(long now) {
        slammed = true;
        for (ServerPlayer p : playersNear(radius() + 96)) {
            // Removed for every nearby player, not just those inside, because players who walked
            // out may still carry an unexpired effect.
            p.m_21195_(ModEffects.INVERTED_GRAVITY.get()); // the inversion is OVER
            if (inside(p)) {
                inZone.add(p.m_20148_());
                p.m_7292_(new MobEffectInstance(ModEffects.HEAVY_GRAVITY.get(), 140, 0, false, true, true));
            }
            p.m_6330_(ModSounds.GRAVITY_SLAM.get(), SoundSource.HOSTILE, 3.0f, 0.5f);
            for (LivingEntity e : level.m_6443_(LivingEntity.class, p.m_20191_().m_82400_(96),
                    en -> !(en instanceof ServerPlayer))) {
                e.m_21195_(ModEffects.INVERTED_GRAVITY.get());
                if (inside(e)) {
                    e.m_7292_(new MobEffectInstance(ModEffects.HEAVY_GRAVITY.get(), 140, 0, false, false));
                }
            }
        }
        // Everything airborne drops: hover NaN clears the hover height, and heavy gravity
        // brings it down fast and spinning.
        for (Entity e : owned()) {
            if (e instanceof TerrainChunkEntity chunk) {
                // HEAVY is 0.175. The faster spin and lighter drag make the fall visibly violent.
                chunk.gravity(HEAVY).drag(0.995).hover(Double.NaN).spinRate(6.0f);
            } else if (e instanceof BlobEntity blob) {
                blob.gravity(HEAVY).hover(Double.NaN);
            }
        }
        // The crater aftermath, starting two seconds after the slam.
        PockmarkShape shape = new PockmarkShape(origin.m_123341_() + 0.5, origin.m_123343_() + 0.5,
                seed, radius(), Math.max(14.0f, radius() / 7), level.m_141937_() + 8);
        DeformationField aftermath = new DeformationField(derivedId(3), DeformationField.Kind.SCATTER,
                FieldMaterials.GRAVITY, shape, now + 40L,
                (float) Math.max(2.0, radius() / (40.0 * timeScale)), id);
        aftermath.inward = true;
        // A null return means the field was not added. The slam still goes ahead without the
        // aftermath.
        if (addField(aftermath) == null) {
            SigilsOfRuin.LOGGER.info("Gravity Collapse at {}: no aftermath field "
                            + "(block destruction is off or too many fields are spreading)",
                    origin.m_123344_());
        }
        ModNetwork.shake(level, centre(), 1.0f, radius() * 2.0f, 80);
    }

    @Override
    public FieldShape plannedShape() {
        // Must use the same parameters as the field built in slam so the planned shape matches the
        // real crater.
        return new PockmarkShape(origin.m_123341_() + 0.5, origin.m_123343_() + 0.5, seed,
                radius(), Math.max(14.0f, radius() / 7), level.m_141937_() + 8);
    }

    // ---- Landings ---------------------------------------------------------------------------

    @Override
    public void chunkLanded(TerrainChunkEntity chunk, Vec3 at, float size) {
        // Chunks that touch down during inversion or suspension leave no dust, shake or crater.
        if (!slammed) {
            return; // only the slam has consequences
        }
        level.m_8767_(ModParticles.IMPACT_DUST.get(), at.f_82479_, at.f_82480_ + 0.5, at.f_82481_,
                12, size, 0.5, size, 0.05);
        ModNetwork.shake(level, at, Math.min(1.0f, 0.2f + size * 0.1f), 48, 15);
        if (!SorConfig.COMMON.blockDestruction.get()) {
            return; // block destruction is configured off: the sky just falls safely
        }
        // Impacts excavate a rough half-sphere below the landing point, its radius about 0.7 times
        // the chunk size; only breakable, unwarded blocks without fluid are cleared.
        int r = Math.max(1, Math.round(size * 0.7f));
        BlockPos c = BlockPos.m_274446_(at);
        var wards = WardRegistry.get(level);
        // The box reaches only down from the landing height. The distance test trims it to a
        // half-sphere.
        for (BlockPos q : BlockPos.m_121940_(c.m_7918_(-r, -r, -r), c.m_7918_(r, 0, r))) {
            // The loaded check keeps the excavation from touching unloaded chunks.
            if (q.m_123331_(c) > r * r || !level.m_46749_(q) || wards.isWarded(q)) {
                continue;
            }
            BlockState s = level.m_8055_(q);
            // Air, unbreakable blocks and anything holding fluid are left in place, so craters
            // never drain water or lava.
            if (!s.m_60795_() && breakable(s) && s.m_60819_().m_76178_()) {
                level.m_7731_(q, Blocks.f_50016_.m_49966_(), 18);
            }
        }
    }

    // ---- Bookkeeping ------------------------------------------------------------------------

    /** Everything this sigil owns: its terrain chunks and blobs within the zone's bounding box
     *  in this level. */
    private Iterable<Entity> owned() {
        // Vertically the box extends the level's full height each way from the centre, so owned
        // things are found at any altitude. Horizontally it reaches 32 past the zone.
        AABB box = new AABB(centre(), centre()).m_82377_(radius() + 32, level.m_141928_(), radius() + 32);
        return level.m_6249_(null, box, e ->
                (e instanceof TerrainChunkEntity chunk && id.equals(chunk.owner()))
                        || (e instanceof BlobEntity blob && id.equals(blob.owner())));
    }

    @Override
    public void cleanup() {
        super.cleanup();
        // Belt and braces: nobody is left with inverted gravity.
        for (ServerPlayer p : level.m_6907_()) {
            p.m_21195_(ModEffects.INVERTED_GRAVITY.get());
        }
        // A sigil cleaned up before the slam must not leave its things hovering: everything
        // drifts down. (After a normal slam they already have.)
        if (!slammed) {
            for (Entity e : owned()) {
                if (e instanceof TerrainChunkEntity chunk) {
                    // 0.07 is normal gravity, the pull HEAVY multiplies.
                    chunk.gravity(0.07).hover(Double.NaN);
                } else if (e instanceof BlobEntity blob) {
                    blob.gravity(0.07).hover(Double.NaN);
                }
            }
        }
    }

    @Override
    public float shakeStrength() {
        // Strongest at the slam, moderate during inversion, a faint tremor otherwise.
        return phaseIndex == SLAM ? 0.9f : phaseIndex == INVERSION ? 0.25f : 0.05f;
    }

    @Override
    public float visualStrength() {
        // Half strength through the flicker and any index below it.
        return phaseIndex <= FLICKER ? 0.5f : 1.0f;
    }

    @Override
    public String debugInfo() {
        return super.debugInfo() + String.format(Locale.ROOT, ", slammed %s, in zone %d",
                slammed, inZone.size());
    }

    @Override
    protected void saveSigil(CompoundTag tag) {
        tag.m_128379_("Slammed", slammed);
        tag.m_128379_("Awarded", awarded);
        ListTag list = new ListTag();
        for (UUID u : inZone) {
            list.add(NbtUtils.m_129226_(u));
        }
        tag.m_128365_("InZone", list);
    }

    @Override
    protected void loadSigil(CompoundTag tag) {
        slammed = tag.m_128471_("Slammed");
        awarded = tag.m_128471_("Awarded");
        // Cleared first so a load replaces the set instead of merging into it.
        inZone.clear();
        // UUIDs are stored as int arrays; entries of any other tag type are not read.
        for (Tag t : tag.m_128437_("InZone", Tag.TAG_INT_ARRAY)) {
            inZone.add(NbtUtils.m_129233_(t));
        }
    }
}
