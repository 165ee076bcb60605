package com.norvino.sigilsofruin.disaster.impl;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.DisasterUtil;
import com.norvino.sigilsofruin.disaster.Skippable;
import com.norvino.sigilsofruin.entity.TerrakarEntity;
import com.norvino.sigilsofruin.entity.TitanEntity;
import com.norvino.sigilsofruin.entity.VolthyraxEntity;
import com.norvino.sigilsofruin.network.CutscenePacket;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.network.TitanFxPacket;
import com.norvino.sigilsofruin.network.TitanStatePacket;
import com.norvino.sigilsofruin.network.TitleCardPacket;
import com.norvino.sigilsofruin.registry.ModCriteria;
import com.norvino.sigilsofruin.registry.ModEntities;
import com.norvino.sigilsofruin.titan.CutsceneGuard;
import com.norvino.sigilsofruin.titan.TitanActor;
import com.norvino.sigilsofruin.titan.TitanAnimMeta;
import com.norvino.sigilsofruin.titan.TitanArena;
import com.norvino.sigilsofruin.titan.TitanEffects;
import com.norvino.sigilsofruin.titan.TitanGeometry;
import com.norvino.sigilsofruin.titan.TitanHarm;
import com.norvino.sigilsofruin.titan.TitanKind;
import com.norvino.sigilsofruin.titan.TitanOutcome;
import com.norvino.sigilsofruin.titan.TitanPhase;
import com.norvino.sigilsofruin.titan.TitanScript;
import com.norvino.sigilsofruin.titan.terrain.FloodOp;
import com.norvino.sigilsofruin.titan.terrain.RecedeOp;
import com.norvino.sigilsofruin.titan.terrain.TerrainCtx;
import com.norvino.sigilsofruin.titan.terrain.TerrainJobs;
import com.norvino.sigilsofruin.titan.terrain.TerrainOp;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.stats.Stats;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/**
 * The titans' duel: two scripted titans fight across an arena around the
 * origin. The server drives the script, the actors and the terrain; clients
 * render the puppet entities and the effects around them.
 */
public class TitansDisaster extends Disaster implements Skippable {

    /** Normal, bruised, storm, black, clearing, and golden. */
    public static final int SKY_NORMAL = 0, SKY_BRUISED = 1, SKY_STORM = 2, SKY_BLACK = 3,
            SKY_CLEARING = 4, SKY_GOLDEN = 5;

    // [sky, fog] packed colours, one row per sky mood.
    private static final int[][] SKY = {
            {0x5A4A66, 0x4E4458},   // normal
            {0x5A4A66, 0x4E4458},   // bruised
            {0x2E3444, 0x2A2E3A},
            {0x0C0C14, 0x101018},
            {0x8C94A8, 0x8A8E9A},
            {0xC8A878, 0xB09878}
    };
    /**
     * Extra fog per sky mood, indexed like SKY; fogDensity adds up to 0.15 more as escalation
     * rises. Keep this array, SKY and the SKY_ constants the same length, since each lookup clamps
     * against its own array.
     */
    private static final float[] SKY_FOG = {0.1f, 0.22f, 0.35f, 0.5f, 0.12f, 0.15f};

    // ---- state ----------------------------------------------------------

    public TitanKind winner = TitanKind.TERRAKAR;
    /**
     * When set, this overrides the configured forced outcome in onStart; it is saved under
     * "Forced".
     */
    @Nullable
    public TitanKind forcedWinner;

    public final TitanActor terrakar = new TitanActor(TitanKind.TERRAKAR);
    public final TitanActor volthyrax = new TitanActor(TitanKind.VOLTHYRAX);

    /** Arena centre and its axis, latched from the origin at start. */
    public Vec3 center = Vec3.f_82478_;
    public float axis;

    // Persisted
    public final TerrainJobs jobs = new TerrainJobs();
    /**
     * Packed block positions taken from FloodOps as they place water. They are saved so a reload
     * still recedes them at cleanup.
     */
    private final LongArrayList flooded = new LongArrayList();

    // Script state: the helpers are rebuilt on demand, the beat cursor is saved
    private transient TerrainCtx ctx;
    private transient TitanEffects effects;
    private transient List<TitanScript.Beat> script;
    private int beatIndex;
    private int beatTick;
    /**
     * The first beat index of each phase. buildScript refills it, so it must be rebuilt whenever
     * the script is.
     */
    private final transient Map<TitanPhase, Integer> phaseStarts = new HashMap<>();

    // Atmosphere
    public int sky = SKY_NORMAL;
    public float music;
    public boolean storm;
    private float stormLevel;
    public float escalation;
    private boolean scriptDone;
    private int endTicks;
    private boolean landmarkPlaced;

    /** Per-player viewing tallies for the ringside achievement. */
    private final Map<UUID, Integer> watched = new HashMap<>();
    /**
     * Counts sampling rounds, one every 40 ticks. Each entry in watched counts the rounds that
     * player was within two fight radii of fxPos.
     */
    private int samples;

    /** Survival stakes, checked once their delay has passed. */
    private record Survival(UUID player, int deaths, long at, String event) {}
    /**
     * Stakes wait here until due. Each one is checked every tick and dropped once due, whether it
     * pays out or not.
     */
    private final List<Survival> survivals = new ArrayList<>();

    public TitansDisaster() {
        super(DisasterType.TITANS);
    }

    /** Titan height per tier, used as the intensity scale relative to tier 1. */
    private static final float[] HEIGHT = {40.0f, 70.0f, 110.0f};
    /** Script time scale per tier. */
    private static final float[] TIME = {0.82f, 1.0f, 1.12f};

    /** Map intensity (1-3) to a 0-based tier. */
    private int tier() {
        // Intensity is clamped to 1-3 first, so the tier is always 0, 1 or 2 and is a valid index
        // into HEIGHT and TIME.
        return Mth.m_14045_(intensity, 1, 3) - 1;
    }

    /** The titans' body height in blocks. */
    public float titanHeight() {
        return TitanArena.height(intensity) * scale;
    }

    /** The ring the titans fight on. */
    @Override
    public float radius() {
        return TitanArena.fightRadius(intensity) * scale;
    }

    /**
     * How fast the script runs: the tier's base timing, stretched by the
     * configured duration relative to the default, the fight duration
     * multiplier and the disaster's duration scale.
     */
    public float timeScale() {
        // Example: tier index 1 (1.0), a configured duration twice the default, a multiplier of 1
        // and a durationScale of 1 give 2.0, so sec(10) is 400 ticks.
        float configured = (float) SorConfig.COMMON.of(type).duration.get().intValue()
                / type.defaultDuration;
        return TIME[tier()] * configured * SorConfig.COMMON.titanFightDurationMultiplier.get().floatValue()
                * durationScale;
    }

    /** Entity scale that makes the model's native body reach the titan height. */
    public float scaleOf(TitanKind kind) {
        // The height is multiplied by 16 before dividing by nativeHeight, so nativeHeight is in
        // sixteenths of a block. A 70-block titan on a 140-unit model gets scale 8.
        return titanHeight() * 16.0f / TitanAnimMeta.body(kind).nativeHeight();
    }

    @Override
    public float intensityScale() {
        // Tier 0 gives 40/70 ≈ 0.57 and tier 2 gives 110/70 ≈ 1.57. This table is separate from
        // TitanArena.height, which titanHeight uses.
        return HEIGHT[tier()] / HEIGHT[1];
    }

    @Override
    protected float[] phaseSplit() {
        return new float[]{0.2f, 0.7f, 0.1f};
    }

    @Override
    protected void computePhaseLengths() {
        // Effectively unbounded: the script decides when the fight ends.
        phaseLengths[0] = Integer.MAX_VALUE / 4;
        phaseLengths[1] = Integer.MAX_VALUE / 4;
        phaseLengths[2] = Integer.MAX_VALUE / 4;
    }

    @Override
    public boolean isCataclysmic() {
        return true;
    }

    @Override
    public boolean canBeCalmed() {
        return false;
    }

    // ---- accessors used by phases, effects, surfaces and the script --------

    public TitanActor actor(TitanKind kind) {
        return kind == TitanKind.TERRAKAR ? terrakar : volthyrax;
    }

    public TitanActor other(TitanKind kind) {
        return actor(kind.other());
    }

    public TitanKind loser() {
        return winner.other();
    }

    public int now() {
        // Game time is truncated to int. Actor timings such as animStart and move starts are kept
        // in these same int ticks.
        return (int) level.m_46467_();
    }

    public RandomSource random() {
        return random;
    }

    public TitanEffects effects() {
        if (effects == null) {
            effects = new TitanEffects(this);
        }
        return effects;
    }

    public TerrainCtx ctx() {
        if (ctx == null) {
            ctx = new TerrainCtx(level, queue(), queueKey(), seed);
        }
        return ctx;
    }

    public void addOp(TerrainOp op) {
        jobs.add(op);
    }

    // ---- stage geometry ---------------------------------------------------

    /** A point on the arena ground from stage coordinates: (x, z) in fight radii. */
    public Vec3 arena(double x, double z) {
        // Stage x runs along the axis and z across it. Both are in fight radii and rotated about
        // the centre. y stays at the centre height; appear and groundAt snap to the ground.
        // Example: axis 0, radius 100, (0.45, 0) lands 45 blocks +x of the centre.
        double r = radius();
        double cos = Math.cos(axis), sin = Math.sin(axis);
        return new Vec3(
                center.f_82479_ + cos * x * r - sin * z * r,
                center.f_82480_,
                center.f_82481_ + sin * x * r + cos * z * r);
    }

    /** Where a titan stands in the opening. */
    public Vec3 startOf(TitanKind kind) {
        // The titans stand 0.45 radii either side of the centre, 0.9 radii apart along the axis.
        return arena(kind == TitanKind.TERRAKAR ? -0.45 : 0.45, 0.0);
    }

    // ---- timing -------------------------------------------------------------

    /** Authored seconds to ticks, scaled by {@link #timeScale()} (at least one tick). */
    public int sec(double seconds) {
        // Example: 2.5 s at scale 1.0 gives 50 ticks. The one-tick floor keeps a tiny or zero
        // duration from producing a zero-length span.
        return Math.max(1, (int) Math.round(seconds * 20.0 * timeScale()));
    }

    public int clip(TitanKind kind, String anim) {
        return TitanAnimMeta.body(kind).clip(anim).ticks();
    }

    /** A named tick inside a clip. */
    public int marker(TitanKind kind, String anim, String marker) {
        return TitanAnimMeta.body(kind).clip(anim).markerTick(marker, 0.5f);
    }

    /** A named model point in world space. */
    public Vec3 point(TitanKind kind, String name) {
        TitanActor a = actor(kind);
        // The root includes lift, so named points follow the body while it is raised, leaping or
        // carried.
        Vec3 root = new Vec3(a.pos.f_82479_, a.pos.f_82480_ + a.lift, a.pos.f_82481_);
        return TitanGeometry.toWorld(root, a.yaw, scaleOf(kind), TitanAnimMeta.body(kind).point(name));
    }

    public Vec3 feet(TitanKind kind) {
        TitanActor a = actor(kind);
        return new Vec3(a.pos.f_82479_, a.pos.f_82480_ + a.lift, a.pos.f_82481_);
    }

    public Vec3 chest(TitanKind kind) {
        return point(kind, "chest");
    }

    public double distance() {
        // Horizontal distance only: the other titan's point is taken at Terrakar's own height.
        return Math.sqrt(terrakar.pos.m_82531_(volthyrax.pos.f_82479_, terrakar.pos.f_82480_, volthyrax.pos.f_82481_));
    }

    public TitanPhase phaseNow() {
        if (script == null || script.isEmpty()) {
            return TitanPhase.AWAKENING;
        }
        // The index is clamped to the last beat, so once the cursor runs past the end the last
        // beat's phase is still reported.
        return script.get(Math.min(beatIndex, script.size() - 1)).phase();
    }

    @Override
    public String progressLabel() {
        int left = ticksLeft();
        // Reads as elapsed/estimated total. The total changes when skipTo moves the cursor.
        return age + "/" + (age + left);
    }

    @Override
    public String phaseLabel() {
        return phaseNow().id;
    }

    public int beatIndex() {
        return beatIndex;
    }

    // ---- body control ---------------------------------------------------------

    /** Start an animation at normal speed. */
    public void play(TitanKind kind, String anim) {
        play(kind, anim, 1.0f);
    }

    /** Start an animation at a pace. Re-asking for the SAME animation and pace leaves it running. */
    public void play(TitanKind kind, String anim, float speed) {
        TitanActor a = actor(kind);
        // A pace within 0.001 counts as the same. A restart resets animStart, and syncPuppets then
        // replays the clip on the entity.
        if (!anim.equals(a.anim) || Math.abs(a.animSpeed - speed) > 0.001f) {
            a.anim = anim;
            a.animSpeed = speed;
            a.animStart = now();
        }
    }

    /** Restart an animation even when it is already playing (a second swing). */
    public void replay(TitanKind kind, String anim) {
        TitanActor a = actor(kind);
        a.anim = anim;
        a.animSpeed = 1.0f;
        a.animStart = now();
    }

    public void glow(TitanKind kind, int glow) {
        actor(kind).glow = glow;
    }

    public void face(TitanKind kind, TitanActor.Face face) {
        actor(kind).face = face;
    }

    public void faceYaw(TitanKind kind, float yaw) {
        TitanActor a = actor(kind);
        a.face = TitanActor.Face.FIXED;
        a.faceYaw = yaw;
    }

    public void hold(TitanKind kind) {
        actor(kind).hold();
    }

    // ---- body movement (the script sets intent, the tick carries it out)

    /**
     * Walk (or run) to a point, with the animation speed chosen so the stride
     * roughly matches the distance covered in the given ticks, clamped to
     * 0.3-1.8. The arrival lands exactly where asked.
     */
    public void walkTo(TitanKind kind, Vec3 target, int ticks, boolean run) {
        TitanActor a = actor(kind);
        // Horizontal distance: the target is measured at the actor's own height.
        double dist = Math.sqrt(a.pos.m_82531_(target.f_82479_, a.pos.f_82480_, target.f_82481_));
        String anim = kind == TitanKind.TERRAKAR && run ? "run" : (run ? "run" : "walk");
        TitanAnimMeta.Clip clip = TitanAnimMeta.body(kind).clip(anim);
        // Blocks covered per animation cycle; a run covers more per cycle than a walk.
        double cycleBlocks = titanHeight() * (run ? 0.75 : 0.5);
        // Natural blocks per tick at speed 1. Example: a 70-block titan walking covers 35 blocks
        // per cycle; on a 2 s clip that is 0.875 per tick. Wanting 100 blocks in 80 ticks (1.25
        // per tick) gives a speed of about 1.43.
        double natural = cycleBlocks / clip.length() / 20.0;
        double wanted = dist / Math.max(1, ticks);
        // The small floor on natural guards against a zero-length clip. Math.max(1, ticks) guards
        // against zero ticks.
        float speed = (float) Mth.m_14008_(wanted / Math.max(0.0001, natural), 0.30, 1.80);
        play(kind, anim, speed);
        a.face = TitanActor.Face.MOVE;
        a.line(target, now(), ticks, 1);
    }

    /** Walk so that [gap] blocks remain between the two - facing the other. */
    public void approach(TitanKind kind, double gap, int ticks, boolean run) {
        TitanActor a = actor(kind);
        TitanActor o = other(kind);
        Vec3 dir = new Vec3(o.pos.f_82479_ - a.pos.f_82479_, 0.0, o.pos.f_82481_ - a.pos.f_82481_);
        double d = dir.m_82553_();
        // With both titans on the same spot there is no direction, so nothing changes, not even
        // the animation.
        if (d < 0.001) {
            return;
        }
        // Already closer than the gap: travel is 0 and walkTo targets the current spot.
        double travel = Math.max(0.0, d - gap);
        walkTo(kind, a.pos.m_82549_(dir.m_82490_(travel / d)), ticks, run);
        // This must follow walkTo, which sets MOVE facing.
        a.face = TitanActor.Face.OTHER;
    }

    /** Walk an arc around the other titan at the current distance. */
    public void circle(TitanKind kind, float sweep, int ticks) {
        TitanActor a = actor(kind);
        TitanActor o = other(kind);
        play(kind, "walk", 1.2f);
        // The orbit centre takes this titan's own height, so the orbit stays level.
        a.orbit(new Vec3(o.pos.f_82479_, a.pos.f_82480_, o.pos.f_82481_), sweep, now(), ticks);
        a.face = TitanActor.Face.MOVE;
    }

    /** Slide away from the other titan - the cost of trading blows. */
    public void knockback(TitanKind kind, double dist, int ticks, boolean skid) {
        TitanActor a = actor(kind);
        TitanActor o = other(kind);
        Vec3 dir = new Vec3(a.pos.f_82479_ - o.pos.f_82479_, 0.0, a.pos.f_82481_ - o.pos.f_82481_);
        // When the titans overlap there is no push direction, so the titan slides backward from
        // its own facing.
        if (dir.m_82556_() < 1.0E-4) {
            dir = TitanGeometry.forward(a.yaw).m_82490_(-1.0);
        }
        Vec3 target = a.pos.m_82549_(dir.m_82541_().m_82490_(dist));
        Vec3 start = a.pos;
        a.line(target, now(), ticks, 2);
        a.face = TitanActor.Face.OTHER;
        if (skid) {
            effects().skid(kind, start, target);
        }
    }

    /** An arced leap to a point. */
    public void leapTo(TitanKind kind, Vec3 target, float apex, int ticks) {
        TitanActor a = actor(kind);
        a.arc(target, apex, 0f, now(), ticks);
        a.face = TitanActor.Face.MOVE;
    }

    /** Rise (or sink) to a lift above the ground. */
    public void lift(TitanKind kind, float to, int ticks, int ease) {
        actor(kind).vertical(to, now(), ticks, ease);
    }

    /** Lower a titan's vitality, never below zero. */
    public void damage(TitanKind kind, float amount) {
        TitanActor a = actor(kind);
        // Vitality floors at zero; repeated hits never go negative.
        a.vitality = Math.max(0f, a.vitality - amount);
    }

    // ---- atmosphere -------------------------------------------------------------

    public void sky(int mood) {
        sky = mood;
    }

    public void music(float level) {
        music = Mth.m_14036_(level, 0.0f, 1.0f);
    }

    public void storm(boolean on) {
        storm = on;
    }

    // ---- cast control -----------------------------------------------------------

    /** Put a titan on stage at a point with a facing and a lift above the ground. */
    public void appear(TitanKind kind, Vec3 at, float yaw, float lift) {
        TitanActor a = actor(kind);
        a.present = true;
        // at.y is only the fallback height, used when no footprint column is loaded.
        a.pos = new Vec3(at.f_82479_, groundAt(at.f_82479_, at.f_82481_, at.f_82480_), at.f_82481_);
        // Seeding groundY makes ground-follow start at the snapped height instead of easing from
        // the old one.
        a.groundY = a.pos.f_82480_;
        a.yaw = yaw;
        a.lift = lift;
        a.fade = 1.0f;
        a.petrify = 0f;
        a.hold();
    }

    public void vanish(TitanKind kind) {
        TitanActor a = actor(kind);
        a.present = false;
        // Only an entity that can be found in the level is discarded. The stored id is cleared
        // either way.
        Entity e = a.entity == null ? null : level.m_8791_(a.entity);
        if (e != null) {
            e.m_146870_();
        }
        a.entity = null;
    }

    // ---- presentation ---------------------------------------------------------

    public void title(Component title, Component subtitle, int style, int ticks) {
        TitleCardPacket packet = new TitleCardPacket(title, subtitle, style, ticks);
        for (ServerPlayer p : audience()) {
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), packet);
        }
    }

    public void fx(TitanFxPacket.Kind kind, Vec3 pos, Vec3 dir, float size, float strength, int ticks, double range) {
        ModNetwork.titanFx(level, kind, pos, dir, size, strength, ticks, range);
    }

    public List<ServerPlayer> audience() {
        // At least 384 blocks, or three fight radii when that is larger. A radius of 200 gives
        // 600.
        double r = Math.max(384, radius() * 3);
        return level.m_8795_(p -> p.m_20182_().m_82557_(center) <= r * r);
    }

    /** The range out to which players count as the audience. */
    public double audienceRange() {
        return Math.max(384, radius() * 3);
    }

    public List<ServerPlayer> playersNear(Vec3 pos, double range) {
        return level.m_8795_(p -> p.m_20182_().m_82557_(pos) <= range * range);
    }

    public void award(Vec3 pos, double range, String event) {
        for (ServerPlayer p : playersNear(pos, range)) {
            ModCriteria.DISASTER.trigger(p, event, type);
        }
    }

    /** Stake an event on nearby players: still alive, without a new death, after the delay and it counts. */
    public void awardIfSurvived(Vec3 pos, double range, String event, int delay) {
        for (ServerPlayer p : playersNear(pos, range)) {
            // Snapshots the player's death count now. checkSurvivals pays out only if the count is
            // unchanged when the stake falls due.
            survivals.add(new Survival(p.m_20148_(),
                    p.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_12935_)),
                    level.m_46467_() + delay, event));
        }
    }

    /** A titan's voice, heard across the audience range. */
    public void sound(SoundEvent sound) {
        ModNetwork.delayedSound(level, fxPos(), sound, 12.0f, 1.0f, audienceRange());
    }

    /** Credit the players nearby who have now seen both kinds win. */
    public void awardBothSides(TitanKind victor) {
        for (ServerPlayer p : playersNear(fxPos(), radius() * 2)) {
            var data = p.getPersistentData();
            // One bit per kind by ordinal, kept in the player's persistent data so it carries
            // across fights. Mask 3 means both low bits are set.
            int mask = data.m_128451_("sigilsofruin:titan_wins") | (1 << victor.ordinal());
            data.m_128405_("sigilsofruin:titan_wins", mask);
            if (mask == 3) {
                ModCriteria.DISASTER.trigger(p, "both_sides", type);
            }
        }
    }

    /**
     * The nearest water column to a point, sampled in rings outward: a loaded
     * column whose surface is water at least two blocks above the ocean floor.
     * Null when none is found within range.
     */
    @Nullable
    public Vec3 nearestWater(Vec3 from, double range) {
        Vec3 best = null;
        double bestD = Double.MAX_VALUE;
        // 8 rings at steps of range/8, with 16 samples each (every 22.5°). Each ring is rotated by
        // 0.37 rad per ring index so samples don't line up radially. The search returns at the
        // first ring with a hit.
        for (int ring = 1; ring <= 8; ring++) {
            double r = range * ring / 8.0;
            for (int k = 0; k < 16; k++) {
                double a = k * Math.PI / 8.0 + ring * 0.37;
                int x = Mth.m_14107_(from.f_82479_ + Math.cos(a) * r);
                int z = Mth.m_14107_(from.f_82481_ + Math.sin(a) * r);
                if (DisasterUtil.columnLoaded(level, x, z)) {
                    int surface = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
                    int floor = level.m_6924_(Heightmap.Types.OCEAN_FLOOR, x, z);
                    // Two or more blocks between the surface and the ocean floor, and a
                    // water-tagged fluid just below the surface.
                    if (surface - floor >= 2
                            && level.m_6425_(new BlockPos(x, surface - 1, z)).m_205070_(FluidTags.f_13131_)) {
                        // Every sample in a ring shares the same r, so the strict test keeps that
                        // ring's first hit.
                        if (r < bestD) {
                            bestD = r;
                            best = new Vec3(x + 0.5, surface, z + 0.5);
                        }
                    }
                }
            }
            if (best != null) {
                return best;
            }
        }
        return null;
    }

    public void cutscene(boolean start, int scene, TitanKind falling, int ticks) {
        TitanActor a = actor(falling);
        Entity e = a.entity == null ? null : level.m_8791_(a.entity);
        // -1 when the falling titan's entity cannot be found.
        CutscenePacket packet = new CutscenePacket(start, scene, e == null ? -1 : e.m_19879_(), ticks);
        for (ServerPlayer p : audience()) {
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), packet);
        }
    }

    public void scriptDone() {
        scriptDone = true;
    }

    public void landmarkPlaced() {
        landmarkPlaced = true;
    }

    public boolean hasLandmark() {
        return landmarkPlaced;
    }

    // ---- lifecycle ------------------------------------------------------------

    @Override
    public void onStart() {
        // A winner forced on this disaster, else the configured forced outcome, else the seeded choice.
        TitanOutcome.Forced forced = forcedWinner != null
                ? (forcedWinner == TitanKind.TERRAKAR ? TitanOutcome.Forced.TERRAKAR : TitanOutcome.Forced.VOLTHYRAX)
                : SorConfig.COMMON.forcedOutcome.get();
        // The winner is decided once here; loadExtra restores it rather than deciding again.
        winner = TitanOutcome.decide(forced, level.m_7328_(), level.m_46467_(), origin,
                SorConfig.COMMON.titanOutcomeBias.get());

        center = Vec3.m_82539_(origin);
        // Derived from the seed, so the same seed gives the same orientation, somewhere in 0 to
        // 2π.
        axis = (float) (RandomSource.m_216335_(seed).m_188500_() * Math.PI * 2);

        buildScript();
        // Right after building, ticksLeft is the full script length. It is logged as m:ss at 1200
        // ticks per minute: 7300 ticks reads 6:05.
        int length = ticksLeft();
        SigilsOfRuin.LOGGER.info("The titans awaken at {} (intensity {}, {} blocks tall, fight radius {},"
                + " about {}:{} long)",
                origin.m_123344_(), intensity, Math.round(titanHeight()), Math.round(radius()),
                length / 1200, String.format("%02d", (length / 20) % 60));
    }

    /** Operator hook: decide the outcome explicitly at start. */
    public void forceWinner(TitanKind kind) {
        forcedWinner = kind;
    }

    private void buildScript() {
        script = TitanScript.build(this);
        phaseStarts.clear();
        for (int i = 0; i < script.size(); i++) {
            // Keeps the first beat of a phase, so skipTo lands at its earliest beat even if the
            // phase recurs later.
            phaseStarts.putIfAbsent(script.get(i).phase(), i);
        }
    }

    /**
     * Jump the script to the first beat of a phase and let the script prepare
     * the stage for it. Returns false for an unknown phase or one the script
     * does not contain.
     */
    @Override
    public boolean skipTo(String phase) {
        TitanPhase p = TitanPhase.byId(phase);
        return p != null && skipTo(p);
    }

    @Override
    public List<String> phaseNames() {
        return java.util.Arrays.stream(TitanPhase.values()).map(p -> p.id).toList();
    }

    public boolean skipTo(TitanPhase phase) {
        if (script == null) {
            // skipTo can arrive before the first tick has built the script.
            buildScript();
        }
        Integer start = phaseStarts.get(phase);
        if (start == null) {
            return false;
        }
        beatIndex = start;
        // With beatTick at 0, the beat's start action runs on the next tick. Clearing scriptDone
        // lets a finished fight resume.
        beatTick = 0;
        scriptDone = false;
        TitanScript.prepare(this, phase);
        return true;
    }

    @Override
    protected void tickBuildup() {
        // The script drives every phase from tickAlways.
    }

    @Override
    protected void tickPeak() {
    }

    @Override
    protected void tickDecay() {
    }

    @Override
    protected void tickAlways() {
        if (script == null) {
            buildScript();
        }
        if (!scriptDone && beatIndex < script.size()) {
            TitanScript.Beat beat = script.get(beatIndex);
            // The start action runs only at tick 0. A cue fires only when its time equals
            // beatTick, so one at or past the beat's length, or negative, never fires.
            if (beatTick == 0 && beat.start() != null) {
                beat.start().accept(this);
            }
            for (TitanScript.Cue c : beat.cues()) {
                if (c.at() == beatTick) {
                    c.action().accept(this);
                }
            }
            beatTick++;
            // A beat of length 0 or 1 still plays its tick 0 once before the cursor advances.
            if (beatTick >= beat.length()) {
                beatIndex++;
                beatTick = 0;
                if (beatIndex >= script.size()) {
                    scriptDone = true;
                }
            }
        }

        int now = now();
        // Terrakar moves first, so Volthyrax's facing and carry read Terrakar's updated position
        // this tick, while Terrakar reads Volthyrax's from the last tick.
        moveActor(terrakar, volthyrax, now);
        moveActor(volthyrax, terrakar, now);
        footsteps(terrakar, now);
        footsteps(volthyrax, now);
        syncPuppets();
        effects().tick();

        // Collect flooded positions so they can recede at cleanup.
        for (TerrainOp op : jobs.ops()) {
            if (op instanceof FloodOp f && !f.placed().isEmpty()) {
                // The placed list is cleared after copying, so each position is recorded once.
                flooded.addAll(f.placed());
                f.placed().clear();
            }
        }

        jobs.tick(ctx(), 900, 4_000_000L);

        // Moves 2% of the remaining gap per tick toward 1 or 0, reaching half way in about 34
        // ticks.
        stormLevel += ((storm ? 1.0f : 0.0f) - stormLevel) * 0.02f;

        if (age % 10 == 0) {
            sendState(true);
        }
        if (age % 40 == 0) {
            sampleWatchers();
        }
        checkSurvivals();
        // The rescue reach is 1.4 fight radii plus twice the titan height.
        for (ServerPlayer p : playersNear(center, radius() * 1.4 + titanHeight() * 2.0f)) {
            TitanHarm.rescue(level, p);
        }

        if (scriptDone) {
            endTicks++;
            boolean drained = !jobs.busy() && queue().backlog(queueKey()) == 0;
            // The fight ends once jobs and the queue are drained and at least 21 ticks have passed
            // since the script ended, or after 2400 ticks regardless.
            if ((drained && endTicks > 20) || endTicks > 40 * 60) {
                // Deferred work is dropped once the fight ends.
                jobs.abandonDeferred();
                // Watchers are awarded before the end, while the players can still be looked up.
                awardWatchers();
                forceEnd();
            }
        }
    }

    private void moveActor(TitanActor a, TitanActor other, int now) {
        if (!a.present) {
            return;
        }
        Vec3 before = a.pos;
        float t = a.progress(now);
        switch (a.move) {
            case LINE -> {
                float e = TitanActor.ease(a.ease, t);
                a.pos = new Vec3(Mth.m_14139_(e, a.from.f_82479_, a.to.f_82479_), a.pos.f_82480_,
                        Mth.m_14139_(e, a.from.f_82481_, a.to.f_82481_));
                a.lift = Mth.m_14179_(e, a.liftFrom, a.liftTo);
            }
            case ARC -> {
                a.pos = new Vec3(Mth.m_14139_(t, a.from.f_82479_, a.to.f_82479_), a.pos.f_82480_,
                        Mth.m_14139_(t, a.from.f_82481_, a.to.f_82481_));
                // ARC uses raw t for horizontal motion and adds a parabola 4t(1-t) that peaks at
                // a.arc when t is 0.5. An arc of 20 adds 20 blocks at mid-leap.
                a.lift = Mth.m_14179_(t, a.liftFrom, a.liftTo) + a.arc * 4.0f * t * (1.0f - t);
            }
            case ORBIT -> {
                float e = TitanActor.ease(a.ease, t);
                double ang = a.orbitStart + a.orbitSweep * e;
                a.pos = new Vec3(a.orbitCenter.f_82479_ + Math.cos(ang) * a.orbitRadius, a.pos.f_82480_,
                        a.orbitCenter.f_82481_ + Math.sin(ang) * a.orbitRadius);
            }
            case VERTICAL -> a.lift = Mth.m_14179_(TitanActor.ease(a.ease, t), a.liftFrom, a.liftTo);
            case CARRIED -> {
                // A carried titan follows the other's overhead point every tick and never drops to
                // HOLD on its own.
                Vec3 hold = point(other.kind, "overhead");
                a.pos = new Vec3(hold.f_82479_, a.pos.f_82480_, hold.f_82481_);
                // Hang the carried titan a quarter of the titan height below the carrier's overhead point.
                double ground = groundAt(hold.f_82479_, hold.f_82481_, a.pos.f_82480_);
                // Example: an overhead point 90 blocks above the ground with a 70-block height
                // gives a lift of 90 - 17.5 = 72.5.
                a.lift = (float) (hold.f_82480_ - ground) - titanHeight() * 0.25f;
            }
            default -> {
            }
        }
        // A finished timed move drops to HOLD, so progress past 1 is not applied again.
        if (t >= 1.0f && a.move != TitanActor.Move.CARRIED && a.move != TitanActor.Move.HOLD) {
            a.move = TitanActor.Move.HOLD;
        }

        // Ground follow: ease toward the surface under the footprint.
        double g = groundAt(a.pos.f_82479_, a.pos.f_82481_, a.groundY);
        // groundY moves a quarter of the gap per tick, and snaps straight to the ground when it is
        // still NaN.
        a.groundY = Double.isNaN(a.groundY) ? g : a.groundY + (g - a.groundY) * 0.25;
        a.pos = new Vec3(a.pos.f_82479_, a.groundY, a.pos.f_82481_);

        // Yaw: turn-rate limited toward the policy's target.
        float target = switch (a.face) {
            case OTHER -> other.present ? TitanGeometry.yawTo(a.pos, other.pos) : a.yaw;
            // Faces the direction travelled this tick. When standing still it keeps its current
            // yaw.
            case MOVE -> (before.m_82531_(a.pos.f_82479_, before.f_82480_, a.pos.f_82481_) > 1.0e-4)
                    ? TitanGeometry.yawTo(before, a.pos) : a.yaw;
            case FIXED -> a.faceYaw;
        };
        float diff = Mth.m_14177_(target - a.yaw);
        // Turning is capped at turnRate per tick.
        a.yaw += Mth.m_14036_(diff, -a.turnRate, a.turnRate);
    }

    /** Robust ground: the mean of the two highest of five footprint samples, so slopes don't tilt the body. */
    public double groundAt(double x, double z, double fallback) {
        // 12% of the titan height, at least 2 blocks: a 70-block titan samples 8.4 blocks out.
        double span = Math.max(2.0, titanHeight() * 0.12);
        double[] h = new double[5];
        int n = 0;
        double[][] offs = {{0, 0}, {span, 0}, {-span, 0}, {0, span}, {0, -span}};
        for (double[] o : offs) {
            int bx = Mth.m_14107_(x + o[0]);
            int bz = Mth.m_14107_(z + o[1]);
            if (DisasterUtil.columnLoaded(level, bx, bz)) {
                h[n++] = level.m_6924_(Heightmap.Types.OCEAN_FLOOR, bx, bz);
            }
        }
        if (n == 0) {
            // With no loaded sample, the caller's fallback is used, or the origin height when that
            // is NaN.
            return Double.isNaN(fallback) ? origin.m_123342_() : fallback;
        }
        Arrays.sort(h, 0, n);
        // Average the two highest samples: one spike can't hold the body up.
        return n >= 2 ? (h[n - 1] + h[n - 2]) / 2.0 : h[0];
    }

    /** Fire the footstep effects for the foot markers crossed since the last tick. */
    private void footsteps(TitanActor a, int now) {
        // Planted only while lift is between -25% and +10% of the height: -17.5 to 7 blocks for a
        // 70-block titan.
        if (!a.present || a.lift > titanHeight() * 0.1f || a.lift < -titanHeight() * 0.25f) {
            return;   // aloft or sunk - nothing is planted
        }
        TitanAnimMeta.Body body = TitanAnimMeta.body(a.kind);
        if (!body.has(a.anim)) {
            return;
        }
        TitanAnimMeta.Clip clip = body.clip(a.anim);
        // Seconds into the clip at the current speed, now and one tick earlier.
        float tNow = (now - a.animStart) * a.animSpeed / 20.0f;
        float tPrev = (now - 1 - a.animStart) * a.animSpeed / 20.0f;
        if (tNow <= 0) {
            return;
        }
        for (var e : clip.markers().entrySet()) {
            if (!e.getKey().startsWith("foot")) {
                continue;
            }
            for (float m : e.getValue()) {
                boolean crossed;
                if (clip.loop()) {
                    float len = clip.length();
                    // Counts how many times marker m has been passed, so it fires once per cycle
                    // even across the loop wrap. With length 2 and m 0.5, going from 2.45 to 2.55
                    // takes the count from 0 to 1 and fires.
                    crossed = Math.floor((tNow - m) / len) > Math.floor((tPrev - m) / len);
                } else {
                    // A one-shot clip fires each marker once, on the tick that reaches it.
                    crossed = tPrev < m && tNow >= m;
                }
                if (crossed) {
                    effects().footstep(a.kind, e.getKey());
                }
            }
        }
    }

    /** Spawn and update the puppet entities to match the actor state. */
    private void syncPuppets() {
        for (TitanActor a : new TitanActor[]{terrakar, volthyrax}) {
            if (!a.present) {
                continue;
            }
            Entity e = a.entity == null ? null : level.m_8791_(a.entity);
            Vec3 at = new Vec3(a.pos.f_82479_, a.pos.f_82480_ + a.lift, a.pos.f_82481_);
            TitanEntity titan = (e instanceof TitanEntity t) ? t : null;
            if (titan == null) {
                // Spawn attempts only every ten ticks, and only where the chunk is loaded.
                if (age % 10 != 0 || !level.m_46749_(BlockPos.m_274446_(at))) {
                    continue;
                }
                titan = a.kind == TitanKind.TERRAKAR
                        ? new TerrakarEntity(ModEntities.TERRAKAR.get(), level)
                        : new VolthyraxEntity(ModEntities.VOLTHYRAX.get(), level);
                titan.setOwner(id);
                titan.setTitanScale(scaleOf(a.kind));
                titan.place(at, a.yaw);
                titan.replay(a.anim, a.animSpeed, a.animStart);
                level.m_7967_(titan);
                a.entity = titan.m_20148_();
            }
            titan.setTitanScale(scaleOf(a.kind));
            titan.place(at, a.yaw);
            // The clip is replayed only when its animation, start or pace differs.
            if (!a.anim.equals(titan.anim()) || a.animStart != titan.animStart()
                    || Math.abs(a.animSpeed - titan.animSpeed()) > 0.001f) {
                titan.replay(a.anim, a.animSpeed, a.animStart);
            }
            titan.setGlow(a.glow);
            titan.setFade(a.fade);
            titan.setPetrify(a.petrify);
        }
    }

    @Override
    public boolean ownsEntity(UUID uuid) {
        // A titan with no entity has a null id, so it never matches.
        return uuid.equals(terrakar.entity) || uuid.equals(volthyrax.entity);
    }

    // ---- sync -------------------------------------------------------------------

    private void sendState(boolean active) {
        // The puppets' entity ids ride the packet so the client can match each titan to its entity.
        Entity t = terrakar.entity == null ? null : level.m_8791_(terrakar.entity);
        Entity v = volthyrax.entity == null ? null : level.m_8791_(volthyrax.entity);
        TitanStatePacket packet = active
                ? new TitanStatePacket(true, netId, center, radius(),
                        phaseNow().ordinal(),
                        terrakar.present ? terrakar.vitality : 0f,
                        volthyrax.present ? volthyrax.vitality : 0f,
                        music, stormLevel, escalation,
                        t == null ? -1 : t.m_19879_(), v == null ? -1 : v.m_19879_())
                : TitanStatePacket.ended(netId);
        // A margin past the audience range.
        double r = audienceRange() + 64.0;
        for (ServerPlayer p : level.m_8795_(p -> p.m_20182_().m_82557_(center) <= r * r)) {
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), packet);
        }
    }

    // ---- Disaster contract -------------------------------------------------------

    @Override
    public float visualStrength() {
        if (phase == Phase.END) {
            return 0;
        }
        // Normal is 0.2, clearing is 0.3, and every other mood is full strength.
        return sky == SKY_NORMAL ? 0.2f : sky == SKY_CLEARING ? 0.3f : 1.0f;
    }

    @Override
    public float shakeStrength() {
        return 0.05f + escalation * 0.1f;
    }

    @Override
    public int skyColor() {
        // The mood is clamped, so an out-of-range value uses the nearest row.
        return SKY[Mth.m_14045_(sky, 0, SKY.length - 1)][0];
    }

    @Override
    public int fogColor() {
        return SKY[Mth.m_14045_(sky, 0, SKY.length - 1)][1];
    }

    @Override
    public float fogDensity() {
        return SKY_FOG[Mth.m_14045_(sky, 0, SKY_FOG.length - 1)] + escalation * 0.15f;
    }

    @Override
    public Vec3 fxPos() {
        // The midpoint of the two titans while both are on stage, else the arena centre.
        if (terrakar.present && volthyrax.present) {
            return terrakar.pos.m_82549_(volthyrax.pos).m_82490_(0.5);
        }
        return center;
    }

    @Override
    public float fxExtra() {
        // Fractional part carries the storm level; the whole part names the phase.
        return phaseNow().ordinal() + Math.min(0.99f, stormLevel);
    }

    @Override
    public float fxValue() {
        return escalation;
    }

    /**
     * Ticks left in the script: the remainder of the current beat plus every
     * beat after it.
     */
    @Override
    public int ticksLeft() {
        if (script == null) {
            return 0;
        }
        // Past the last beat nothing remains of the current beat, and the loop below adds nothing
        // more.
        int left = Math.max(0, beatIndex < script.size() ? script.get(beatIndex).length() - beatTick : 0);
        for (int i = beatIndex + 1; i < script.size(); i++) {
            left += script.get(i).length();
        }
        return left;
    }

    // ---- watching and survival ---------------------------------------------------

    private void sampleWatchers() {
        samples++;
        for (ServerPlayer p : playersNear(fxPos(), radius() * 2)) {
            watched.merge(p.m_20148_(), 1, Integer::sum);
        }
    }

    private void awardWatchers() {
        // At least three rounds are needed. A player must be online and present for 80% of the
        // rounds: 8 of 10.
        if (samples < 3) {
            return;
        }
        for (var e : watched.entrySet()) {
            if (e.getValue() >= samples * 0.8f
                    && level.m_46003_(e.getKey()) instanceof ServerPlayer p) {
                ModCriteria.DISASTER.trigger(p, "ringside_seat", type);
            }
        }
    }

    private void checkSurvivals() {
        if (survivals.isEmpty()) {
            return;
        }
        long now = level.m_46467_();
        // Each stake is removed once due, paid or not. A player offline at that moment loses it.
        survivals.removeIf(s -> {
            if (now < s.at()) {
                return false;
            }
            if (level.m_46003_(s.player()) instanceof ServerPlayer p
                    && p.m_6084_()
                    && p.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_12935_)) == s.deaths()) {
                ModCriteria.DISASTER.trigger(p, s.event(), type);
            }
            return true;
        });
    }

    // ---- terrain event hooks ---------------------------------------------------

    /** Hands a landed terrain chunk to the effects. */
    public void chunkLanded(Vec3 at, float size) {
        effects().chunkLanded(at, size);
    }

    // ---- end --------------------------------------------------------------------

    @Override
    public void onEnd() {
        SigilsOfRuin.LOGGER.info("The titans' fight at {} ended: {} won",
                origin.m_123344_(), winner.id);
    }

    @Override
    public void cleanup() {
        vanish(TitanKind.TERRAKAR);
        vanish(TitanKind.VOLTHYRAX);
        effects().cleanup();
        sendState(false);
        cutscene(false, 0, winner, 0);
        fx(TitanFxPacket.Kind.LETTERBOX, center, Vec3.f_82478_, 0, 0, 0, audienceRange());
        CutsceneGuard.endAll();
        // Hand the collected flood positions to the jobs as a recession.
        if (!flooded.isEmpty()) {
            // The recession is queued after cleanup, and aftercare works it off.
            jobs.add(new RecedeOp(flooded.toLongArray()));
            flooded.clear();
        }
    }

    @Override
    public boolean aftercare(int tick) {
        // Keep working off terrain ops for up to 2400 ticks after the end.
        if (!jobs.isEmpty() && tick <= 2400) {
            jobs.tick(ctx(), 900, 3_000_000L);
            return !jobs.isEmpty();
        }
        return false;
    }

    // ---- diagnostics -----------------------------------------------------------

    @Override
    public String debugInfo() {
        return String.format(Locale.ROOT,
                "phase %s beat %d/%d (%d), H %.0f R %.0f, winner %s, ops %d (deferred %d), flood %d, storm %.2f,"
                        + " esc %.2f, T %.2f V %.2f",
                phaseNow().id, beatIndex, script == null ? 0 : script.size(), beatTick,
                titanHeight(), radius(), winner.id, jobs.size(), jobs.deferred(),
                flooded.size(), stormLevel, escalation, terrakar.vitality, volthyrax.vitality);
    }

    @Override
    protected void saveExtra(CompoundTag tag) {
        tag.m_128359_("Winner", winner.id);
        if (forcedWinner != null) {
            tag.m_128359_("Forced", forcedWinner.id);
        }
        tag.m_128365_("Terrakar", terrakar.save());
        tag.m_128365_("Volthyrax", volthyrax.save());
        tag.m_128347_("CX", center.f_82479_);
        tag.m_128347_("CY", center.f_82480_);
        tag.m_128347_("CZ", center.f_82481_);
        tag.m_128350_("Axis", axis);
        tag.m_128405_("Beat", beatIndex);
        tag.m_128405_("BeatTick", beatTick);
        tag.m_128405_("Sky", sky);
        tag.m_128350_("Music", music);
        tag.m_128379_("Storm", storm);
        tag.m_128350_("StormLevel", stormLevel);
        tag.m_128350_("Escalation", escalation);
        tag.m_128379_("ScriptDone", scriptDone);
        tag.m_128405_("EndTicks", endTicks);
        tag.m_128379_("Landmark", landmarkPlaced);
        tag.m_128365_("Jobs", jobs.save());
        tag.m_128388_("Flooded", flooded.toLongArray());
        CompoundTag w = new CompoundTag();
        watched.forEach((k, v) -> w.m_128405_(k.toString(), v));
        tag.m_128365_("Watched", w);
        tag.m_128405_("Samples", samples);
        effects().save(tag);
    }

    @Override
    protected void loadExtra(CompoundTag tag) {
        // Any stored value other than "volthyrax", including a missing one, loads as Terrakar.
        winner = "volthyrax".equals(tag.m_128461_("Winner")) ? TitanKind.VOLTHYRAX : TitanKind.TERRAKAR;
        forcedWinner = tag.m_128441_("Forced")
                ? ("volthyrax".equals(tag.m_128461_("Forced")) ? TitanKind.VOLTHYRAX : TitanKind.TERRAKAR)
                : null;
        terrakar.load(tag.m_128469_("Terrakar"));
        volthyrax.load(tag.m_128469_("Volthyrax"));
        center = new Vec3(tag.m_128459_("CX"), tag.m_128459_("CY"), tag.m_128459_("CZ"));
        axis = tag.m_128457_("Axis");
        beatIndex = tag.m_128451_("Beat");
        beatTick = tag.m_128451_("BeatTick");
        sky = tag.m_128451_("Sky");
        music = tag.m_128457_("Music");
        storm = tag.m_128471_("Storm");
        stormLevel = tag.m_128457_("StormLevel");
        escalation = tag.m_128457_("Escalation");
        scriptDone = tag.m_128471_("ScriptDone");
        endTicks = tag.m_128451_("EndTicks");
        landmarkPlaced = tag.m_128471_("Landmark");
        jobs.load(tag.m_128437_("Jobs", Tag.TAG_COMPOUND));
        for (long l : tag.m_128467_("Flooded")) {
            flooded.add(l);
        }
        CompoundTag w = tag.m_128469_("Watched");
        for (String k : w.m_128431_()) {
            try {
                watched.put(UUID.fromString(k), w.m_128451_(k));
            } catch (IllegalArgumentException ignored) {}
        }
        samples = tag.m_128451_("Samples");
        effects().load(tag);
        // Rebuilding also refills phaseStarts. A saved cursor at or past the end marks the script
        // done.
        buildScript();
        if (beatIndex >= script.size()) {
            scriptDone = true;
        }
    }
}
