package com.norvino.sigilsofruin.disaster;

import com.norvino.sigilsofruin.config.SorConfig;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * One active disaster. It is set up, ticks through its phases ({@link #tick()}) and ends when the
 * last phase runs out, when it is calmed, or when it is forced to end.
 *
 * <h3>Phases</h3>
 * Every disaster runs <b>buildup → peak → decay</b>. How the total duration is split between the three
 * is defined by each type ({@link #phaseSplit()}).
 *
 * <p>This class handles the lifecycle, the phase machine, serialization and shared world helpers;
 * subclasses supply the per-phase behaviour.
 */
public abstract class Disaster {

    public enum Phase { BUILDUP, PEAK, DECAY, END }

    protected final DisasterType type;
    protected ServerLevel level;
    protected UUID id;
    /** Session-local id; not saved. */
    protected int netId;
    protected BlockPos origin;
    /** 1 = weak … {@link DisasterType#maxIntensity()}. Scales radius and duration. */
    protected int intensity = 2;
    /** Geometry scale; multiplies the radius. */
    protected float scale = 1.0F;
    /** Duration scale; multiplies the total duration and with it every phase length. */
    protected float durationScale = 1.0F;
    /** The sigil sustaining this, if any. */
    @Nullable protected BlockPos sigilPos;

    protected Phase phase = Phase.BUILDUP;
    protected int phaseTicks;
    protected int age;

    protected long seed;
    /** Per-disaster random stream, seeded from {@link #seed} in setup and reseeded on load. */
    protected RandomSource random = RandomSource.m_216327_();
    /** Lengths of BUILDUP / PEAK / DECAY in ticks. */
    protected final int[] phaseLengths = new int[3];
    protected boolean calmed;

    /** Average and maximum of this disaster's own tick cost (nanos), for the perf report. */
    public double avgTickNanos;
    public long maxTickNanos;

    protected Disaster(DisasterType type) { this.type = type; }

    // ================== initialization ==================

    /** Called once when the disaster is spawned. */
    public void setup(ServerLevel level, UUID id, BlockPos origin, int intensity,
                      float scale, @Nullable BlockPos sigilPos, long seed) {
        this.level = level;
        this.id = id;
        this.origin = origin.m_7949_();
        this.intensity = Mth.m_14045_(intensity, 1, type.maxIntensity());
        this.scale = scale;
        this.sigilPos = sigilPos == null ? null : sigilPos.m_7949_();
        this.seed = seed;
        this.random = RandomSource.m_216335_(seed);
        computePhaseLengths();
    }

    /** 0.6× at intensity 1, 1.5× at 3, 2× at 4, 1× otherwise. */
    public float intensityScale() {
        return switch (intensity) {
            case 1 -> 0.6F; case 2 -> 1.0F; case 3 -> 1.5F; case 4 -> 2.0F; default -> 1.0F; };
    }

    /** Whether intensity is 4 or more, or the type is apocalyptic. */
    public boolean isCataclysmic() {
        return intensity >= 4 || type.isApocalyptic();
    }

    /** Whether a counter-sigil may calm this disaster. Default true. */
    public boolean canBeCalmed() { return true; }

    /** Radius from config, scaled by intensity and geometry scale. */
    public float radius() {
        return SorConfig.COMMON.of(type).radius.get()
                * intensityScale() * scale;
    }

    /** Total duration in ticks (configured in seconds), scaled by intensity and duration scale; at least 60. */
    public int totalTicks() {
        return Math.max(60, Math.round(
                SorConfig.COMMON.of(type).duration.get() * 20
                        * intensityScale() * durationScale));
    }

    /** Set the duration scale and recompute the phase lengths. */
    public void setDurationScale(float multiplier) {
        durationScale = multiplier;
        computePhaseLengths();
    }

    /** How the timeline is split between the three active phases. */
    protected abstract float[] phaseSplit();

    protected void computePhaseLengths() {
        float[] split = phaseSplit();
        int total = totalTicks();
        for (int i = 0; i < 3; i++) phaseLengths[i] = Math.max(20, Math.round(total * split[i]));
    }

    /** Called when the disaster starts. */
    public void onStart() {}

    // ================== tick ==================

    /** Advance the whole lifecycle by one server tick. */
    public final void tick() {
        if (phase == Phase.END) return;
        age++;
        phaseTicks++;

        switch (phase) {
            case BUILDUP -> tickBuildup();
            case PEAK -> tickPeak();
            case DECAY -> tickDecay();
            default -> {}
        }
        tickAlways();

        if (phase != Phase.END && phaseTicks >= phaseLengths[phase.ordinal()]) advance();
    }

    protected void advance() {
        phase = Phase.values()[phase.ordinal() + 1];
        phaseTicks = 0;
        onPhaseStart(phase);
    }

    protected abstract void tickBuildup();

    protected abstract void tickPeak();

    protected abstract void tickDecay();

    /** Per-tick work that runs in every phase. */
    protected void tickAlways() {}

    /** Fired when a phase begins. */
    protected void onPhaseStart(Phase p) {}

    /** Called when the disaster ends. */
    public void onEnd() {}

    /** Release anything external the disaster holds. */
    public void cleanup() {}

    /** Work done after the disaster has ended; returns whether more aftercare is needed. Default none. */
    public boolean aftercare(int overshoot) { return false; }

    /** Calm the disaster, once: outside DECAY it jumps to DECAY with 100 ticks left; already in DECAY, the
     *  phase ends at most 100 ticks from now. Does nothing once ended. */
    public void calm() {
        if (phase == Phase.END || calmed) return;
        calmed = true;
        if (phase != Phase.DECAY) {
            phase = Phase.DECAY;
            phaseTicks = 0;
            phaseLengths[2] = 100;
            onPhaseStart(Phase.DECAY);
        } else {
            phaseLengths[2] = Math.min(phaseLengths[2], phaseTicks + 100);
        }
    }

    /** End the disaster immediately. */
    public void forceEnd() {
        phase = Phase.END;
    }

    /** Ticks left: the rest of the current phase plus all later phases. 0 once it has ended. */
    public int ticksLeft() {
        if (phase == Phase.END) return 0;
        int left = phaseLengths[phase.ordinal()] - phaseTicks;
        for (int i = phase.ordinal() + 1; i < 3; i++) left += phaseLengths[i];
        return Math.max(0, left);
    }

    // ================== rendering API ==================

    /** Overall visual strength 0..1 this frame: ramps up during buildup, full at peak, fades in decay. */
    public float visualStrength() {
        return switch (phase) {
            case BUILDUP -> 0.15F + 0.85F * Mth.m_14036_((float) phaseTicks / Math.max(1, Math.min(phaseLengths[0], 200)), 0F, 1F);
            case PEAK -> 1.0F;
            case DECAY -> 1.0F - (float) phaseTicks / Math.max(1, phaseLengths[2]);
            case END -> 0.0F;
        };
    }

    /** Screen-shake strength this frame. */
    public float shakeStrength() { return 0.0F; }

    /** Where visuals should emanate from. Defaults to the origin. */
    public Vec3 fxPos() { return Vec3.m_82512_(origin); }

    /** Disaster-specific value for client effects. Default 0. */
    public float fxValue() { return 0.0F; }

    /** A second disaster-specific value for client effects. Default 0. */
    public float fxExtra() { return 0.0F; }

    /** Sky and fog colors; default to the type's. */
    public int skyColor() { return type.skyColor; }
    public int fogColor() { return type.fogColor; }
    /** Fog density, from the type. */
    public float fogDensity() { return type.fogDensity; }

    // ================== introspection / cross-disaster ==================

    /** Child disasters of this one. Default none. */
    public List<Disaster> children() { return List.of(); }

    /** Seismic strength at a world position, fading linearly to zero at 2.5 × radius. */
    public float seismicAt(Vec3 worldPos) {
        double d = worldPos.m_82554_(Vec3.m_82512_(origin));
        float core = visualStrength() * (0.3F + 0.7F * shakeStrength()) * (0.6F + 0.2F * intensity);
        return (float) Math.max(0.0, core * (1.0 - d / (radius() * 2.5)));
    }

    /** Whether the entity with this id belongs to this disaster. Default true. */
    public boolean ownsEntity(UUID entity) { return true; }

    /** Extra text for the debug overlay. Default empty. */
    public String debugInfo() { return ""; }

    /** Is this world position inside the disaster's radius? */
    public boolean contains(Vec3 pos) {
        return pos.m_82557_(Vec3.m_82512_(origin)) <= radius() * radius();
    }

    // ================== queue access ==================

    /** The level's shared block-change queue. */
    protected BlockChangeQueue queue() {
        return DisasterManager.get(level).queue();
    }

    /** Key of this disaster's changes in the block-change queue. */
    protected Object queueKey() { return id; }

    // ================== shared world-probing helpers ==================

    /** Surface height at a column, ignoring leaves. */
    protected int surfaceY(int x, int z) {
        return DisasterUtil.surfaceY(level, x, z,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES);
    }

    /** Every player in this level within {@code range} blocks of the disaster origin. */
    protected List<ServerPlayer> playersWithin(double range) {
        Vec3 c = Vec3.m_82512_(origin);
        return level.m_8795_(p -> p.m_20182_().m_82557_(c) <= range * range);
    }

    /** Play a positional sound for the disaster. */
    protected void playSoundAt(Vec3 pos, SoundEvent sound, float volume, float pitch) {
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, sound, SoundSource.WEATHER, volume, pitch);
    }

    /**
     * Send a sound directly to every player within {@code range} of {@code source}. A source farther
     * than 12 blocks is placed 12 blocks from the player in its direction, so the client still plays it
     * from the right side; the volume falls off with distance, never below 15%.
     */
    protected void broadcastSound(Vec3 source, double range, SoundEvent sound, float volume, float pitch) {
        for (ServerPlayer pl : level.m_8795_(p -> p.m_20182_().m_82557_(source) <= range * range)) {
            Vec3 toward = source.m_82546_(pl.m_20182_());
            double dist = toward.m_82553_();
            Vec3 at = dist > 12.0 ? pl.m_20182_().m_82549_(toward.m_82490_(12.0 / dist)) : source;
            float falloff = (float) Mth.m_14008_(1.15 - dist / range, 0.15, 1.0);
            pl.f_8906_.m_9829_(new ClientboundSoundPacket(
                    BuiltInRegistries.f_256894_.m_263177_(sound), SoundSource.WEATHER,
                    at.f_82479_, at.f_82480_, at.f_82481_, volume * falloff, pitch, level.f_46441_.m_188505_()));
        }
    }

    // ================== serialization ==================

    public final CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Type", type.m_7912_());
        tag.m_128362_("Id", id);
        tag.m_128365_("Origin", NbtUtils.m_129224_(origin));
        tag.m_128405_("Intensity", intensity);
        tag.m_128350_("Scale", scale);
        tag.m_128350_("DurScale", durationScale);
        if (sigilPos != null) tag.m_128365_("Sigil", NbtUtils.m_129224_(sigilPos));
        tag.m_128359_("Phase", phase.name());
        tag.m_128405_("PhaseTicks", phaseTicks);
        tag.m_128405_("Age", age);
        tag.m_128356_("Seed", seed);
        tag.m_128385_("PhaseLengths", phaseLengths);
        tag.m_128379_("Calmed", calmed);
        CompoundTag extra = new CompoundTag();
        saveExtra(extra);
        tag.m_128365_("Data", extra);
        return tag;
    }

    public final void load(ServerLevel level, CompoundTag tag) {
        this.level = level;
        this.id = tag.m_128342_("Id");
        this.origin = NbtUtils.m_129239_(tag.m_128469_("Origin"));
        this.intensity = Mth.m_14045_(tag.m_128451_("Intensity"), 1, type.maxIntensity());
        this.scale = tag.m_128441_("Scale") ? tag.m_128457_("Scale") : 1.0F;
        // Read before computePhaseLengths may run below, so rebuilt lengths use the saved duration scale.
        this.durationScale = tag.m_128441_("DurScale") ? tag.m_128457_("DurScale") : 1.0F;
        this.sigilPos = tag.m_128441_("Sigil") ? NbtUtils.m_129239_(tag.m_128469_("Sigil")) : null;
        try { this.phase = Phase.valueOf(tag.m_128461_("Phase")); }
        catch (IllegalArgumentException e) { this.phase = Phase.PEAK; }
        this.phaseTicks = tag.m_128451_("PhaseTicks");
        this.age = tag.m_128451_("Age");
        this.seed = tag.m_128454_("Seed");
        // Reseed from (seed, age) so a reload doesn't replay the random stream from its start.
        this.random = RandomSource.m_216335_(seed ^ age);
        int[] lengths = tag.m_128465_("PhaseLengths");
        if (lengths.length == 3) System.arraycopy(lengths, 0, phaseLengths, 0, 3);
        else computePhaseLengths();
        this.calmed = tag.m_128471_("Calmed");
        loadExtra(tag.m_128469_("Data"));
    }

    /** Persist subclass-specific state. */
    protected void saveExtra(CompoundTag tag) {}

    protected void loadExtra(CompoundTag tag) {}

    // ================== debug helpers ==================

    public String phaseLabel() { return phase.name().toLowerCase(Locale.ROOT); }

    /** "ticks done / phase length" string for the debug overlay. */
    public String progressLabel() { return phaseTicks + "/" + phaseLength(phase); }

    // ================== getters ==================

    public DisasterType type() { return type; }
    public UUID id() { return id; }
    public int netId() { return netId; }
    void setNetId(int n) { netId = n; }
    public BlockPos origin() { return origin; }
    public int intensity() { return intensity; }
    public Phase phase() { return phase; }
    public int age() { return age; }
    public int phaseTicks() { return phaseTicks; }
    public int phaseLength(Phase p) { return p == Phase.END ? 0 : phaseLengths[p.ordinal()]; }
    @Nullable public BlockPos sigilPos() { return sigilPos; }
    public ServerLevel level() { return level; }
    public boolean isCalmed() { return calmed; }
    public float scale() { return scale; }
}
