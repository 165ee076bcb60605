package com.norvino.sigilsofruin.disaster;

import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.entity.TerrainChunkEntity;
import com.norvino.sigilsofruin.registry.ModTags;
import com.norvino.sigilsofruin.world.far.FarEvent;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * A world-scale disaster that runs a finite, scripted timeline of named phases. Script time is
 * stretched by {@link #timeScale}; subclasses supply the phases, their end times and per-tick work.
 * {@link #hash(int,int)} gives deterministic values from the seed, a purpose tag and an index.
 */
public abstract class WorldSigilDisaster extends WorldScaleDisaster implements Skippable {

    /**
     * Long.MIN_VALUE means the script has not started. Every timeline method checks this before it
     * uses start.
     */
    protected long start = Long.MIN_VALUE;
    /** seconds-real-to-script multiplier = (base duration / defaultDuration) * config * duration scale. */
    protected double timeScale = 1.0;
    protected int phaseIndex = -1;

    protected WorldSigilDisaster(DisasterType type) {
        super(type);
    }

    /** Phase names in order; script transitions happen as their boundaries pass. */
    protected abstract String[] phases();

    /** Cumulative script-seconds (full speed) at which each phase ENDS, same length as {@link #phases()}. */
    protected abstract double[] phaseEnds();

    /** Per-tick work inside a phase. {@code local} = script seconds spent IN this phase, running
     * {@code frac(0..1)} toward that phase's end. */
    protected abstract void tickPhase(int phase, double local, double frac, long now);

    /** Hook for entering a phase. */
    protected void enterPhase(int phase, long now) {}

    /** Hook at {@link #onStart}. */
    protected void begin(long now) {}

    /** Extra NBT for the concrete sigil. */
    protected abstract void saveSigil(CompoundTag tag);

    protected abstract void loadSigil(CompoundTag tag);

    // ---------------------------------------------------------------- config shims

    public SorConfig.WorldSigil cfg() {
        return SorConfig.COMMON.world.sigil(type);
    }

    /** The intensity-only multiplier (I/III); any other intensity uses 1.0. */
    @Override
    public float intensityScale() {
        return switch (intensity) {
            case 1 -> cfg().intensityIMultiplier.get().floatValue();
            case 3 -> cfg().intensityIIIMultiplier.get().floatValue();
            default -> 1f;
        };
    }

    // ---------------------------------------------------------------- size

    @Override
    public float radius() {
        return (float) (cfg().base.radius.get() * intensityScale() * cfg().radiusMultiplier.get() * scale);
    }

    private double computeTimeScale() {
        // For example, a base duration of 1200 against a default of 600, with both multipliers at
        // 1, gives 2.0, so the script runs at half speed.
        return ((double) cfg().base.duration.get() / type.defaultDuration) * cfg().durationMultiplier.get() * durationScale;
    }

    // ---------------------------------------------------------------- timeline

    /** Script seconds elapsed at {@code now}. */
    protected double seconds(long now) {
        // Each script second lasts 20 * timeScale ticks. At timeScale 2, 400 elapsed ticks are 10
        // script seconds.
        return (now - start) / 20.0 / timeScale;
    }

    /** Script seconds → ticks. */
    protected long ticks(double scriptSeconds) {
        // This is the inverse of seconds(long), rounded to whole ticks.
        return Math.round(scriptSeconds * 20.0 * timeScale);
    }

    protected double phaseStart(int phase) {
        // A phase starts where the one before it ends, and phase 0 starts at 0.
        return phase <= 0 ? 0 : phaseEnds()[phase - 1];
    }

    /** Absolute tick at which the last phase ends. */
    public long endTime() {
        double[] ends = phaseEnds();
        return start + ticks(ends[ends.length - 1]);
    }

    public int phaseIndex() {
        return phaseIndex;
    }

    public float progress() {
        double[] ends = phaseEnds();
        return start == Long.MIN_VALUE ? 0f : (float) Mth.m_14008_(seconds(level.m_46467_()) / ends[ends.length - 1], 0, 1);
    }

    // ---------------------------------------------------------------- ticking

    @Override
    public void onStart() {
        long now = level.m_46467_();
        start = now;
        timeScale = computeTimeScale();
        begin(now);
    }

    @Override
    protected void tickAlways() {
        long now = level.m_46467_();
        if (start == Long.MIN_VALUE) {
            start = now;                         // no start recorded yet: the script begins now
            timeScale = computeTimeScale();
        }
        // The first phase whose end has not passed is the current one. Once the last end has
        // passed, the disaster is forced to end.
        double s = seconds(now);
        double[] ends = phaseEnds();
        int idx = 0;
        while (idx < ends.length && s >= ends[idx]) idx++;
        if (idx >= ends.length) {
            forceEnd();
            return;
        }
        if (idx != phaseIndex) {
            phaseIndex = idx;
            // Only phase 0 counts as BUILDUP, and every later script phase counts as PEAK.
            phase = idx == 0 ? Phase.BUILDUP : Phase.PEAK;
            farPhase(idx);
            enterPhase(idx, now);
        }
        double a = phaseStart(idx);
        // The 1e-6 floor stops a zero-length phase from dividing by zero.
        tickPhase(idx, s - a, (s - a) / Math.max(1e-6, ends[idx] - a), now);
    }

    /** Phase index as the integer part, progress within the phase as the fraction. */
    @Override
    public float fxExtra() {
        if (phaseIndex < 0 || level == null) return 0;
        double a = phaseStart(phaseIndex);
        double b = phaseEnds()[phaseIndex];
        // The fraction is capped at 0.999 so the integer part always stays equal to phaseIndex.
        return phaseIndex + (float) Mth.m_14008_((seconds(level.m_46467_()) - a) / Math.max(1e-6, b - a), 0, 0.999);
    }

    // ---------------------------------------------------------------- terrain lifting

    /** Tear one chunk of terrain loose at {@code top} (the cuboid of {@code size} extends downward
     * from it) and spawn it as a {@link TerrainChunkEntity}. Returns null when nothing was torn. */
    @Nullable
    protected TerrainChunkEntity tearLoose(BlockPos top, int size, Vec3 toward, TerrainChunkEntity.Mode mode) {
        if (!SorConfig.COMMON.blockDestruction.get()) return null;
        if (!DisasterUtil.columnLoaded(level, top.m_123341_(), top.m_123343_()) || !TerrainChunkEntity.canSpawn(level)) {
            return null;
        }
        if (WardRegistry.get(level).isWarded(top)) return null;
        BlockState s = level.m_8055_(top);
        // The top block must be solid, free of fluid and breakable, or nothing is torn.
        if (s.m_60795_() || !s.m_60819_().m_76178_() || !breakable(s)) return null;
        // The entity is cut before the cuboid is cleared, so it still sees the blocks in place. It
        // is added to the world only after clearing.
        TerrainChunkEntity e = TerrainChunkEntity.cut(level, top, size, 1f, toward, id);
        if (e == null) return null;
        e.mode(mode);
        // clear the cuboid: breakable, fluid-free solids go; blocks with block entities stay
        int cx = size / 2;
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                for (int z = 0; z < size; z++) {
                    // With size 3, cx is 1. The x and z offsets run from -1 to 1 and the y offsets
                    // from -2 to 0, so top is the centre of the highest layer.
                    BlockPos bp = top.m_7918_(x - cx, y - size + 1, z - cx);
                    // Unloaded positions are skipped so clearing never loads chunks.
                    if (!level.m_46749_(bp)) continue;
                    BlockState b = level.m_8055_(bp);
                    if (b.m_60795_() || !b.m_60819_().m_76178_() || !breakable(b) || b.m_155947_()) continue;
                    // Flag 18 is 2 | 16. It sends the change to clients and skips neighbour shape
                    // updates.
                    level.m_7731_(bp, Blocks.f_50016_.m_49966_(), 18);
                }
            }
        }
        level.m_7967_(e);
        return e;
    }

    /** What a disaster may rip out of the world: not immune-tagged blocks, not bedrock, not
     * unbreakable blocks, and blocks with block entities only if config allows it. */
    protected static boolean breakable(BlockState s) {
        // Unbreakable blocks report a negative destroy time.
        return !s.m_204336_(ModTags.Blocks.DISASTER_IMMUNE) && !s.m_60713_(Blocks.f_50752_)
                && s.m_60734_().m_155943_() >= 0
                && (!s.m_155947_() || SorConfig.COMMON.destroyContainers.get());
    }

    /** Landed-chunk callback for concrete disasters. Default no-op. */
    public void chunkLanded(TerrainChunkEntity chunk, Vec3 at, float size) {}

    // ---------------------------------------------------------------- shared helpers

    /** Non-spectator players within {@code radius} of the origin. */
    protected List<ServerPlayer> playersNear(double radius) {
        Vec3 c = Vec3.m_82512_(origin);
        // Comparing squared distances avoids a square root for each player.
        double r2 = radius * radius;
        return level.m_6907_().stream()
                .filter(p -> !p.m_5833_() && p.m_20182_().m_82557_(c) <= r2).toList();
    }

    /** Horizontal distance from origin. */
    protected double flatDistance(Vec3 p) {
        // The +0.5 measures from the centre of the origin block.
        return Math.hypot(p.f_82479_ - (origin.m_123341_() + 0.5), p.f_82481_ - (origin.m_123343_() + 0.5));
    }

    // ---------------------------------------------------------------- Skippable / persistence

    @Override
    public List<String> phaseNames() {
        return Arrays.asList(phases());
    }

    @Override
    public boolean skipTo(String phase) {
        // The name is lowercased before lookup, so it only matches if phases() holds lowercase
        // names. Skipping is refused before the script starts.
        int idx = Arrays.asList(phases()).indexOf(phase.toLowerCase(Locale.ROOT));
        if (idx < 0 || start == Long.MIN_VALUE) return false;
        long now = level.m_46467_();
        start = now - ticks(phaseStart(idx));            // shift start so the script is at the phase's beginning now
        phaseIndex = -1;                                 // next tick fires enterPhase once
        if (far != null) restartFar(new FarEvent(far.id(), far.type(), far.seed(), start, far.params(), far.phase(), now));
        return true;
    }

    @Override
    public String phaseLabel() {
        // The index is clamped so it cannot overrun phases().
        return phaseIndex < 0 ? "starting" : phases()[Math.min(phaseIndex, phases().length - 1)];
    }

    @Override
    public String progressLabel() {
        // Both values are in ticks: elapsed / total.
        return start == Long.MIN_VALUE ? "0/0" : (level.m_46467_() - start) + "/" + (endTime() - start);
    }

    @Override
    public int ticksLeft() {
        return start == Long.MIN_VALUE ? totalTicks() : (int) Math.max(0, endTime() - level.m_46467_());
    }

    @Override
    public int totalTicks() {
        double[] ends = phaseEnds();
        // This uses a fresh computeTimeScale(), because before onStart the stored timeScale is
        // still the default. The result is never less than 60 ticks.
        return (int) Math.max(60, Math.round(ends[ends.length - 1] * 20.0 * computeTimeScale()));
    }

    @Override
    public String debugInfo() {
        return String.format(Locale.ROOT, "%s, r%.0f, x%.2f time, fields %d", phaseLabel(), radius(), timeScale, fields.size());
    }

    @Override
    protected final void saveWorldScale(CompoundTag tag) {
        tag.m_128356_("Start", start);
        tag.m_128347_("TimeScale", timeScale);
        tag.m_128405_("PhaseIndex", phaseIndex);
        saveSigil(tag);
    }

    @Override
    protected final void loadWorldScale(CompoundTag tag) {
        // A tag without Start loads as not started, so the next tick starts the script afresh.
        start = tag.m_128441_("Start") ? tag.m_128454_("Start") : Long.MIN_VALUE;
        timeScale = tag.m_128441_("TimeScale") ? tag.m_128459_("TimeScale") : 1.0;
        phaseIndex = tag.m_128451_("PhaseIndex");
        loadSigil(tag);
    }

    // ---------------------------------------------------------------- the deterministic dice

    /** Stateless deterministic value in [0,1) mixed from the seed, a purpose tag and an index. */
    protected double hash(int purpose, int index) {
        // The int purpose and index are widened to long before they are multiplied.
        long h = seed * 0x9E3779B97F4A7C15L + purpose * 0xC2B2AE3D27D4EB4FL + index * 0x165667B19E3779F9L;
        h ^= h >>> 33;
        h *= 0xFF51AFD7ED558CCDL;
        h ^= h >>> 33;
        // The top 53 bits scaled by 2^-53 give a double in [0,1).
        return (h >>> 11) * (1.0 / (1L << 53));
    }

    /** A deterministic id derived from this disaster's id and a purpose tag. */
    protected UUID derivedId(int purpose) {
        // Purpose 0 returns this disaster's own id unchanged.
        return new UUID(id.getMostSignificantBits() ^ purpose * 0x9E3779B97F4A7C15L, id.getLeastSignificantBits() + purpose);
    }
}
