/*
 * Keeps one level's disaster state as saved data: active disasters, ended ones still in aftercare,
 * radiation zones, dormant volcanoes and sigil countdowns. start checks canStart, builds and sets
 * up a disaster, gives it a network id and broadcasts the new list; tick then drives the block
 * budget, the change queue, aftercare, radiation and each disaster's own tick. A disaster leaves
 * through finish when it reaches END, or through stop when asked or when its tick throws; both
 * drop its queued edits, clean it up, enrol it in aftercare and tell its sigil. Clients get the
 * list on every change and every 10 ticks, and load and m_7176_ read and write the same NBT keys.
 */
package com.norvino.sigilsofruin.disaster;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.blockentity.SigilBlockEntity;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.network.DisasterSyncPacket;
import com.norvino.sigilsofruin.network.ModNetwork;
import com.norvino.sigilsofruin.network.ZoneSyncPacket;
import com.norvino.sigilsofruin.registry.ModCriteria;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/**
 * Per-dimension (per {@link ServerLevel}) controller. Owns the active disasters,
 * the block-change queue their effects write through, and the per-tick budget.
 * Persisted as world data so active events survive save and reload.
 */
public final class DisasterManager extends SavedData {
    /**
     * Key passed to the saved-data lookup in get; changing it makes get miss data saved under the
     * old key.
     */
    private static final String NAME = "sigilsofruin_disasters";

    /** Outcome of {@link #start}. */
    public enum StartResult { STARTED, DISABLED, TOO_MANY, ALREADY_RUNNING, WRONG_DIMENSION }

    /**
     * Saved under Crater, Radius and Height; addDormantVolcano keeps at most one entry near a
     * given crater.
     */
    public record DormantVolcano(BlockPos crater, int coneRadius, int height) {}

    /**
     * Also the clock for throttle timing, countdown expiry and zone expiry.
     */
    private final ServerLevel level;
    /**
     * tick and stopAll loop over copies of this list, because stop and finish remove from it
     * mid-loop.
     */
    private final List<Disaster> active = new ArrayList<>();
    /** Ended disasters whose aftercare still runs each tick. */
    private final List<Aftercare> aftercare = new ArrayList<>();
    /**
     * Radiation.tick runs only while this list is non-empty.
     */
    private final List<RadiationZone> radiationZones = new ArrayList<>();
    /**
     * Multiplier on the block budget, kept between 0.125 and 1 by updateBudget: from 1 it halves
     * to 0.5, 0.25, 0.125 and doubles back. It is not saved, so it restarts at 1.
     */
    private float throttle = 1f;
    /**
     * Game time of the last throttle change; starting at 0 lets the first change happen at once.
     */
    private long lastThrottleChange;
    /** Extinct volcanoes still standing in this world. */
    private final List<DormantVolcano> dormantVolcanoes = new ArrayList<>();
    private final BlockChangeQueue queue;
    /** Sigils currently counting down, mapped to the game time their entry expires. */
    private final Map<BlockPos, Long> countdowns = new HashMap<>();

    /**
     * Pairs an ended disaster with its own tick counter: startAftercare calls aftercare(0), and
     * tickAftercare then passes 1, 2, 3… until it returns false.
     */
    private static final class Aftercare {
        final Disaster disaster;
        int tick;
        Aftercare(Disaster disaster) { this.disaster = disaster; }
    }
    /**
     * Starts at 1 and goes up by one for each started or loaded disaster; it is saved, so ids
     * handed out after a reload do not restart.
     */
    private int nextNetId = 1;
    public float sigilScale = 1f;
    /** Disasters auto-stopped for throwing (resets on restart). */
    public int crashes;
    /** Skip re-broadcasting the empty state while idle. */
    private boolean syncedEmpty = true;
    /** The most recently started disaster. */
    @Nullable private Disaster lastStarted;

    /**
     * Private: instances come only from the factory in get or from load.
     */
    private DisasterManager(ServerLevel level) {
        this.level = level;
        this.queue = new BlockChangeQueue(level);
    }

    /**
     * Returns the manager stored for this level under NAME, built by load from the saved tag or
     * newly made when none exists.
     */
    public static DisasterManager get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                tag -> load(level, tag), () -> new DisasterManager(level), NAME);
    }

    /**
     * Defaults to intensity 2.
     */
    public StartResult canStart(DisasterType type) { return canStart(type, 2); }

    /**
     * Checks run in a fixed order, so a type disabled in config reports DISABLED even when the
     * active limit is also reached. An intensity above the type's selectable maximum also counts
     * as DISABLED.
     */
    public StartResult canStart(DisasterType type, int intensity) {
        if (!SorConfig.COMMON.of(type).enabled.get() || intensity > type.maxSelectableIntensity()) return StartResult.DISABLED;
        if (!MegaEvents.dimensionAllowed(level, type, intensity)) return StartResult.WRONG_DIMENSION;
        // SEVEN_TRUMPETS, TITANS and world sigils may run only once at a time per level.
        if ((type == DisasterType.SEVEN_TRUMPETS || type == DisasterType.TITANS || type.isWorldSigil())
                && active.stream().anyMatch(d -> d.type() == type)) {
            return StartResult.ALREADY_RUNNING;
        }
        // Only top-level disasters count toward the limit; children do not.
        if (active.size() >= SorConfig.COMMON.maxActiveDisasters.get()) return StartResult.TOO_MANY;
        return StartResult.STARTED;
    }

    /**
     * Runs at normal duration.
     */
    public StartResult start(DisasterType type, BlockPos origin, int intensity,
                             @Nullable BlockPos sigilPos, float scale) {
        return start(type, origin, intensity, sigilPos, scale, 1f);
    }

    public StartResult start(DisasterType type, BlockPos origin, int intensity,
                             @Nullable BlockPos sigilPos, float scale, float durationScale) {
        return start(type, origin, intensity, sigilPos, scale, durationScale, null);
    }

    /**
     * configure runs after setup but before the network id is set and before onStart, so it can
     * change the disaster before it begins.
     */
    public StartResult start(DisasterType type, BlockPos origin, int intensity,
                             @Nullable BlockPos sigilPos, float scale, float durationScale,
                             @Nullable Consumer<Disaster> configure) {
        StartResult check = canStart(type, intensity);
        if (check != StartResult.STARTED) return check;
        Disaster d = type.create(intensity);
        // Each disaster gets a fresh random UUID and a seed drawn from the level's random source.
        d.setup(level, UUID.randomUUID(), origin, intensity, scale, sigilPos, level.f_46441_.m_188505_());
        // Skipped at 1 so the disaster keeps its own default duration.
        if (durationScale != 1f) d.setDurationScale(durationScale);
        if (configure != null) configure.accept(d);
        d.setNetId(nextNetId++);
        active.add(d);
        lastStarted = d;
        // onStart runs after the disaster is in active, so byId and nearest can already find it.
        d.onStart();
        m_77762_();
        SigilsOfRuin.LOGGER.info("Disaster {} (intensity {}) started at {} in {}",
                type.m_7912_(), intensity, origin.m_123344_(), level.m_46472_().m_135782_());
        sync();
        return StartResult.STARTED;
    }

    /** The disaster started by the most recent {@link #start}. */
    @Nullable public Disaster lastStarted() { return lastStarted; }

    /** Stop immediately, skipping the disaster's normal end. */
    public void stop(Disaster d) {
        // Does nothing for a disaster that is not active, so a second stop or a stop after finish
        // has no effect.
        if (!active.remove(d)) return;
        // Queued block changes from this disaster are discarded, not applied later.
        queue.dropPendingEdits(d.id());
        // Cleanup errors are only logged, so forceEnd, aftercare and the sigil notice still
        // happen.
        try {
            d.cleanup();
        } catch (RuntimeException e) {
            SigilsOfRuin.LOGGER.error("Error while stopping disaster {}", d.type().m_7912_(), e);
        }
        // forceEnd is used instead of onEnd; this is the difference from finish.
        d.forceEnd();
        startAftercare(d);
        notifySigil(d);
        m_77762_();
        sync();
    }

    /**
     * Copies first because stop removes from active; returns how many were stopped.
     */
    public int stopAll() {
        List<Disaster> copy = new ArrayList<>(active);
        copy.forEach(this::stop);
        return copy.size();
    }

    /**
     * Normal end, reached from tick once a disaster's phase is END. onEnd and cleanup share one
     * try, so if onEnd throws, cleanup is skipped.
     */
    private void finish(Disaster d) {
        active.remove(d);
        queue.dropPendingEdits(d.id());
        try {
            d.onEnd();
            d.cleanup();
        } catch (RuntimeException e) {
            SigilsOfRuin.LOGGER.error("Error while ending disaster {}", d.type().m_7912_(), e);
        }
        startAftercare(d);
        notifySigil(d);
        SigilsOfRuin.LOGGER.info("Disaster {} at {} ended", d.type().m_7912_(), d.origin().m_123344_());
        m_77762_();
        sync();
    }

    private void startAftercare(Disaster d) {
        try {
            // Only a disaster whose aftercare(0) returns true is tracked; if it throws, no
            // aftercare runs at all.
            if (d.aftercare(0)) aftercare.add(new Aftercare(d));
        } catch (RuntimeException e) {
            SigilsOfRuin.LOGGER.error("Error in the aftercare of {}", d.type().m_7912_(), e);
        }
    }

    private void tickAftercare() {
        aftercare.removeIf(a -> {
            try {
                // Pre-increment, so the first call here passes 1 after the 0 from startAftercare;
                // returning false removes the entry.
                return !a.disaster.aftercare(++a.tick);
            } catch (RuntimeException e) {
                SigilsOfRuin.LOGGER.error("Error in the aftercare of {}", a.disaster.type().m_7912_(), e);
                // A throwing aftercare is dropped so it cannot fail every tick.
                return true;
            }
        });
    }

    /** Tells the sigil that started the disaster, if its chunk is loaded, that the disaster ended. */
    private void notifySigil(Disaster d) {
        BlockPos pos = d.sigilPos();
        // Needs a recorded sigil position, a loaded position there and a SigilBlockEntity at it;
        // otherwise nothing is sent.
        if (pos != null && level.m_46749_(pos)
                && level.m_7702_(pos) instanceof SigilBlockEntity sig) {
            sig.onDisasterEnded(d.id());
        }
    }

    /**
     * Budget is set first so the queue flush in this same tick uses it.
     */
    public void tick() {
        updateBudget();
        queue.tick(); // even when idle: pending edits keep flushing
        if (!aftercare.isEmpty()) tickAftercare();
        if (!radiationZones.isEmpty()) Radiation.tick(level, this);
        if (active.isEmpty()) {
            if (!syncedEmpty) sync(); // clients still show disasters that are gone
            return;
        }

        // Iterates a copy because stop and finish change active during the loop.
        for (Disaster d : new ArrayList<>(active)) {
            long start = System.nanoTime();
            try {
                d.tick();
            } catch (RuntimeException e) {
                SigilsOfRuin.LOGGER.error("Disaster {} crashed while ticking and was stopped", d.type().m_7912_(), e);
                crashes++;
                // A disaster that throws is stopped and counted in crashes, and the loop moves on
                // to the others.
                stop(d);
                continue;
            }
            long took = System.nanoTime() - start;
            // Moving average of tick time: the first sample seeds it, then each new one weighs 3%.
            // With an average of 1,000,000 ns and a 2,000,000 ns tick: 970,000 + 60,000 =
            // 1,030,000.
            d.avgTickNanos = d.avgTickNanos == 0 ? took : d.avgTickNanos * 0.97 + took * 0.03;
            d.maxTickNanos = Math.max(d.maxTickNanos, took);
            // END is checked right after the disaster's own tick, so it ends in the tick it
            // reaches that phase.
            if (d.phase() == Disaster.Phase.END) finish(d);
        }
        long time = level.m_46467_();
        // Periodic broadcast every 10 game ticks, on top of the ones sent right after start and
        // end.
        if (time % 10 == 0) sync();
        // Being near a disaster at its peak triggers the witness criterion.
        if (time % 40 == 0) {
            for (Disaster d : active) {
                if (d.phase() != Disaster.Phase.PEAK) continue;
                for (var player : level.m_6907_()) {
                    // A player counts if the disaster contains them or they are within its radius
                    // of fxPos; the criterion can fire again every 40 ticks.
                    if (d.contains(player.m_20182_())
                            || player.m_20182_().m_82554_(d.fxPos()) < d.radius()) {
                        ModCriteria.DISASTER.trigger(player, "witness", d.type());
                    }
                }
            }
        }
        // Runs on every tick with active disasters; the idle path above returns before it.
        m_77762_();
    }

    /** Adaptive block budget: halve it when the server struggles, grow back when healthy. */
    private void updateBudget() {
        long now = level.m_46467_();
        float mspt = level.m_7654_() == null ? 0 : level.m_7654_().m_129903_();
        if (mspt > 40 && now - lastThrottleChange >= 40 && throttle > 0.125f) {
            throttle *= 0.5f;
            lastThrottleChange = now;
            SigilsOfRuin.LOGGER.debug("Server tick time {} ms: block budget throttled to {}", mspt, throttle);
        } else if (mspt < 30 && now - lastThrottleChange >= 100 && throttle < 1f) {
            throttle = Math.min(1f, throttle * 2f);
            lastThrottleChange = now;
        }
        // The budget is the largest of the base value and the per-kind values for the active
        // disasters. With a base of 500, one cataclysm worth 2000 and throttle 0.25, the queue
        // gets round(2000 × 0.25) = 500.
        int budget = SorConfig.COMMON.maxBlockChangesPerTick.get();
        for (Disaster d : active) {
            if (d.type() == DisasterType.TITANS) budget = Math.max(budget, SorConfig.COMMON.titanBlockBudgetPerTick.get());
            else if (d instanceof WorldSigilDisaster) budget = Math.max(budget, SorConfig.COMMON.world.worldScaleBlockBudgetPerTick.get());
            else if (d.isCataclysmic()) budget = Math.max(budget, SorConfig.COMMON.cataclysmBlockBudgetPerTick.get());
        }
        // Floor of 10, so the queue never stops flushing even when fully throttled.
        queue.setBudget(Math.max(10, Math.round(budget * throttle)));
    }

    public float throttle() { return throttle; }

    public void sync() {
        DisasterSyncPacket msg = DisasterSyncPacket.of(active);
        ModNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_), msg);
        // Records whether an empty list was just sent, which lets idle ticks skip repeat
        // broadcasts.
        syncedEmpty = active.isEmpty();
    }

    /**
     * Sends a single player the disaster list and the zones, and world-scale disasters send it
     * their own state.
     */
    public void syncTo(ServerPlayer player) {
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), DisasterSyncPacket.of(active));
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ZoneSyncPacket(radiationZones));
        // World-scale disasters send their current state to the player.
        for (Disaster d : active) if (d instanceof WorldScaleDisaster w) w.sendSnapshot(player);
    }

    /** Active disaster by id — searches their child disasters too. */
    @Nullable
    public Disaster byId(UUID id) {
        // Searches one level of children only; grandchildren are not found.
        for (Disaster d : active) {
            if (d.id().equals(id)) return d;
            for (Disaster child : d.children()) if (child.id().equals(id)) return child;
        }
        return null;
    }

    /**
     * Read-only view; changes must go through start, stop and finish.
     */
    public List<Disaster> active() { return Collections.unmodifiableList(active); }
    public BlockChangeQueue queue() { return queue; }

    @Nullable
    public Disaster nearest(Vec3 pos) {
        // Picks the disaster whose fxPos is closest; null when none is active.
        return active.stream().min(Comparator.comparingDouble(d -> d.fxPos().m_82557_(pos))).orElse(null);
    }

    /** An active disaster whose reach covers the position (after a few blocks of margin), if any. */
    @Nullable
    public Disaster containing(Vec3 pos) {
        // Reach is the larger of the radius and the origin-to-fxPos distance plus half the radius,
        // with 8 blocks of margin. The match with the closest origin wins. With radius 20 and
        // fxPos 30 away, reach is max(20, 40) = 40, so points up to 48 from the origin count.
        Disaster best = null;
        double bestDist = Double.MAX_VALUE;
        for (Disaster d : active) {
            double dist = Vec3.m_82512_(d.origin()).m_82554_(pos);
            double reach = Math.max(d.radius(), d.fxPos().m_82554_(Vec3.m_82512_(d.origin())) + d.radius() * 0.5);
            if (dist <= reach + 8 && dist < bestDist) { best = d; bestDist = dist; }
        }
        return best;
    }

    /** Earth shake felt at a point: the sum of every disaster's contribution, capped at 1. */
    public float seismicAt(Vec3 pos) {
        // Contributions add up, unlike radiationAt, which takes the maximum.
        float total = 0;
        for (Disaster d : active) total += d.seismicAt(pos);
        return Math.min(1f, total);
    }

    /** Marks this sigil as counting down for the next 25 ticks. */
    public void noteCountdown(BlockPos sigil) {
        // Calling again for the same sigil pushes its expiry to 25 ticks from now.
        countdowns.put(sigil.m_7949_(), level.m_46467_() + 25);
    }

    /** Is some sigil around {@code pos} currently in mid-countdown? */
    public boolean countdownNear(BlockPos pos, double range) {
        if (countdowns.isEmpty()) return false;
        long now = level.m_46467_();
        // Expired entries are pruned only here, when a query runs.
        countdowns.values().removeIf(until -> until < now);
        for (BlockPos sigil : countdowns.keySet()) {
            // The distance is compared against range squared.
            if (sigil.m_123331_(pos) <= range * range) return true;
        }
        return false;
    }

    // -- dormant volcanoes -------------------------------------------------

    public List<DormantVolcano> dormantVolcanoes() { return dormantVolcanoes; }

    public void addDormantVolcano(DormantVolcano volcano) {
        // An older volcano within 8 of the new crater is replaced, so no crater is listed twice.
        dormantVolcanoes.removeIf(v -> v.crater().m_123314_(volcano.crater(), 8));
        dormantVolcanoes.add(volcano);
        m_77762_();
    }

    public void removeDormantVolcano(BlockPos crater) {
        // Removes only an exact crater match and marks a change only when something was removed.
        if (dormantVolcanoes.removeIf(v -> v.crater().equals(crater))) m_77762_();
    }

    /** The volcano with a crater within {@code range} of {@code pos} (horizontally), if any. */
    @Nullable
    public DormantVolcano dormantVolcanoNear(BlockPos pos, double range) {
        // Returns the first match in insertion order, not the closest; height is ignored.
        for (DormantVolcano v : dormantVolcanoes) {
            double dx = v.crater().m_123341_() - pos.m_123341_();
            double dz = v.crater().m_123343_() - pos.m_123343_();
            if (dx * dx + dz * dz <= range * range) return v;
        }
        return null;
    }

    // -- radiation ---------------------------------------------------------

    public List<RadiationZone> radiationZones() { return Collections.unmodifiableList(radiationZones); }

    /**
     * Each added zone is broadcast to the dimension at once.
     */
    public void addRadiationZone(RadiationZone zone) {
        radiationZones.add(zone);
        m_77762_();
        syncZones();
    }

    /** Remove every zone; returns how many were cleared. */
    public int clearRadiation() {
        int n = radiationZones.size();
        radiationZones.clear();
        m_77762_();
        syncZones();
        return n;
    }

    /** Drop expired zones; sync clients when any disappeared. */
    boolean pruneZones() {
        // Returns true when at least one zone expired; clients are resynced only then.
        long now = level.m_46467_();
        if (radiationZones.removeIf(z -> z.expired(now))) {
            m_77762_();
            syncZones();
            return true;
        }
        return false;
    }

    /** Strongest contamination at a point across all zones. */
    public float radiationAt(Vec3 pos) {
        // The strongest zone wins; overlapping zones do not add up.
        float best = 0;
        long now = level.m_46467_();
        for (RadiationZone z : radiationZones) best = Math.max(best, z.levelAt(pos, now));
        return best;
    }

    /**
     * Sends the full zone list, not just the changes.
     */
    public void syncZones() {
        ModNetwork.CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_), new ZoneSyncPacket(radiationZones));
    }

    /** Short status line, action-bar style. */
    public void sendStatus(ServerPlayer player, Component message) {
        // The true flag shows the message as a status line rather than in chat.
        player.m_5661_(message, true);
    }

    // -- persistence -------------------------------------------------------

    private static DisasterManager load(ServerLevel level, CompoundTag tag) {
        DisasterManager m = new DisasterManager(level);
        // Floored at 1, so a missing or zero saved value still starts ids at 1.
        m.nextNetId = Math.max(1, tag.m_128451_("NextNetId"));
        ListTag list = tag.m_128437_("Active", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            DisasterType type = DisasterType.byName(entry.m_128461_("Type"));
            // Saved entries whose type name no longer matches are skipped quietly.
            if (type == null) continue;
            // A disaster that fails to load is logged and skipped; the rest still load.
            try {
                Disaster d = type.create(entry.m_128451_("Intensity"));
                d.load(level, entry);
                // Network ids are assigned afresh from the saved counter.
                d.setNetId(m.nextNetId++);
                m.active.add(d);
                SigilsOfRuin.LOGGER.info("Resumed disaster {} at {} ({} ticks left)",
                        type.m_7912_(), d.origin().m_123344_(), d.ticksLeft());
            } catch (RuntimeException e) {
                SigilsOfRuin.LOGGER.error("Could not resume a saved {} disaster", type.m_7912_(), e);
            }
        }
        ListTag volcanoes = tag.m_128437_("DormantVolcanoes", Tag.TAG_COMPOUND);
        for (int i = 0; i < volcanoes.size(); i++) {
            CompoundTag v = volcanoes.m_128728_(i);
            m.dormantVolcanoes.add(new DormantVolcano(
                    NbtUtils.m_129239_(v.m_128469_("Crater")),
                    v.m_128451_("Radius"), v.m_128451_("Height")));
        }
        ListTag zones = tag.m_128437_("RadiationZones", Tag.TAG_COMPOUND);
        for (int i = 0; i < zones.size(); i++) m.radiationZones.add(RadiationZone.load(zones.m_128728_(i)));
        // Matches the loaded state, so if disasters were resumed, an empty list is broadcast once
        // they all end.
        m.syncedEmpty = m.active.isEmpty();
        return m;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Disaster d : active) {
            try {
                list.add(d.save());
            } catch (RuntimeException e) {
                SigilsOfRuin.LOGGER.error("Could not save disaster {}", d.type().m_7912_(), e);
            }
        }
        // Key names must match those read in load.
        tag.m_128365_("Active", list);
        tag.m_128405_("NextNetId", nextNetId);
        ListTag volcanoes = new ListTag();
        for (DormantVolcano v : dormantVolcanoes) {
            CompoundTag t = new CompoundTag();
            t.m_128365_("Crater", NbtUtils.m_129224_(v.crater()));
            t.m_128405_("Radius", v.coneRadius());
            t.m_128405_("Height", v.height());
            volcanoes.add(t);
        }
        tag.m_128365_("DormantVolcanoes", volcanoes);
        ListTag zones = new ListTag();
        for (RadiationZone z : radiationZones) zones.add(z.save());
        tag.m_128365_("RadiationZones", zones);
        return tag;
    }
}
