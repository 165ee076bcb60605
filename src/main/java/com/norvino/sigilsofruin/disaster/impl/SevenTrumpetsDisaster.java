/*
 * Drives a long peak made of seven timed stages, each at a fixed offset in the peak, and gives
 * each stage its own ticking work on the world. tickPeak works out the current stage from
 * phaseTicks. When the stage changes it calls endStage for the old stage and startStage for the
 * new one, then sends each tick to that stage's handler. The handlers share one set of fields: the
 * falling body, the radial jobs, the abyss position, the chain positions and the list of spawned
 * mobs. All block edits go through the queue under queueKey, and saveExtra/loadExtra carry this
 * state across saves.
 */
package com.norvino.sigilsofruin.disaster.impl;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.BlockChangeQueue;
import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.DisasterUtil;
import com.norvino.sigilsofruin.disaster.Impacts;
import com.norvino.sigilsofruin.disaster.RadialJob;
import com.norvino.sigilsofruin.disaster.Thirds;
import com.norvino.sigilsofruin.entity.AbyssalLocustEntity;
import com.norvino.sigilsofruin.entity.AbyssalRiderEntity;
import com.norvino.sigilsofruin.entity.BurningHailEntity;
import com.norvino.sigilsofruin.entity.BurningMountainEntity;
import com.norvino.sigilsofruin.entity.EventMobs;
import com.norvino.sigilsofruin.entity.HailstoneEntity;
import com.norvino.sigilsofruin.entity.PlumeEntity;
import com.norvino.sigilsofruin.entity.SkyBodyEntity;
import com.norvino.sigilsofruin.entity.WormwoodStarEntity;
import com.norvino.sigilsofruin.network.FlashPacket;
import com.norvino.sigilsofruin.network.FxPacket;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModCriteria;
import com.norvino.sigilsofruin.registry.ModEntities;
import com.norvino.sigilsofruin.registry.ModFluids;
import com.norvino.sigilsofruin.registry.ModItems;
import com.norvino.sigilsofruin.registry.ModParticles;
import com.norvino.sigilsofruin.registry.ModSounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/**
 * The Seven Trumpets: seven stages sounded one after another during the peak, each announced by
 * a blast, a title and a flash, and each with its own strike on the world:
 *
 *   1  burning hail, scorched ground and burning trees
 *   2  a burning mountain falls, the water turns crimson
 *   3  a star falls, the water turns bitter
 *   4  darkness, monsters spawn around players
 *   5  a star opens the abyss; locusts come out of the shaft
 *   6  chains rise; riders step out of them
 *   7  a storm and an earthquake run at once, with hail
 */
public class SevenTrumpetsDisaster extends Disaster {

    /**
     * Pause in ticks after each stage before the next trumpet, scaled by durationScale in gap().
     */
    private static final int GAP = 80;

    // Sky and fog colour per stage; index 0 is used outside the peak.
    private static final int[][] STAGE_SKY = {
        {0x5C3A26, 0x4A3222}, {0x8A2A1A, 0x6A2A1A}, {0x6A3020, 0x5A2A1A},
        {0x56604A, 0x46503A}, {0x141420, 0x101018}, {0x1A1612, 0x14100E},
        {0x5A4A1A, 0x4A3A14}, {0x14161C, 0x22252C}
    };
    /**
     * Indexed the same way as STAGE_SKY: entry 0 outside the peak, entries 1 to 7 for the stages.
     */
    private static final float[] STAGE_FOG = {0.15F, 0.28F, 0.30F, 0.30F, 0.45F, 0.62F, 0.42F, 0.50F};

    // Active stage and what it owns.
    private int stage;
    /**
     * Created at trumpet 1 and advanced by tickHail until it reports done.
     */
    private RadialJob scorchJob;            // stage 1 ground
    /**
     * Only one sky body exists at a time; endStage and landBody/openAbyss clear this id after
     * removing the entity.
     */
    private UUID bodyId;                    // stages 2/3
    private Vec3 bodyTarget;
    /**
     * Game time at which the body counts as landed; the impact is timed by this value, not by the
     * entity reaching the ground.
     */
    private long bodyImpactAt = -1;
    private boolean bodyLanded;
    private boolean bodyOnWater;
    /**
     * Created at impact in landBody; tickFallingBody widens it with the time since bodyImpactAt.
     */
    private RadialJob waterJob;             // the water turns crimson / bitter
    /**
     * Set to 2 by the mountain and 3 by wormwood; it picks the replacement fluid and also goes
     * into the patch key in waterColumn.
     */
    private int waterStage;
    /**
     * Kept after stage 5 so tickPeak can keep spawning locusts here in stages 6 and 7.
     */
    private BlockPos abyss;                 // stage 5
    private RadialJob shaftJob;
    private UUID smokeId;
    /**
     * Counts down once per tickLocusts call; it starts at 0 and is not saved, so the first call,
     * and the first call after a reload, spawns at once.
     */
    private int spawnTimer;
    private int riderTimer;
    /**
     * Positions where a chain was queued, whether or not the placement test later allowed it.
     */
    private final List<BlockPos> chains = new ArrayList<>(); // stage 6 riders stand here
    private long chainsSnapAt = -1;
    private Disaster storm;                 // stage 7: storm and quake run together
    private Disaster quake;
    private final List<UUID> mobs = new ArrayList<>();
    /**
     * Per player UUID, a bitmask of the trumpets that player heard, with bit n for trumpet n.
     */
    private final Map<UUID, Integer> witnessed = new HashMap<>();

    public SevenTrumpetsDisaster() {
        super(DisasterType.SEVEN_TRUMPETS);
    }

    /**
     * The three shares match the three phase lengths that computePhaseLengths sets.
     */
    @Override
    protected float[] phaseSplit() {
        // Short build-up, long peak, brief decay.
        return new float[] {0.02F, 0.92F, 0.06F};
    }

    /**
     * Stage length in ticks is the configured seconds times 20 times durationScale, with a floor
     * of 40. For example, 30 seconds at scale 1 gives 600 ticks.
     */
    private int stageLength() {
        return Math.max(40, Math.round(SorConfig.COMMON.stageDurationSeconds.get() * 20 * durationScale));
    }

    /**
     * For example, a durationScale of 0.5 gives round(80 * 0.5) = 40 ticks; a very small scale is
     * held at 10.
     */
    private int gap() {
        return Math.max(10, Math.round(GAP * durationScale));
    }

    @Override
    protected void computePhaseLengths() {
        // Peak length is exactly seven stage periods, so tickPeak's stage index reaches 7 and the
        // last stage gets its full length and gap. With a 600-tick stage and an 80-tick gap that
        // is 7 * 680 = 4760 ticks.
        phaseLengths[0] = Math.max(20, Math.round(160 * durationScale));
        phaseLengths[1] = 7 * (stageLength() + gap());
        phaseLengths[2] = Math.max(40, Math.round(600 * durationScale));
    }

    @Override
    public float intensityScale() {
        // Fixed at 1 whatever the strength level, unlike a scaled intensity.
        return 1.0F;
    }

    @Override
    public float radius() {
        // The configured radius for this type, multiplied by the scale.
        return SorConfig.COMMON.of(type).radius.get().intValue() * scale;
    }

    /**
     * The event cannot be calmed; calm() does nothing.
     */
    @Override public boolean canBeCalmed() { return false; }
    @Override public void calm() {}

    // === Phase control ===================================================

    @Override
    public void onStart() {
        // Played once, 1.5 times the radius out, so players just outside the area also hear the
        // start.
        broadcastSound(Vec3.m_82512_(origin), radius() * 1.5,
                ModSounds.HERALD_HUM.get(), 4.0f, 0.6f);
    }

    @Override
    protected void tickBuildup() {
        // Every 60 ticks of build-up the hum plays 60 blocks above the centre.
        if (age % 60 == 0) {
            broadcastSound(Vec3.m_82512_(origin).m_82520_(0, 60, 0), radius() * 1.5,
                    ModSounds.HERALD_HUM.get(), 3.0F, 0.5F);
        }
    }

    @Override
    protected void tickPeak() {
        // One stage per period of stageLength + gap. For example, with 600 + 80 = 680 and
        // phaseTicks 1400, the index is 1 + 1400 / 680 = 1 + 2 = 3. Math.min keeps it at 7 if
        // phaseTicks runs past the end. Because stage is saved, a reloaded event does not start
        // the same stage again.
        int idx = Math.min(7, 1 + phaseTicks / (stageLength() + gap()));
        // On the first peak tick stage is still 0, so endStage(0) runs; it only clears a body, and
        // trumpet 0 matches no other case.
        if (idx != stage) {
            endStage(stage);
            stage = idx;
            startStage(stage);
        }
        // Can exceed 1 during the gap after a stage; handlers use f > 1 to stop their own
        // spawning.
        float f = progress();

        switch (stage) {
            case 1 -> tickHail(f);
            case 2, 3 -> tickFallingBody(f);
            case 4 -> tickDarkness();
            case 5 -> tickAbyss(f);
            case 6 -> tickRiders();
            case 7 -> tickSeventh();
            default -> {}
        }
        // The locusts need both the abyss position and a finished shaft. Stage 5 runs at full
        // rate; later stages pass 0.5, which doubles the interval in tickLocusts.
        if (stage >= 5 && abyss != null && shaftJob != null && shaftJob.done()) {
            // Locusts keep coming after the fifth stage, at half the rate.
            tickLocusts(stage == 5 ? 1.0F : 0.5F);
        }
        if (age % 40 == 0) {
            // Every 40 ticks, drops UUIDs that no longer resolve to a Mob or whose Mob fails the
            // check. This keeps mobs.size() close to the live count, so the maxTrumpetMobs cap
            // frees up again.
            mobs.removeIf(u -> !(level.m_8791_(u) instanceof Mob m) || !m.m_6084_());
        }

        // A quiet ambient loop under the blasts.
        if (age % 160 == 0) {
            // The ambient loop plays every 160 ticks during the peak.
            broadcastSound(Vec3.m_82512_(origin), radius() * 1.2,
                    ModSounds.LOOP.get(type).get(), 2.5F, 0.5F);
        }
    }

    @Override
    protected void onPhaseStart(Phase p) {
        // Decay ends whatever stage is running, which stops the stage 7 children, and then
        // silence() clears mobs and smoke and tells the players.
        if (p == Phase.DECAY) {
            endStage(stage);
            silence();
        }
    }

    @Override
    protected void tickDecay() {
        // Every 50 ticks during decay, particles appear six blocks above each player in range.
        if (age % 50 == 0) {
            for (ServerPlayer p : playersWithin(radius())) {
                level.m_8624_(p, ModParticles.GOLD_LIGHT.get(), true,
                        p.m_20185_(), p.m_20186_() + 6, p.m_20189_(), 12, 8.0, 3.0, 8.0, 0.01);
            }
        }
    }

    /**
     * Fraction of the current stage's length already used. For example, in stage 1 with
     * stageLength 600 and gap 80, phaseTicks 650 gives 650 / 600 ≈ 1.08, which is inside the gap.
     */
    private float progress() {
        int start = (stage - 1) * (stageLength() + gap());
        return (float) (phaseTicks - start) / stageLength();
    }

    // === Stage lifecycle =================================================

    private void startStage(int trumpet) {
        // Body sizes use the scale, but never less than 0.2, so a tiny event still drops a visible
        // body.
        float s = Math.max(0.2F, scale);

        // Announce the trumpet to everyone in range with a blast, a title and a flash.
        SoundEventHolder blast = trumpet == 7
                ? new SoundEventHolder(ModSounds.TRUMPET_CHORD.get())
                : new SoundEventHolder(ModSounds.TRUMPET_BLASTS.get(trumpet - 1).get());
        // Translation keys follow the trumpet number, such as "title.sigilsofruin.trumpet.3" and
        // "...3.sub".
        Component title = Component.m_237115_("title.sigilsofruin.trumpet." + trumpet)
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
        Component sub = Component.m_237115_("title.sigilsofruin.trumpet." + trumpet + ".sub")
                .m_130944_(ChatFormatting.YELLOW, ChatFormatting.ITALIC);
        // Players up to 1.5 times the radius out receive the announcement, farther than the stage
        // effects, which use radius().
        for (ServerPlayer p : playersWithin(radius() * 1.5)) {
            p.m_6330_(blast.sound, SoundSource.MASTER, 1.6F, 1.0F);
            // The timings are in ticks: 15 to fade in, 80 to stay, 30 to fade out. They are sent
            // before the text packets.
            p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(15, 80, 30));
            p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(title));
            p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(sub));
            // The seventh trumpet gets a brighter, longer flash, 0.7 for 50 ticks against 0.5 for
            // 30, and the last flag is set for it alone.
            ModNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> p),
                    new FlashPacket(Vec3.m_82512_(origin), trumpet == 7 ? 0.7F : 0.5F, radius() * 2,
                            0xFFF0C8, trumpet == 7 ? 50 : 30, false, trumpet == 7));
            // Sets bit n for trumpet n; silence() later looks for all seven bits.
            witnessed.merge(p.m_20148_(), 1 << trumpet, (a, b) -> a | b);
        }

        // Stage 4 has no setup here; its work is done entirely in tickDarkness.
        switch (trumpet) {
            case 1 -> scorchJob = new RadialJob(origin, radius());
            case 2 -> launchMountain(s);
            case 3 -> launchWormwood(s);
            case 5 -> launchAbyssStar(s);
            case 6 -> raiseChains();
            case 7 -> startSeventh();
            default -> {}
        }
        // Logged at info level each time a trumpet sounds.
        SigilsOfRuin.LOGGER.info("The Seven Trumpets at {}: trumpet {} sounds", origin.m_123344_(), trumpet);
    }

    private void endStage(int trumpet) {
        // Only the falling body is removed when a stage ends.
        if (bodyId != null && level.m_8791_(bodyId) instanceof SkyBodyEntity b) b.m_146870_();
        // Cleared even when the entity could not be found, so a later stage never acts on a stale
        // body.
        bodyId = null;
        // Only the seventh stage owns child disasters that must be stopped.
        if (trumpet == 7) stopSeventh();
    }

    // === Stage 1 =========================================================

    private void tickHail(float f) {
        // No more hail once the stage's time has run out and the gap has begun.
        if (f > 1.0F) return;
        // Every second tick: two hail entities fall 50 to 70 blocks above each player, within 35
        // blocks sideways, plus one at 60 above a random column in the area.
        if (age % 2 == 0) {
            for (ServerPlayer p : playersWithin(radius())) {
                for (int i = 0; i < 2; i++) {
                    Vec3 at = p.m_20182_().m_82520_(
                            (random.m_188500_() - 0.5) * 70, 50 + random.m_188500_() * 20,
                            (random.m_188500_() - 0.5) * 70);
                    spawnHail(at);
                }
            }
            BlockPos col = DisasterUtil.randomColumn(random, origin, radius());
            spawnHail(new Vec3(col.m_123341_() + 0.5, origin.m_123342_() + 60, col.m_123343_() + 0.5));
        }
        // The scorched ground widens with the stage's progress.
        if (scorchJob != null && !scorchJob.done()) {
            // The reach grows with the stage: radius * min(1, f * 1.3) reaches the full radius at
            // f ≈ 0.77. Each column is handed to scorchColumn.
            scorchJob.advance(level, radius() * Math.min(1.0F, f * 1.3F), 1500, 5_000_000L,
                    this::scorchColumn);
        }
    }

    private void spawnHail(Vec3 at) {
        if (!level.m_46749_(BlockPos.m_274446_(at))) return;
        level.m_7967_(BurningHailEntity.create(level, at,
                new Vec3((random.m_188500_() - 0.5) * 0.25, -1.1, (random.m_188500_() - 0.5) * 0.25)));
    }

    /**
     * Called by scorchJob once per column. It edits the ground block, then the block above it.
     */
    private void scorchColumn(int x, int z, float d) {
        BlockChangeQueue q = queue();
        int ground = DisasterUtil.groundY(level, x, z, origin.m_123342_());
        // groundY reports Integer.MIN_VALUE when it finds no ground, and the column is then left
        // alone.
        if (ground == Integer.MIN_VALUE) return;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos(x, ground, z);
        BlockState g = level.m_8055_(m);

        // Only this one ground block type is replaced by scorched earth.
        if (g.m_60713_(Blocks.f_50440_)) {
            q.set(queueKey(), m, ModBlocks.SCORCHED_EARTH.get().m_49966_(),
                    BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET | BlockChangeQueue.FAST);
        }
        m.m_122178_(x, ground + 1, z);
        BlockState above = level.m_8055_(m);
        // Plants above the ground burn away, sometimes leaving fire behind.
        if (above.m_60819_().m_76178_() && (above.m_204336_(BlockTags.f_278411_) || above.m_204336_(BlockTags.f_13041_)
                || above.m_60713_(Blocks.f_50359_) || above.m_60713_(Blocks.f_50360_))) {
            // The choice depends only on the column and the event seed, so the same column always
            // picks the same replacement. floorMod keeps the remainder non-negative for negative
            // hashes, and one remainder in six picks the first block.
            long hash = Mth.m_14130_(x, 5, z) ^ seed;
            BlockState cinder = Math.floorMod(hash, 6L) == 0
                    ? Blocks.f_50083_.m_49966_() : Blocks.f_50016_.m_49966_();
            // The test matches only the exact state read above, so the edit applies only while
            // that block is unchanged.
            q.setIf(queueKey(), m, cinder, BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.SHAPES, s -> s == above, null);
        } else if (above.m_204336_(BlockTags.f_13106_) && Thirds.chosen(seed, x, z)) {
            // A third of the columns with a trunk burn their whole tree.
            burnTree(x, ground + 1, z);
        }
    }

    /** Chars the logs and burns the leaves in a 7x7 column above a trunk. */
    private void burnTree(int x, int baseY, int z) {
        // The queue is fetched once and reused for every block in the tree.
        BlockChangeQueue q = queue();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
        // The scan runs from the trunk base up to two blocks above the column's top, capped at 30
        // blocks, over a 7x7 square centred on the trunk.
        for (int y = baseY; y <= Math.min(top + 2, baseY + 30); y++) {
            for (int dx = -3; dx <= 3; dx++) {
                for (int dz = -3; dz <= 3; dz++) {
                    m.m_122178_(x + dx, y, z + dz);
                    BlockState s = level.m_8055_(m);
                    if (s.m_204336_(BlockTags.f_13106_)) {
                        BlockState charred = ModBlocks.CHARRED_LOG.get().m_49966_();
                        // Log orientation is copied onto the charred log when the original has the
                        // axis property.
                        if (s.m_61138_(RotatedPillarBlock.f_55923_)) {
                            charred = charred.m_61124_(RotatedPillarBlock.f_55923_, s.m_61143_(RotatedPillarBlock.f_55923_));
                        }
                        q.setIf(queueKey(), m, charred, BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET, st -> st == s, null);
                    } else if (s.m_204336_(BlockTags.f_13035_)) {
                        // About a quarter of the leaf blocks, chosen from position and seed,
                        // become the first block kind; the rest become the second.
                        BlockState ash = Math.floorMod(Mth.m_14057_(m) ^ seed, 4L) == 0
                                ? Blocks.f_50083_.m_49966_() : Blocks.f_50016_.m_49966_();
                        q.setIf(queueKey(), m, ash, BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.SHAPES, st -> st == s, null);
                    }
                }
            }
        }
    }

    // === Stages 2 and 3: falling bodies ==================================

    private void launchMountain(float s) {
        // The mountain tries for a broad body of water first. bodyOnWater records whether it found
        // one, and landBody chooses between steam and crater on that flag.
        Vec3 target = findWater(true);
        bodyOnWater = target != null;
        if (target == null) target = landTarget(40, 70);
        // waterStage is set before launch so landBody knows which body landed.
        waterStage = 2;
        // The body is 26 times the scale wide and falls over 40% of the stage, starting from up to
        // 220 blocks above the target.
        launchBody((start, aim, desc) -> BurningMountainEntity.create(level, start, aim, 26 * s, desc),
                target, 0.40F, 220);
    }

    /**
     * Wormwood accepts any water; failing that it picks land 30 to 60 blocks out, scaled.
     */
    private void launchWormwood(float s) {
        Vec3 target = findWater(false);
        bodyOnWater = target != null;
        if (target == null) target = landTarget(30, 60);
        waterStage = 3;
        // The last argument, 0 here and 1 for the abyss star, is passed on to
        // WormwoodStarEntity.create.
        launchBody((start, aim, desc) -> WormwoodStarEntity.create(level, start, aim, 9 * s, desc, 0),
                target, 0.30F, 240);
    }

    /**
     * Lets launchBody build mountains and stars the same way once it has chosen the start and
     * descent time.
     */
    private interface BodyFactory { SkyBodyEntity create(Vec3 start, Vec3 target, int descent); }

    /**
     * The star always targets land. Its landing point becomes the abyss centre before launch, and
     * tickAbyss reads it when the impact time comes.
     */
    private void launchAbyssStar(float s) {
        Vec3 target = landTarget(25, 45);
        abyss = BlockPos.m_274446_(target);
        launchBody((start, aim, desc) -> WormwoodStarEntity.create(level, start, aim, 7 * s, desc, 1),
                target, 0.22F, 200);
    }

    /**
     * The body's spawn point lies on a line through the target from a random direction. The entity
     * gets its descent time, and bodyImpactAt is set from the game time now.
     */
    private void launchBody(BodyFactory f, Vec3 target, float descentFraction, double height) {
        // The body comes in on a slant from a random direction.
        double el = Math.toRadians(32 + random.m_188500_() * 12);
        double az = random.m_188500_() * Math.PI * 2;
        // Unit vector of travel, pointing downward (y is -sin(el)) and toward the target.
        Vec3 dir = new Vec3(-Math.sin(az) * Math.cos(el), -Math.sin(el), Math.cos(az) * Math.cos(el));
        // Keep the start below the build limit.
        double h = Math.max(30, Math.min(height, level.m_151558_() - 12 - target.f_82480_));
        // The slant distance puts the spawn h blocks above the target: at 40 degrees, sin ≈ 0.643,
        // so 220 / 0.643 ≈ 342 blocks.
        double slant = h / Math.sin(el);
        Vec3 spawn = target.m_82546_(dir.m_82490_(slant));
        // The fall time is a share of the stage, with at least 40 ticks; for example 600 * 0.40 =
        // 240 ticks for the mountain.
        int descent = Math.max(40, Math.round(stageLength() * descentFraction));
        SkyBodyEntity e = f.create(spawn, target, descent);
        // The owner is set before the entity is added to the level.
        e.setOwner(id);
        level.m_7967_(e);
        bodyId = e.m_20148_();
        bodyTarget = target;
        bodyImpactAt = level.m_46467_() + descent;
        bodyLanded = false;
    }

    private void tickFallingBody(float f) {
        // Landing is triggered once, by game time, so it happens even if the entity was removed
        // early.
        if (!bodyLanded && bodyTarget != null && level.m_46467_() >= bodyImpactAt) {
            bodyLanded = true;
            landBody();
        }
        // The turning water spreads out from the centre over six seconds after impact.
        if (waterJob != null && !waterJob.done()) {
            // Sweep is the fraction of the radius reached: 60 ticks after impact gives 60 / 120 =
            // 0.5 of the radius.
            float sweep = Math.min(1.0F, (level.m_46467_() - bodyImpactAt) / 120F);
            waterJob.advance(level, radius() * sweep, 1200, 5_000_000L, this::waterColumn);
        }
    }

    private void landBody() {
        // The sky entity is removed at impact; the crater, steam and plume stand in for it from
        // here.
        if (bodyId != null && level.m_8791_(bodyId) instanceof SkyBodyEntity e) e.m_146870_();
        bodyId = null;
        Vec3 at = bodyTarget;
        // waterStage is 2 only for the mountain, so every other case is treated as wormwood.
        boolean mountain = waterStage == 2;
        float s = Math.max(0.2F, scale);

        int rgb = mountain ? 0xFF6A3A : 0xC8E4FF;
        // The mountain gets a hotter tint, a stronger flash, a deeper impact sound and a longer,
        // stronger shake than wormwood.
        ModNetwork.flash(level, at, mountain ? 0.75f : 0.6f, 500f, rgb, 40, false);
        ModNetwork.delayedSound(level, at, ModSounds.COLOSSAL_IMPACT.get(),
                8f, mountain ? 0.5f : 0.8f, 900);
        ModNetwork.shake(level, at, mountain ? 0.9F : 0.6F, radius() * 1.5F, mountain ? 100 : 60);

        if (bodyOnWater) {
            ModNetwork.fx(level, FxPacket.Kind.STEAM, at, Vec3.f_82478_,
                    mountain ? 26f : 12f, 1.0f, 600);
            playSoundAt(at, ModSounds.STEAM_BURST.get(), 10f, 0.5f);
        } else {
            // On land the body leaves a crater.
            Impacts.crater(level, queueKey(), at, mountain ? 14 * s : 6 * s,
                    mountain ? 9 * s : 4 * s, random, true, 0);
            ModNetwork.fx(level, FxPacket.Kind.METEOR_IMPACT, at, Vec3.f_82478_,
                    mountain ? 14f : 6f, 2.0f, 600);
        }

        if (mountain) {
            // A plume at the mountain's impact point, lasting 1600 ticks and facing a random
            // direction.
            PlumeEntity plume = PlumeEntity.create(level, at.f_82479_, at.f_82480_, at.f_82481_,
                    2, 0.6F * s, 1600, random.m_188501_() * 6.2831855F);
            plume.setOwner(id);
            level.m_7967_(plume);
            // A third of the sea creatures in range die.
            AABB box = new AABB(Vec3.m_82512_(origin), Vec3.m_82512_(origin)).m_82377_(radius(), 64, radius());
            for (WaterAnimal w : level.m_6443_(WaterAnimal.class, box,
                    e -> e.m_6084_() && Thirds.chosen(seed, e.m_20148_()))) {
                w.m_6074_();
            }
        } else {
            // Six to ten wormwood items scatter from the impact.
            for (int i = 0; i < 6 + random.m_188503_(5); i++) {
                ItemEntity ie = new ItemEntity(level,
                        at.f_82479_ + (random.m_188500_() - 0.5) * 6, at.f_82480_ + 2,
                        at.f_82481_ + (random.m_188500_() - 0.5) * 6,
                        new ItemStack(ModItems.WORMWOOD.get()));
                ie.m_20334_((random.m_188500_() - 0.5) * 0.3, 0.4, (random.m_188500_() - 0.5) * 0.3);
                level.m_7967_(ie);
            }
        }

        // The turning water starts from the event centre, not from the impact point.
        waterJob = new RadialJob(origin, radius());
    }

    /**
     * Called once per column by waterJob. It walks down from the surface and turns matching water
     * in that column.
     */
    private void waterColumn(int x, int z, float d) {
        // Only a third of the water turns, in 8x8 patches.
        if (!Thirds.chosen(seed + waterStage, x >> 3, z >> 3)) return;
        // This is the top block of the column, one below the surface height.
        int surface = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // Mountain stage 2 uses crimson water and every other stage bitter water, placed as a
        // block state.
        BlockState into = (waterStage == 2 ? ModFluids.CRIMSON_WATER : ModFluids.BITTER_WATER)
                .get().m_76145_().m_76188_();
        // Scans at most 32 blocks down and stops above the world's minimum height.
        for (int y = surface, n = 0; y > level.m_141937_() && n < 32; y--, n++) {
            m.m_122178_(x, y, z);
            BlockState s = level.m_8055_(m);
            if (s.m_60713_(Blocks.f_49990_)) {
                // Only water blocks passing this fluid test are replaced. The setIf test repeats
                // it when the edit is applied.
                if (s.m_60819_().m_76170_()) {
                    queue().setIf(queueKey(), m, into, BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.SHAPES,
                            t -> t.m_60713_(Blocks.f_49990_) && t.m_60819_().m_76170_(), null);
                }
            } else if (!s.m_60795_() || n != 0) break;
        }
    }

    /**
     * The nearest water surface more than 12 blocks from the centre. Any water is enough for
     * wormwood; the mountain needs a broad body of water.
     */
    private Vec3 findWater(boolean large) {
        // Samples the area on a 6-block grid inside the radius. It collects the water surfaces,
        // then takes the nearest one more than 12 blocks from the centre, or null if none
        // qualifies.
        Vec3 best = null;
        double bestD = Double.MAX_VALUE;
        int step = 6;
        int r = Math.round(radius());
        List<int[]> spots = new ArrayList<>();
        for (int dx = -r; dx <= r; dx += step) {
            for (int dz = -r; dz <= r; dz += step) {
                if (dx * dx + dz * dz > r * r) continue;
                int x = origin.m_123341_() + dx, z = origin.m_123343_() + dz;
                // surfaceY reports Integer.MIN_VALUE when there is no surface.
                int y = DisasterUtil.surfaceY(level, x, z, Heightmap.Types.WORLD_SURFACE);
                if (y != Integer.MIN_VALUE && level.m_6425_(new BlockPos(x, y - 1, z)).m_205070_(FluidTags.f_13131_)) {
                    spots.add(new int[] {x, y - 1, z});
                }
            }
        }
        for (int[] s : spots) {
            if (large) {
                // Require at least nine water samples within 20 blocks.
                int span = 0;
                for (int[] t : spots) {
                    // Counts samples within 20 blocks (20² = 400), the sample itself included.
                    // With a 6-block grid that is about nine cells of water.
                    if ((t[0] - s[0]) * (t[0] - s[0]) + (t[2] - s[2]) * (t[2] - s[2]) <= 400) span++;
                }
                if (span < 9) continue;
            }
            double dist = Math.hypot(s[0] - origin.m_123341_(), s[2] - origin.m_123343_());
            // Not right at the centre.
            if (dist > 12 && dist < bestD) {
                bestD = dist;
                // The target is the water block's centre, one block above its surface block.
                best = new Vec3(s[0] + 0.5, s[1] + 1, s[2] + 0.5);
            }
        }
        return best;
    }

    /**
     * Up to 16 random tries on a ring lo to hi blocks out, scaled by at least 0.25. The first
     * column with ground wins.
     */
    private Vec3 landTarget(double lo, double hi) {
        double s = Math.max(0.25, scale);
        for (int i = 0; i < 16; i++) {
            double a = random.m_188500_() * Math.PI * 2;
            double d = (lo + random.m_188500_() * (hi - lo)) * s;
            int x = (int) Math.floor(origin.m_123341_() + 0.5 + Math.cos(a) * d);
            int z = (int) Math.floor(origin.m_123343_() + 0.5 + Math.sin(a) * d);
            int y = DisasterUtil.groundY(level, x, z, origin.m_123342_());
            if (y != Integer.MIN_VALUE) return new Vec3(x + 0.5, y + 1, z + 0.5);
        }
        // If every try fails, the target falls back to lo * s blocks east of the centre, on the x
        // axis, without a ground check.
        return Vec3.m_82539_(origin).m_82520_(lo * s, 0, 0);
    }

    // === Stage 4 =========================================================

    private void tickDarkness() {
        // Periodically spawn a monster near each player that has fewer than eight around.
        if (age % Math.max(20, Math.round(300 * durationScale)) != 0) return;
        // Only players inside the radius get monsters, and at most one each per interval.
        for (ServerPlayer p : playersWithin(radius())) {
            // A player who already has eight or more monsters within 32 blocks is skipped.
            int nearbyMonsters = level.m_45976_(Monster.class, p.m_20191_().m_82400_(32)).size();
            if (nearbyMonsters >= 8) continue;
            for (int tries = 0; tries < 6; tries++) {
                double a = random.m_188500_() * Math.PI * 2;
                // Spawn spots lie 16 to 38 blocks from the player, with ground found near the
                // player's height.
                double d = 16 + random.m_188500_() * 22;
                int x = (int) Math.floor(p.m_20185_() + Math.cos(a) * d);
                int z = (int) Math.floor(p.m_20189_() + Math.sin(a) * d);
                int y = DisasterUtil.groundY(level, x, z, (int) p.m_146904_());
                if (y == Integer.MIN_VALUE) continue;
                BlockPos at = new BlockPos(x, y + 1, z);
                // Needs two air blocks, at the spawn spot and the one above it.
                if (!level.m_8055_(at).m_60795_() || !level.m_8055_(at.m_7494_()).m_60795_()) continue;
                // One of three monster types, picked evenly.
                EntityType<? extends Mob> kind = switch (random.m_188503_(3)) {
                    case 0 -> EntityType.f_20479_;
                    case 1 -> EntityType.f_20458_;
                    default -> EntityType.f_20558_;
                };
                Mob mob = kind.m_20615_(level);
                if (mob != null) {
                    mob.m_7678_(x + 0.5, y + 1, z + 0.5, random.m_188501_() * 360, 0);
                    // Finalised as an EVENT spawn. These monsters are not added to mobs, so they
                    // are neither capped by maxTrumpetMobs nor removed by silence or cleanup.
                    mob.m_6518_(level, level.m_6436_(at), MobSpawnType.EVENT, null, null);
                    level.m_7967_(mob);
                }
                // The loop ends after the first spot that passes, even if creating the mob
                // returned null.
                break;
            }
        }
    }

    // === Stage 5 =========================================================

    private void tickAbyss(float f) {
        // Same time-based landing as the falling bodies, but the landing opens the abyss instead.
        if (!bodyLanded && bodyTarget != null && level.m_46467_() >= bodyImpactAt) {
            bodyLanded = true;
            openAbyss();
        }
        if (shaftJob != null && !shaftJob.done()) {
            // The shaft job covers a fixed radius of 9.5 blocks round the abyss, independent of
            // scale, and is handed to shaftColumn.
            shaftJob.advance(level, 9.5F, 24, 4_000_000L, this::shaftColumn);
            if (shaftJob.done()) {
                // Done is checked right after advance, so the smoke is spawned on the tick the
                // shaft finishes, at the surface above the abyss centre.
                int top = level.m_6924_(Heightmap.Types.WORLD_SURFACE, abyss.m_123341_(), abyss.m_123343_());
                // The smoke plume lasts through the rest of the event.
                PlumeEntity smoke = PlumeEntity.create(level,
                        abyss.m_123341_() + 0.5, top, abyss.m_123343_() + 0.5,
                        3, Math.max(0.4F, scale), phaseLengths[1] + phaseLengths[2],
                        random.m_188501_() * 6.2831855F);
                smoke.setOwner(id);
                level.m_7967_(smoke);
                // The id is kept so silence, cleanup and ownsEntity can find the smoke.
                smokeId = smoke.m_20148_();
            }
        }
    }

    private void openAbyss() {
        if (bodyId != null && level.m_8791_(bodyId) instanceof SkyBodyEntity e) e.m_146870_();
        bodyId = null;
        Vec3 at = Vec3.m_82539_(abyss);
        // The shaft is centred on the abyss, not on the event origin.
        shaftJob = new RadialJob(abyss, 9.5F);
        ModNetwork.flash(level, at, 0.6f, 500f, 0xFF7A3A, 40, false);
        ModNetwork.delayedSound(level, at, ModSounds.ABYSS_OPEN.get(), 10f, 0.6f, 900);
        ModNetwork.shake(level, at, 0.9F, radius(), 80);
        ModNetwork.fx(level, FxPacket.Kind.ABYSS_BURST, at, Vec3.f_82478_, 8f, 1.0f, 600);
    }

    /**
     * Columns within 6.5 blocks are cleared down to the floor, five above the world's minimum
     * height. The ring from 6.5 to 9.5 is lined down to the same floor.
     */
    private void shaftColumn(int x, int z, float d) {
        BlockChangeQueue q = queue();
        int top = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
        int floor = level.m_141937_() + 5;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();

        if (d <= 6.5F) {
            // The shaft: a clean hole down to near the bottom of the world.
            for (int y = top; y > floor; y--) {
                m.m_122178_(x, y, z);
                // Only blocks that are not air are queued, so empty space adds nothing to the
                // queue.
                if (!level.m_8055_(m).m_60795_()) {
                    q.set(queueKey(), m, Blocks.f_50016_.m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET | BlockChangeQueue.FAST);
                }
            }
            m.m_122178_(x, floor, z);
            // The test leaves one specific block type in place at the floor.
            q.setIf(queueKey(), m, Blocks.f_50134_.m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                    s -> !s.m_60713_(Blocks.f_50752_), null);
            // Fire on the floor.
            if (Math.floorMod(Mth.m_14130_(x, floor, z) ^ seed, 3L) != 0) {
                q.setIf(queueKey(), m.m_7494_(), Blocks.f_50083_.m_49966_(),
                        BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.SHAPES, s -> true, null);
            }
        } else {
            // Outside the shaft, the wall is lined with abyssal stone.
            BlockState stone = ModBlocks.ABYSSAL_STONE.get().m_49966_();
            // The whole column, from just below its surface down to the floor, is queued for
            // abyssal stone except for the one excluded block type.
            for (int y = top - 1; y >= floor; y--) {
                m.m_122178_(x, y, z);
                q.setIf(queueKey(), m, stone, BlockChangeQueue.Kind.DESTRUCTIVE, BlockChangeQueue.QUIET,
                        s -> !s.m_60713_(Blocks.f_50752_), null);
            }
        }
    }

    private void tickLocusts(float rate) {
        // Pre-decrement: the body runs when the timer reaches 0 or below.
        if (--spawnTimer > 0) return;
        // Interval is max(20, 100 * durationScale / rate): 100 ticks at rate 1 and 200 at rate
        // 0.5, with scale 1.
        spawnTimer = Math.max(20, Math.round(100 * durationScale / rate));
        int top = level.m_6924_(Heightmap.Types.WORLD_SURFACE, abyss.m_123341_(), abyss.m_123343_());
        // Three to five locusts per wave, stopping early once the live count reaches
        // maxTrumpetMobs.
        for (int i = 0; i < 3 + random.m_188503_(3) && mobs.size() < SorConfig.COMMON.maxTrumpetMobs.get(); i++) {
            AbyssalLocustEntity locust = ModEntities.ABYSSAL_LOCUST.get().m_20615_(level);
            // If the entity cannot be created, the method returns before the swarm sound.
            if (locust == null) return;
            locust.m_7678_(abyss.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 6,
                    top + 1 + random.m_188500_() * 4,
                    abyss.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 6,
                    random.m_188501_() * 360, 0);
            // Home is the shaft's surface top, set before binding and adding the locust.
            locust.setHome(new BlockPos(abyss.m_123341_(), top, abyss.m_123343_()));
            EventMobs.bind(locust, id);
            level.m_7967_(locust);
            mobs.add(locust.m_20148_());
        }
        broadcastSound(Vec3.m_82512_(abyss).m_82520_(0, 10, 0), 120,
                ModSounds.LOCUST_SWARM.get(), 4.0F, 0.7F);
    }

    // === Stage 6 =========================================================

    private void raiseChains() {
        // Cleared first so a restarted stage does not keep the old positions.
        chains.clear();
        // Four chains on a square around the centre, at a random angle.
        double a = random.m_188500_() * Math.PI / 2;
        // The chains stand 22 blocks out, times the scale but never less than 0.3 of it.
        double d = 22 * Math.max(0.3, scale);
        for (int i = 0; i < 4; i++) {
            double aa = a + i * Math.PI / 2;
            int x = (int) Math.floor(origin.m_123341_() + 0.5 + Math.cos(aa) * d);
            int z = (int) Math.floor(origin.m_123343_() + 0.5 + Math.sin(aa) * d);
            int y = DisasterUtil.groundY(level, x, z, origin.m_123342_());
            // A point with no ground is dropped, so there can be fewer than four chains.
            if (y == Integer.MIN_VALUE) continue;
            BlockPos p = new BlockPos(x, y + 1, z);
            chains.add(p);
            // Only placed into air or replaceable blocks without fluid.
            queue().setIf(queueKey(), p, ModBlocks.BOUND_CHAIN.get().m_49966_(),
                    BlockChangeQueue.Kind.HARMLESS, BlockChangeQueue.SHAPES,
                    s -> s.m_60795_() || (s.m_247087_() && s.m_60819_().m_76178_()), null);
        }
        // Riders start coming out of the chains 110 ticks later.
        chainsSnapAt = level.m_46467_() + 110;
        // With the timer at 0, the first wave of riders comes as soon as the chains snap.
        riderTimer = 0;
    }

    private void tickRiders() {
        // Riders come only after the snap time and before the stage's time runs out; chainsSnapAt
        // stays -1 until chains are raised.
        if (chainsSnapAt < 0 || level.m_46467_() < chainsSnapAt || progress() > 1.0F) return;
        if (--riderTimer > 0) return;
        // Waves come every 140 ticks at scale 1, with at least 20 ticks between them.
        riderTimer = Math.max(20, Math.round(140 * durationScale));
        for (BlockPos c : chains) {
            // One rider per chain per wave, stopping at the mob cap or at the first chain whose
            // position fails the level check.
            if (mobs.size() >= SorConfig.COMMON.maxTrumpetMobs.get() || !level.m_46749_(c)) break;
            AbyssalRiderEntity rider = ModEntities.ABYSSAL_RIDER.get().m_20615_(level);
            if (rider == null) return;
            // Riders spawn at the chain's height, offset 0.5 to 2.5 blocks in x and z.
            rider.m_7678_(c.m_123341_() + 0.5 + random.m_188500_() * 2, c.m_123342_(),
                    c.m_123343_() + 0.5 + random.m_188500_() * 2, random.m_188501_() * 360, 0);
            EventMobs.bind(rider, id);
            level.m_7967_(rider);
            mobs.add(rider.m_20148_());
            level.m_8767_(ModParticles.SULFUR_SMOKE.get(), c.m_123341_() + 0.5, c.m_123342_() + 1,
                    c.m_123343_() + 0.5, 20, 1.0, 1.0, 1.0, 0.02);
        }
    }

    // === Stage 7 =========================================================

    private void startSeventh() {
        // A supercell and an earthquake run as children, each fitted to the stage's length.
        float s = Math.max(0.2F, scale);
        // Both children are created at level 3 with new random ids and the same origin and scale.
        // The seed is varied by a different constant for each child.
        storm = DisasterType.SUPERCELL.create(3);
        storm.setup(level, UUID.randomUUID(), origin, 3, s, null, seed ^ 0x57L);
        quake = DisasterType.EARTHQUAKE.create(3);
        quake.setup(level, UUID.randomUUID(), origin, 3, s, null, seed ^ 0x9AL);
        for (Disaster child : List.of(storm, quake)) {
            // Each child's duration scale is set so its whole run fits the stage. For example, a
            // 600-tick stage and a child total of 1200 ticks gives 0.5. This is set after setup
            // and before onStart.
            child.setDurationScale((float) stageLength() / Math.max(1, child.totalTicks()));
            child.onStart();
        }
    }

    private void tickSeventh() {
        // Children are ticked directly from here, one after the other, while they have not reached
        // END.
        for (Disaster child : new Disaster[] {storm, quake}) {
            if (child == null || child.phase() == Phase.END) continue;
            try {
                child.tick();
            } catch (RuntimeException e) {
                SigilsOfRuin.LOGGER.error("The Seventh Trumpet's {} failed", child.type().m_7912_(), e);
                // A child that throws is force-ended, and the error is logged with its type.
                child.forceEnd();
            }
        }
        // Hailstones fall around every player during the stage.
        if (progress() <= 1.0F && age % 3 == 0) {
            for (ServerPlayer p : playersWithin(radius())) {
                Vec3 at = p.m_20182_().m_82520_((random.m_188500_() - 0.5) * 50,
                        40 + random.m_188500_() * 15, (random.m_188500_() - 0.5) * 50);
                if (level.m_46749_(BlockPos.m_274446_(at))) {
                    level.m_7967_(HailstoneEntity.falling(level, at, new Vec3(0, -1.3, 0),
                            random.m_188503_(3) == 0 ? 2 : 1));
                }
            }
        }
    }

    private void stopSeventh() {
        for (Disaster child : new Disaster[] {storm, quake}) {
            if (child == null) continue;
            // The child's pending block edits are dropped by its id before cleanup runs.
            queue().dropPendingEdits(child.id());
            try { child.cleanup(); } catch (RuntimeException e) {
                SigilsOfRuin.LOGGER.error("Could not stop the Seventh Trumpet's {}", child.type().m_7912_(), e);
            }
            // forceEnd runs even if cleanup threw.
            child.forceEnd();
        }
        // Cleared so children() and saveExtra no longer report the children.
        storm = null;
        quake = null;
    }

    // === Close ===========================================================

    private void silence() {
        // Every tracked locust and rider still found as a Mob is removed through EventMobs.vanish.
        for (UUID u : mobs) {
            if (level.m_8791_(u) instanceof Mob m) EventMobs.vanish(m);
        }
        mobs.clear();
        if (smokeId != null && level.m_8791_(smokeId) instanceof PlumeEntity s) s.m_146870_();
        smokeId = null;
        // The end sound plays for the whole area.
        broadcastSound(Vec3.m_82512_(origin), radius() * 1.5,
                ModSounds.END.get(type).get(), 4.0F, 0.6F);
        for (ServerPlayer p : playersWithin(radius() * 1.2)) {
            p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(20, 80, 40));
            // An empty title with a subtitle shows the silence text alone.
            p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237119_()));
            p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(
                    Component.m_237115_("title.sigilsofruin.silence")
                            .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC)));
            ModCriteria.DISASTER.trigger(p, "silence", type);
            // 0xFE has bits 1 to 7 set (2 + 4 + ... + 128 = 254), so the award needs every
            // trumpet, all heard by this player.
            if (witnessed.getOrDefault(p.m_20148_(), 0) == 0xFE) { // bits for 1..7
                ModCriteria.DISASTER.trigger(p, "all_trumpets", type);
            }
        }
    }

    // === Debug / query ===================================================

    /** Jumps to the start of stage n (1..7). */
    public void jumpToStage(int n) {
        // n is clamped to 1 to 7.
        n = Mth.m_14045_(n, 1, 7);
        endStage(stage);
        phase = Phase.PEAK;
        // Setting stage to n - 1 makes the next tickPeak see a new index and call startStage(n).
        // Because endStage ran first, the old stage's body and children are already gone.
        phaseTicks = (n - 1) * (stageLength() + gap());
        stage = n - 1;
    }

    public int stage() { return stage; }

    /**
     * Returns the live list itself, not a copy.
     */
    public List<UUID> eventMobs() { return mobs; }

    @Override
    public List<Disaster> children() {
        // Holds at most two entries, and only during the seventh stage.
        List<Disaster> out = new ArrayList<>(2);
        if (storm != null) out.add(storm);
        if (quake != null) out.add(quake);
        return out;
    }

    @Override
    public float fxExtra() {
        return switch (phase) {
            case BUILDUP -> 0.0F;
            // Stage number plus the progress through it.
            case PEAK -> stage + Math.min(0.999F, Math.max(0.0F, progress()));
            default -> 8.0F;
        };
    }

    @Override
    public int skyColor() {
        return switch (phase) {
            case DECAY -> 0xFFE2A0;
            // Peak uses the current stage's row; build-up and end use row 0.
            default -> STAGE_SKY[phase == Phase.PEAK ? stage : 0][0];
        };
    }

    @Override
    public int fogColor() {
        return phase == Phase.DECAY ? 0xF4DCA0 : STAGE_SKY[phase == Phase.PEAK ? stage : 0][1];
    }

    @Override
    public float fogDensity() {
        // Decay fog is a thin fixed value; otherwise the density follows the same indexing as the
        // colours.
        return phase == Phase.DECAY ? 0.06F : STAGE_FOG[phase == Phase.PEAK ? stage : 0];
    }

    @Override
    public float shakeStrength() {
        // Strong shaking only during the seventh stage.
        return phase == Phase.PEAK && stage == 7 ? 0.35F : 0.03F;
    }

    @Override
    public float visualStrength() {
        // During decay the strength falls linearly from 1 to 0.5; halfway through decay gives
        // 0.75.
        return phase == Phase.DECAY
                ? 1.0F - 0.5F * phaseTicks / Math.max(1, phaseLengths[2])
                : super.visualStrength();
    }

    @Override
    public boolean ownsEntity(UUID entity) {
        // Only the current sky body and the abyss smoke are claimed; plumes from impacts and
        // spawned mobs are not.
        return entity.equals(bodyId) || entity.equals(smokeId);
    }

    @Override
    public void cleanup() {
        // endStage removes any body and stops the seventh stage's children first.
        endStage(stage);
        for (UUID u : mobs) {
            if (level.m_8791_(u) instanceof Mob m) EventMobs.vanish(m);
        }
        mobs.clear();
        if (smokeId != null && level.m_8791_(smokeId) instanceof PlumeEntity s) s.m_146870_();
        // The chains are removed again.
        for (BlockPos c : chains) {
            // A chain is removed only if its position passes the level check and still holds a
            // chain block, so a block later put there is kept.
            if (level.m_46749_(c) && level.m_8055_(c).m_60713_(ModBlocks.BOUND_CHAIN.get())) {
                queue().set(queueKey(), c, Blocks.f_50016_.m_49966_(), BlockChangeQueue.Kind.RESTORE);
            }
        }
    }

    @Override
    public String debugInfo() {
        // Progress is clamped to 0 to 100 percent for display, since progress() runs past 1 during
        // gaps.
        return String.format(Locale.ROOT, "stage %d (%.0f%%), mobs %d%s%s",
                stage, Math.max(0, Math.min(1, progress())) * 100, mobs.size(),
                storm != null ? ", storm+quake" : "",
                abyss != null ? ", abyss at " + abyss.m_123344_() : "");
    }

    // === Persistence =====================================================

    @Override
    protected void saveExtra(CompoundTag tag) {
        // The stage is saved so that after a reload tickPeak does not run startStage again.
        tag.m_128405_("Stage", stage);
        if (scorchJob != null) tag.m_128365_("Scorch", scorchJob.save());
        if (bodyId != null) tag.m_128362_("Body", bodyId);
        // bodyTarget is written as three doubles, and loadExtra tests only "BX" to decide whether
        // it exists.
        if (bodyTarget != null) {
            tag.m_128347_("BX", bodyTarget.f_82479_);
            tag.m_128347_("BY", bodyTarget.f_82480_);
            tag.m_128347_("BZ", bodyTarget.f_82481_);
        }
        tag.m_128356_("BodyAt", bodyImpactAt);
        tag.m_128379_("BodyLanded", bodyLanded);
        tag.m_128379_("BodyWater", bodyOnWater);
        if (waterJob != null) tag.m_128365_("Water", waterJob.save());
        tag.m_128405_("WaterStage", waterStage);
        if (abyss != null) tag.m_128356_("Abyss", abyss.m_121878_());
        if (shaftJob != null) tag.m_128365_("Shaft", shaftJob.save());
        if (smokeId != null) tag.m_128362_("Smoke", smokeId);
        // Chain positions are stored as packed longs and unpacked in the same order on load.
        tag.m_128388_("Chains", chains.stream().mapToLong(BlockPos::m_121878_).toArray());
        tag.m_128356_("SnapAt", chainsSnapAt);
        // Each child saves its own full state, which loadChild reads back.
        if (storm != null) tag.m_128365_("Storm", storm.save());
        if (quake != null) tag.m_128365_("Quake", quake.save());
        ListTag list = new ListTag();
        // Each UUID is stored as an int array tag, which matches the TAG_INT_ARRAY type read in
        // loadExtra.
        mobs.forEach(u -> list.add(NbtUtils.m_129226_(u)));
        tag.m_128365_("Mobs", list);
        CompoundTag w = new CompoundTag();
        // Keys are UUID strings and values are the trumpet bitmasks.
        witnessed.forEach((u, bits) -> w.m_128405_(u.toString(), bits));
        tag.m_128365_("Witnessed", w);
    }

    @Override
    protected void loadExtra(CompoundTag tag) {
        // Keys that are missing read back as defaults, so an old tag leaves the stage at 0 and the
        // ids null.
        stage = tag.m_128451_("Stage");
        scorchJob = tag.m_128441_("Scorch") ? RadialJob.load(tag.m_128469_("Scorch")) : null;
        bodyId = tag.m_128403_("Body") ? tag.m_128342_("Body") : null;
        bodyTarget = tag.m_128441_("BX")
                ? new Vec3(tag.m_128459_("BX"), tag.m_128459_("BY"), tag.m_128459_("BZ")) : null;
        // A missing "BodyAt" reads as 0 rather than -1.
        bodyImpactAt = tag.m_128454_("BodyAt");
        bodyLanded = tag.m_128471_("BodyLanded");
        bodyOnWater = tag.m_128471_("BodyWater");
        waterJob = tag.m_128441_("Water") ? RadialJob.load(tag.m_128469_("Water")) : null;
        waterStage = tag.m_128451_("WaterStage");
        abyss = tag.m_128441_("Abyss") ? BlockPos.m_122022_(tag.m_128454_("Abyss")) : null;
        shaftJob = tag.m_128441_("Shaft") ? RadialJob.load(tag.m_128469_("Shaft")) : null;
        smokeId = tag.m_128403_("Smoke") ? tag.m_128342_("Smoke") : null;
        chains.clear();
        for (long l : tag.m_128467_("Chains")) chains.add(BlockPos.m_122022_(l));
        chainsSnapAt = tag.m_128454_("SnapAt");
        storm = loadChild(tag, "Storm", DisasterType.SUPERCELL);
        quake = loadChild(tag, "Quake", DisasterType.EARTHQUAKE);
        mobs.clear();
        // Only int array entries are read back as mobs.
        for (Tag t : tag.m_128437_("Mobs", Tag.TAG_INT_ARRAY)) mobs.add(NbtUtils.m_129233_(t));
        witnessed.clear();
        CompoundTag w = tag.m_128469_("Witnessed");
        for (String k : w.m_128431_()) {
            // Keys that are not valid UUIDs are skipped.
            try { witnessed.put(UUID.fromString(k), w.m_128451_(k)); } catch (IllegalArgumentException ignored) {}
        }
    }

    /**
     * Rebuilds a child at level 3 and loads its saved state into it; returns null when the key is
     * absent.
     */
    private Disaster loadChild(CompoundTag tag, String key, DisasterType childType) {
        if (!tag.m_128441_(key)) return null;
        Disaster d = childType.create(3);
        d.load(level, tag.m_128469_(key));
        return d;
    }

    /**
     * Holds the one blast sound so both branches in startStage produce the same type.
     */
    private record SoundEventHolder(SoundEvent sound) {}
}
