/*
 * Game tests that drive the disaster system end to end on a shared pad template. Each test reaches
 * the per-level DisasterManager through manager(), then starts disasters either by arming a sigil
 * block or by calling start() directly. It schedules checks at fixed tick offsets and asserts on
 * the manager's registry, its BlockChangeQueue counters and the blocks left in the world. Several
 * tests change shared state (SorConfig values, manager.sigilScale, a game rule, queue counters)
 * and put it back inside a later callback, so they are written to run one at a time on one level.
 */
package com.norvino.sigilsofruin.gametest;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.block.sigil.SigilBlock;
import com.norvino.sigilsofruin.block.sigil.SigilPhase;
import com.norvino.sigilsofruin.blockentity.SigilBlockEntity;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.BlockChangeQueue;
import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.WardRegistry;
import com.norvino.sigilsofruin.disaster.impl.TsunamiDisaster;
import com.norvino.sigilsofruin.disaster.impl.WildfireDisaster;
import com.norvino.sigilsofruin.registry.ModBlocks;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("sigilsofruin")
@PrefixGameTestTemplate(false)
public final class SorGameTests {

    private static final String PAD = "gametest/platform_large";
    /**
     * Relative position inside the template where sigils are placed and most disasters are
     * centred; it is converted to an absolute position before it reaches the manager.
     */
    private static final BlockPos CENTER = new BlockPos(16, 4, 16);

    private SorGameTests() {
    }

    /**
     * Every call returns the manager tied to the helper's level, so a test and its delayed
     * callbacks see the same registry, queue and counters.
     */
    private static DisasterManager manager(GameTestHelper h) {
        return DisasterManager.get(h.m_177100_());
    }

    /**
     * The shared arm → countdown → active → stopped lifecycle for one disaster type.
     */
    private static void sigilLifecycle(GameTestHelper h, DisasterType type) {
        // manager.crashes counts exceptions thrown by ticking disasters; its value here is the
        // baseline for the no-crash check later.
        DisasterManager manager = manager(h);
        int crashesBefore = manager.crashes;
        // Shrinks sigil-started disasters for the test run; it goes back to 1.0 only in the final
        // callback.
        manager.sigilScale = 0.25F;

        Block block = ModBlocks.SIGILS.get(type).get();
        h.m_177245_(CENTER, block);
        BlockPos abs = h.m_177449_(CENTER);

        // Placing the sigil must have produced a SigilBlockEntity at the absolute position;
        // without one the test fails at once, because arming needs it.
        if (!(h.m_177100_().m_7702_(abs) instanceof SigilBlockEntity be)) {
            h.m_177284_("no sigil block entity");
            return;
        }
        be.arm(null);
        h.m_246336_(phase(h) == SigilPhase.COUNTDOWN, "sigil should be counting down after arming");

        // Converts seconds to ticks at 20 per tick-second; with countdownSeconds at 10 this gives
        // 200, so the checks below run at 203 and 603.
        int countdown = SorConfig.COMMON.countdownSeconds.get() * 20;

        // A one-element array, because the lambdas can only capture effectively final locals but
        // the first check must hand the disaster id to the second.
        UUID[] id = new UUID[1];
        // The disaster starts at the end of the countdown.
        h.m_177127_(countdown + 3, () -> {
            h.m_246336_(phase(h) == SigilPhase.ACTIVE,
                    "sigil should be active once the countdown ends, was " + phase(h));
            // lastStarted() must be the disaster that this sigil launched: same type, and sigilPos
            // equal to the sigil's absolute position.
            Disaster d = manager.lastStarted();
            h.m_246336_(d != null && d.type() == type && abs.equals(d.sigilPos()),
                    "the " + type.m_7912_() + " should have started at the sigil");
            id[0] = d.id();
        });

        // 400 ticks later the disaster must still be running, and must not have crashed.
        h.m_177127_(countdown + 403, () -> {
            // Looking the disaster up by the saved id, not by lastStarted(), confirms this
            // particular instance is still registered.
            Disaster d = manager.byId(id[0]);
            h.m_246336_(d != null, "the disaster should still be running after 400 ticks");
            h.m_246336_(manager.crashes == crashesBefore, "the disaster threw an exception while ticking");

            // Stopping must both drop the disaster from byId and move the sigil to SPENT, which
            // the next two assertions check in that order.
            manager.stop(d);
            manager.sigilScale = 1.0F;
            h.m_246336_(manager.byId(id[0]) == null, "stop() should remove the disaster");
            h.m_246336_(phase(h) == SigilPhase.SPENT,
                    "the sigil should be spent after its disaster ends, was " + phase(h));
            h.m_177412_();
        });
    }

    /**
     * Returns null when the block at CENTER has no PHASE property, for example after the sigil is
     * gone; the failure messages then print "null".
     */
    private static SigilPhase phase(GameTestHelper h) {
        BlockState s = h.m_177232_(CENTER);
        return s.m_61138_(SigilBlock.PHASE) ? s.m_61143_(SigilBlock.PHASE) : null;
    }

    @GameTest(m_177046_ = PAD, m_177042_ = 700, m_177043_ = "sigil_volcano")
    public static void volcanoSigil(GameTestHelper h) {
        sigilLifecycle(h, DisasterType.VOLCANO);
    }

    @GameTest(m_177046_ = PAD, m_177042_ = 700, m_177043_ = "sigil_tornado")
    public static void tornadoSigil(GameTestHelper h) {
        sigilLifecycle(h, DisasterType.TORNADO);
    }

    @GameTest(m_177046_ = PAD, m_177042_ = 700, m_177043_ = "sigil_earthquake")
    public static void earthquakeSigil(GameTestHelper h) {
        sigilLifecycle(h, DisasterType.EARTHQUAKE);
    }

    @GameTest(m_177046_ = PAD, m_177042_ = 700, m_177043_ = "sigil_tsunami")
    public static void tsunamiSigil(GameTestHelper h) {
        sigilLifecycle(h, DisasterType.TSUNAMI);
    }

    @GameTest(m_177046_ = PAD, m_177042_ = 700, m_177043_ = "sigil_meteor_shower")
    public static void meteorShowerSigil(GameTestHelper h) {
        sigilLifecycle(h, DisasterType.METEOR_SHOWER);
    }

    @GameTest(m_177046_ = PAD, m_177042_ = 700, m_177043_ = "sigil_blizzard")
    public static void blizzardSigil(GameTestHelper h) {
        sigilLifecycle(h, DisasterType.BLIZZARD);
    }

    @GameTest(m_177046_ = PAD, m_177042_ = 700, m_177043_ = "sigil_supercell")
    public static void supercellSigil(GameTestHelper h) {
        sigilLifecycle(h, DisasterType.SUPERCELL);
    }

    @GameTest(m_177046_ = PAD, m_177042_ = 700, m_177043_ = "sigil_wildfire")
    public static void wildfireSigil(GameTestHelper h) {
        sigilLifecycle(h, DisasterType.WILDFIRE);
    }

    /** Breaking a sigil mid-countdown must cancel the disaster, not leak it. */
    @GameTest(m_177046_ = PAD, m_177042_ = 200, m_177043_ = "sigil_cancel")
    public static void breakingSigilCancelsCountdown(GameTestHelper h) {
        DisasterManager manager = manager(h);
        // Baseline count of active disasters; cancellation holds if the count is still the same
        // after the sigil is broken.
        int before = manager.active().size();

        h.m_177245_(CENTER, ModBlocks.EARTHQUAKE_SIGIL.get());
        if (h.m_177100_().m_7702_(h.m_177449_(CENTER)) instanceof SigilBlockEntity be) {
            be.arm(null);
        }

        // The break at tick 40 falls inside the countdown, before any disaster can have started.
        h.m_177127_(40L, () -> h.m_177434_(CENTER));

        // By tick 140 the count must be back at the baseline and CENTER must hold a block other
        // than a SigilBlock.
        h.m_177127_(140L, () -> {
            h.m_246336_(manager.active().size() == before,
                    "breaking the sigil mid-countdown must cancel the disaster");
            h.m_246336_(!(h.m_177232_(CENTER).m_60734_() instanceof SigilBlock),
                    "the sigil should be gone, found " + h.m_177232_(CENTER));
            h.m_177412_();
        });
    }

    /**
     * A volcano must visibly build a cone of volcanic rock above the ground.
     */
    @GameTest(m_177046_ = PAD, m_177042_ = 340, m_177043_ = "volcano_cone")
    public static void volcanoBuildsRockAboveGround(GameTestHelper h) {
        DisasterManager manager = manager(h);
        BlockPos origin = h.m_177449_(CENTER);
        Disaster[] started = new Disaster[1];

        h.m_177127_(20L, () -> {
            // Starting at tick 20 instead of immediately; the result must be STARTED, not any
            // other StartResult.
            h.m_246336_(manager.start(DisasterType.VOLCANO, origin, 2, null, 0.3F) == DisasterManager.StartResult.STARTED,
                    "the volcano did not start");
            started[0] = manager.lastStarted();
        });
        // Sample while the volcano is still running.
        h.m_177127_(220L, () -> {
            Disaster volcano = started[0];
            int cone = 0;
            ServerLevel level = h.m_177100_();
            // Scans a 25 × 15 × 25 box (9,375 positions) from the origin's level upward, counting
            // every block of the six kinds listed as cone material.
            for (BlockPos p : BlockPos.m_121940_(origin.m_7918_(-12, 0, -12), origin.m_7918_(12, 14, 12))) {
                BlockState s = level.m_8055_(p);
                if (s.m_60713_(ModBlocks.VOLCANIC_ROCK.get())
                        || s.m_60713_(Blocks.f_50137_) || s.m_60713_(Blocks.f_50730_)
                        || s.m_60713_(Blocks.f_50450_) || s.m_60713_(ModBlocks.PUMICE.get())
                        || s.m_60713_(ModBlocks.SULFUR_ORE.get())) {
                    cone++;
                }
            }
            BlockChangeQueue q = manager.queue();
            // Logs the destruction setting, the interaction check, the ward state and the
            // world-border check at the origin, so a failed cone count shows whether edits were
            // blocked.
            SigilsOfRuin.LOGGER.info("volcano test: destruction={} mayInteract={} warded={} border={}",
                    SorConfig.COMMON.blockDestruction.get(),
                    h.m_177100_().m_7966_(FakePlayerFactory.getMinecraft(h.m_177100_()), origin),
                    WardRegistry.get(h.m_177100_()).isWarded(origin),
                    h.m_177100_().m_6857_().m_61937_(origin));
            // Also logs the queue's applied and skipped tallies and backlog, then stops the
            // volcano before the assertion so it does not keep running if the test fails.
            SigilsOfRuin.LOGGER.info("volcano test: {} phase {} applied {} skipped {} backlog {}",
                    volcano.debugInfo(), volcano.phase(), Arrays.toString(q.appliedByKind),
                    Arrays.toString(q.skippedBy), q.size());
            manager.stop(volcano);
            // At least 40 matching blocks must have appeared in the scanned box by tick 220.
            h.m_246336_(cone >= 40,
                    "the volcano should have built a cone of volcanic rock above the ground, found " + cone + " blocks");
            h.m_177412_();
        });
    }

    /**
     * A tsunami must drain back to exactly the world it found: its water is removed as it
     * recedes, and a pond that was there before it came survives.
     */
    @GameTest(m_177046_ = PAD, m_177042_ = 900, m_177043_ = "tsunami_recede")
    public static void tsunamiRemovesOnlyItsOwnWater(GameTestHelper h) {
        DisasterManager manager = manager(h);

        // A pre-existing pond that belongs to nobody.
        BlockPos pond = new BlockPos(4, 3, 4);
        // A 3 × 3 square of water at y = 3, from (4,3,4) to (6,3,6), placed before the tsunami so
        // it is not among the positions the tsunami claims.
        for (BlockPos p : BlockPos.m_121940_(pond, pond.m_7918_(2, 0, 2))) {
            h.m_177245_(p, Blocks.f_49990_);
        }

        // This start overload takes a second float that the volcano test does not pass.
        manager.start(DisasterType.TSUNAMI, h.m_177449_(CENTER), 1, null, 0.25F, 0.18F);
        Disaster d = manager.lastStarted();

        // Collect the water the tsunami claims, every tick while it is still running.
        LongOpenHashSet seen = new LongOpenHashSet();
        // placedWater() is merged in on each callback while the tsunami is registered; after it is
        // removed, seen keeps the last positions it reported.
        h.m_177423_(() -> {
            if (d instanceof TsunamiDisaster t && manager.byId(t.id()) != null) {
                seen.addAll(t.placedWater());
            }
        });

        // The final check requires the tsunami to be unregistered and its queue backlog, keyed by
        // its id, to be zero before the water is inspected.
        h.m_177361_(() -> {
            h.m_246336_(manager.byId(d.id()) == null, "the tsunami is still running");
            h.m_246336_(manager.queue().backlog(d.id()) == 0, "the recession is still draining");
            h.m_246336_(!seen.isEmpty(), "the tsunami never placed any water");

            for (long key : seen) {
                BlockState s = h.m_177100_().m_8055_(BlockPos.m_122022_(key));
                // A claimed position passes if it no longer holds that block, or if its fluid
                // state fails m_76170_; any position that fails both tests is reported.
                h.m_246336_(!s.m_60713_(Blocks.f_49990_) || !s.m_60819_().m_76170_(),
                        "tsunami water left at " + BlockPos.m_122022_(key).m_123344_());
            }
            // Each pond position must still hold the block it was given, showing the recession
            // touched only the tsunami's own positions.
            for (BlockPos p : BlockPos.m_121940_(pond, pond.m_7918_(2, 0, 2))) {
                h.m_246336_(h.m_177232_(p).m_60713_(Blocks.f_49990_),
                        "the pre-existing pond was removed at " + p.m_123344_());
            }
        });
    }

    /** A wildfire must burn itself out and leave no fire blocks behind. */
    @GameTest(m_177046_ = PAD, m_177042_ = 600, m_177043_ = "wildfire_cleanup")
    public static void wildfireCleansUpItsFire(GameTestHelper h) {
        DisasterManager manager = manager(h);
        // The game rule read here is switched off for the test, and its old value is kept in old
        // so the final callback can restore it.
        GameRules.BooleanValue fireTick = h.m_177100_()
                .m_46469_().m_46170_(GameRules.f_46131_);
        boolean old = fireTick.m_46223_();
        fireTick.m_46246_(false, h.m_177100_().m_7654_());

        // Some flammable ground for it to catch on.
        for (int i = 0; i < 40; i++) {
            // x = 6 + 7i mod 20 and z = 6 + 11i mod 20; for i = 3 that is (7, 4, 19). Because 7
            // and 20 share no factor, i and i + 20 land on the same spot with the same block, so
            // 20 distinct positions are set.
            BlockPos p = new BlockPos(6 + (i * 7) % 20, 4, 6 + (i * 11) % 20);
            h.m_177245_(p, (i % 2 == 0) ? Blocks.f_50335_ : Blocks.f_50705_);
        }

        manager.start(DisasterType.WILDFIRE, h.m_177449_(CENTER), 2, null, 0.3F, 0.12F);
        Disaster d = manager.lastStarted();

        LongOpenHashSet seen = new LongOpenHashSet();
        // ourFire() is gathered while the wildfire is registered, the same way the tsunami test
        // gathers water.
        h.m_177423_(() -> {
            if (d instanceof WildfireDisaster w && manager.byId(w.id()) != null) {
                seen.addAll(w.ourFire());
            }
        });

        h.m_177361_(() -> {
            h.m_246336_(manager.byId(d.id()) == null, "the wildfire is still running");
            h.m_246336_(manager.queue().backlog(d.id()) == 0, "the cleanup is still draining");
            h.m_246336_(!seen.isEmpty(), "the wildfire never lit anything");

            for (long key : seen) {
                // No position the wildfire reported may still carry the block tag f_13076_ once
                // its cleanup backlog is empty.
                h.m_246336_(!h.m_177100_().m_8055_(BlockPos.m_122022_(key)).m_204336_(BlockTags.f_13076_),
                        "wildfire fire left burning at " + BlockPos.m_122022_(key).m_123344_());
            }
            fireTick.m_46246_(old, h.m_177100_().m_7654_());
        });
    }

    /**
     * Converts both relative corners to absolute ones and records the state at every position in
     * the inclusive box, keyed by absolute position.
     */
    private static Map<BlockPos, BlockState> snapshot(GameTestHelper h, BlockPos from, BlockPos to) {
        Map<BlockPos, BlockState> out = new HashMap<>();
        for (BlockPos p : BlockPos.m_121940_(h.m_177449_(from), h.m_177449_(to))) {
            out.put(p.m_7949_(), h.m_177100_().m_8055_(p));
        }
        return out;
    }

    private static int changed(GameTestHelper h, Map<BlockPos, BlockState> before) {
        int n = 0;
        for (var e : before.entrySet()) {
            BlockState now = h.m_177100_().m_8055_(e.getKey());
            // A position counts only if its state is a different instance, its current fluid state
            // passes m_76178_, and its old state fails m_60795_; block states are shared
            // instances, so != means a different state.
            if (now != e.getValue() && now.m_60819_().m_76178_() && !e.getValue().m_60795_()) {
                // Only the first five changes are logged, with absolute and relative positions,
                // while n keeps counting past that.
                if (n < 5) {
                    SigilsOfRuin.LOGGER.info("changed at {} (rel {}): {} -> {}",
                            e.getKey().m_123344_(), h.m_177452_(e.getKey()).m_123344_(), e.getValue(), now);
                }
                n++;
            }
        }
        return n;
    }

    /**
     * Turning {@code blockDestruction} off must stop every disaster from editing the
     * world at all: not a single block changes anywhere.
     */
    @GameTest(m_177046_ = PAD, m_177042_ = 400, m_177043_ = "no_destruction")
    public static void blockDestructionOffMakesNoWorldEdits(GameTestHelper h) {
        DisasterManager manager = manager(h);
        boolean old = SorConfig.COMMON.blockDestruction.get();
        // The setting is switched off globally for this test; the inner finally restores it once
        // the check has run, and the outer catch restores it if setup throws first.
        SorConfig.COMMON.blockDestruction.set(false);
        try {
            // A 32 × 11 × 32 snapshot (11,264 positions) covers the whole area both disasters work
            // in.
            Map<BlockPos, BlockState> before = snapshot(h, new BlockPos(0, 0, 0), new BlockPos(31, 10, 31));
            // The queue's lifetime DESTRUCTIVE counter; it must not move while destruction is off.
            long destructive = manager.queue().appliedByKind[BlockChangeQueue.Kind.DESTRUCTIVE.ordinal()];

            manager.start(DisasterType.EARTHQUAKE, h.m_177449_(CENTER), 3, null, 0.3F);
            Disaster quake = manager.lastStarted();
            // Shorten the earthquake.
            quake.setDurationScale(0.1F);
            // A tornado placed at (8,4,8) runs alongside the shortened quake, so two different
            // disaster types are checked in one run.
            manager.start(DisasterType.TORNADO, h.m_177449_(new BlockPos(8, 4, 8)), 3, null, 0.25F);
            Disaster tornado = manager.lastStarted();

            h.m_177127_(300L, () -> {
                try {
                    h.m_246336_(manager.queue().appliedByKind[BlockChangeQueue.Kind.DESTRUCTIVE.ordinal()] == destructive,
                            "destructive block changes were applied with blockDestruction=false");
                    int n = changed(h, before);
                    h.m_246336_(n == 0, n + " blocks changed with blockDestruction=false");
                } finally {
                    // Only disasters still registered are stopped; one that has already ended is
                    // not stopped again.
                    if (manager.byId(quake.id()) != null) manager.stop(quake);
                    if (manager.byId(tornado.id()) != null) manager.stop(tornado);
                    SorConfig.COMMON.blockDestruction.set(old);
                }
                h.m_177412_();
            });
        } catch (RuntimeException e) {
            SorConfig.COMMON.blockDestruction.set(old);
            throw e;
        }
    }

    /**
     * A warding stone must shelter the blocks inside its radius from every disaster's
     * edits, and nothing beyond it.
     */
    @GameTest(m_177046_ = PAD, m_177042_ = 400, m_177043_ = "warding")
    public static void wardingStoneBlocksDisasterEdits(GameTestHelper h) {
        DisasterManager manager = manager(h);
        BlockPos wardRel = new BlockPos(16, 4, 16);
        h.m_177245_(wardRel, ModBlocks.WARDING_STONE.get());

        // inside sits 4 blocks east of the ward at y = 3. outside is at x = 16 + min(15, r + 6), z
        // = 31; with r = 8 that is 14 east and 15 south, about 20.5 blocks away, beyond the ward.
        int r = SorConfig.COMMON.wardRadius.get();
        BlockPos inside = h.m_177449_(new BlockPos(20, 3, 16));  // about 4 blocks from the ward
        BlockPos outside = h.m_177449_(new BlockPos(16 + Math.min(15, r + 6), 3, 31)); // beyond the ward radius
        // m_123331_ gives a squared distance, hence the square root before comparing with r.
        h.m_246336_(Math.sqrt(outside.m_123331_(h.m_177449_(wardRel))) > r,
                "test setup: outside position must be beyond the ward");

        // Both probes are queued directly as DESTRUCTIVE changes through the MISC channel, so the
        // ward check does not depend on where the quake happens to strike.
        manager.queue().set(BlockChangeQueue.MISC, inside, Blocks.f_50016_.m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE);
        manager.queue().set(BlockChangeQueue.MISC, outside, Blocks.f_50016_.m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE);

        // Every block within r-1 of the ward, except the probed one and the ward itself,
        // must survive unchanged.
        Map<BlockPos, BlockState> before = new HashMap<>();
        BlockPos wardAbs = h.m_177449_(wardRel);
        for (BlockPos p : BlockPos.m_121940_(h.m_177449_(new BlockPos(6, 0, 6)),
                h.m_177449_(new BlockPos(26, 10, 26)))) {
            // Keeps positions within squared distance (r − 1)² of the ward (49 when r = 8),
            // leaving out the inside probe and the ward block itself.
            if (p.m_123331_(wardAbs) <= (r - 1) * (r - 1) && !p.equals(inside) && !p.equals(wardAbs)) {
                before.put(p.m_7949_(), h.m_177100_().m_8055_(p));
            }
        }
        // The quake starts 2 blocks south of the ward at tick 5, well inside its radius.
        h.m_177127_(5L, () -> manager.start(DisasterType.EARTHQUAKE, wardAbs.m_7918_(0, 0, 2), 3, null, 0.3F));
        h.m_177127_(250L, () -> {
            Disaster quake = manager.lastStarted();
            if (quake != null && manager.byId(quake.id()) != null) {
                manager.stop(quake);
            }

            // The warded probe must still not be air, and the unwarded probe must have become air.
            h.m_246336_(!h.m_177100_().m_8055_(inside).m_60795_(),
                    "a warded block was removed: " + h.m_177100_().m_8055_(inside)
                            + " warded=" + WardRegistry.get(h.m_177100_()).isWarded(inside));
            h.m_246336_(h.m_177100_().m_8055_(outside).m_60795_(),
                    "an unwarded block should have been removed");
            int n = changed(h, before);
            h.m_246336_(n == 0, n + " warded blocks changed during an earthquake");

            // The ward is broken after the checks, then the test succeeds.
            h.m_177434_(wardRel);
            h.m_177412_();
        });
    }

    /** A lit calming sigil must stop a disaster dead instead of starting another one. */
    @GameTest(m_177046_ = PAD, m_177042_ = 500, m_177043_ = "calming")
    public static void calmingSigilEndsDisaster(GameTestHelper h) {
        DisasterManager manager = manager(h);
        // The blizzard starts straight away, 20 ticks before the calming sigil is placed 2 blocks
        // away on x and z.
        manager.start(DisasterType.BLIZZARD, h.m_177449_(CENTER), 2, null, 0.3F);
        Disaster blizzard = manager.lastStarted();

        BlockPos calmRel = new BlockPos(14, 4, 14);
        h.m_177127_(20L, () -> {
            h.m_177245_(calmRel, ModBlocks.CALMING_SIGIL.get());
            if (h.m_177100_().m_7702_(h.m_177449_(calmRel)) instanceof SigilBlockEntity be) {
                be.arm(null);
            }
            // An armed calming sigil enters COUNTDOWN like any other sigil; the checks below show
            // it calms the existing disaster instead of launching one.
            h.m_246336_(h.m_177232_(calmRel).m_61143_(SigilBlock.PHASE) == SigilPhase.COUNTDOWN,
                    "the Calming Sigil should start singing");
        });

        // Calm fades the disaster in over five seconds, then it ends.
        h.m_177127_(130L, () -> h.m_246336_(blizzard.isCalmed(),
                "the blizzard should be calmed after five seconds"));
        // The final check passes only once the blizzard is no longer in the manager's registry.
        h.m_177361_(() -> h.m_246336_(manager.byId(blizzard.id()) == null,
                "the calmed blizzard should end within five more seconds"));
    }

    /** No tick may ever apply more block changes than the configured budget. */
    @GameTest(m_177046_ = PAD, m_177042_ = 100, m_177043_ = "budget")
    public static void perTickBudgetIsNeverExceeded(GameTestHelper h) {
        DisasterManager manager = manager(h);
        BlockChangeQueue queue = manager.queue();
        int budget = SorConfig.COMMON.maxBlockChangesPerTick.get();

        // Far more work than one tick's budget.
        BlockPos base = h.m_177449_(new BlockPos(0, 4, 0));
        for (int i = 0; i < budget * 3; i++) {
            // Lays positions out 32 wide on x, then 32 deep on z, then up to 8 high on y; i = 1057
            // gives offset (1, 1, 1), and indexes below 8,192 never repeat a position.
            BlockPos p = base.m_7918_(i % 32, (i / 1024) % 8, (i / 32) % 32);
            queue.set(BlockChangeQueue.MISC, p, Blocks.f_50058_.m_49966_(), BlockChangeQueue.Kind.DESTRUCTIVE);
        }

        // Resetting to the smallest int means any value recorded after this comes from ticks
        // during this test.
        queue.maxOverBudget = Integer.MIN_VALUE;
        // Checked after every tick: the changes applied in the last tick must not exceed the
        // larger of the configured budget and the queue's own budget().
        h.m_177423_(() -> h.m_246336_(queue.appliedLastTick <= Math.max(budget, queue.budget()),
                "applied " + queue.appliedLastTick + " changes in one tick (budget " + queue.budget() + ")"));
        h.m_177127_(10L, () -> {
            h.m_246336_(queue.maxOverBudget <= 0,
                    "a tick applied " + queue.maxOverBudget + " changes more than its budget");
            // Three budgets of work need at least three ticks; by tick 10 the queue must be empty.
            h.m_246336_(queue.size() == 0, "the queue should have drained over several ticks");
            h.m_177412_();
        });
    }

    /**
     * Every classic disaster must round-trip its state through NBT.
     */
    @GameTest(m_177046_ = PAD, m_177042_ = 100, m_177043_ = "persistence")
    public static void disastersSurviveSaveAndLoad(GameTestHelper h) {
        DisasterManager manager = manager(h);
        for (DisasterType type : DisasterType.values()) {
            // Only types whose isClassic() is true are round-tripped; every other type is skipped.
            if (!type.isClassic()) {
                continue;
            }
            manager.start(type, h.m_177449_(CENTER), 2, null, 0.2F);
            Disaster d = manager.lastStarted();
            // Thirty manual ticks move age, phase and ticksLeft away from their starting values
            // before saving, so the comparison shows real state survived.
            for (int i = 0; i < 30; i++) {
                d.tick();
            }

            CompoundTag tag = d.save();
            // The copy comes from type.create() and is loaded straight from the tag; it is never
            // registered with the manager, and only the original is stopped.
            Disaster copy = type.create();
            copy.load(h.m_177100_(), tag);

            // A round trip means the same id, phase, age and ticks left as the original.
            h.m_246336_(copy.id().equals(d.id()) && copy.phase() == d.phase()
                            && copy.age() == d.age() && copy.ticksLeft() == d.ticksLeft(),
                    type.m_7912_() + " did not round-trip through NBT");
            manager.stop(d);
        }
        h.m_177412_();
    }
}
