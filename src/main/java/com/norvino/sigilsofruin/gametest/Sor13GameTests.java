/*
 * Runs game tests on the titan-fight disaster and the parts around it: the outcome roll, forced
 * winners, full fights for each winner, titan immunity, hit capping and shelter, trapped-player
 * rescue, terrain work near wards and in unloaded chunks, save and load, cutscene input rules,
 * cramped-arena refusal and cleanup on stop. Several tests start a real fight through the level's
 * shared DisasterManager with fight(), drive it forward with skipTo, and inspect it from later
 * callbacks. fight() first stops any titan fight still running, because only one may run at a
 * time. Tests that change a SorConfig value put the old value back afterwards, since that config
 * is shared with every later test.
 */
package com.norvino.sigilsofruin.gametest;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.BlockChangeQueue;
import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.impl.TitansDisaster;
import com.norvino.sigilsofruin.entity.TerrainChunkEntity;
import com.norvino.sigilsofruin.entity.TitanEntity;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModEntities;
import com.norvino.sigilsofruin.titan.CutsceneGuard;
import com.norvino.sigilsofruin.titan.CutsceneSession;
import com.norvino.sigilsofruin.titan.TitanActor;
import com.norvino.sigilsofruin.titan.TitanHarm;
import com.norvino.sigilsofruin.titan.TitanKind;
import com.norvino.sigilsofruin.titan.TitanOutcome;
import com.norvino.sigilsofruin.titan.TitanPhase;
import com.norvino.sigilsofruin.titan.terrain.CraterOp;
import com.norvino.sigilsofruin.titan.terrain.TerrainCtx;
import com.norvino.sigilsofruin.titan.terrain.TerrainJobs;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Registers the tests under the sigilsofruin namespace. With prefixing turned off, the structure
 * name PAD is used as written and not prefixed with the class name.
 */
@GameTestHolder("sigilsofruin")
@PrefixGameTestTemplate(false)
public final class Sor13GameTests {

    /**
     * Structure that every test here loads. The positions the tests use, such as CENTER and the
     * ward blocks, are given relative to it.
     */
    private static final String PAD = "gametest/platform_large";
    /**
     * Point relative to the structure that serves as the arena centre for fights, craters and the
     * titan searches.
     */
    private static final BlockPos CENTER = new BlockPos(16, 4, 16);

    private Sor13GameTests() {}

    /**
     * Each test and helper goes through the one manager of the test's level. Fights, the block
     * change queue and the crash counter that the tests compare are therefore shared across tests.
     */
    private static DisasterManager manager(GameTestHelper helper) {
        return DisasterManager.get(helper.m_177100_());
    }

    /**
     * Starts a titan fight at CENTER and fails the test unless the manager answers STARTED. A
     * non-null winner is forced through the callback handed to start(). A null winner leaves the
     * choice to the forcedOutcome config or the outcome roll, as the forced-outcome test relies
     * on. The result is the manager's last started disaster, cast to TitansDisaster.
     */
    private static TitansDisaster fight(GameTestHelper helper, int intensity, float arena,
                                        float speed, TitanKind winner) {
        DisasterManager manager = manager(helper);
        // Loops over a copy of active() because stop() changes the manager's fights while the loop
        // runs. A fight left over from an earlier test is stopped here, so the start below is not
        // refused as ALREADY_RUNNING.
        for (Disaster d : new java.util.ArrayList<>(manager.active())) {
            if (d.type() == DisasterType.TITANS) manager.stop(d);
        }
        DisasterManager.StartResult result = manager.start(DisasterType.TITANS,
                helper.m_177449_(CENTER), intensity, null, arena, speed,
                disaster -> {
                    if (winner != null) {
                        ((TitansDisaster) disaster).forceWinner(winner);
                    }
                });
        helper.m_246336_(result == DisasterManager.StartResult.STARTED, "the titans did not start: " + result);
        return (TitansDisaster) manager.lastStarted();
    }

    /**
     * Stops d only while the manager still finds its id. Finally blocks can therefore call this
     * after the fight has ended or been stopped.
     */
    private static void stop(GameTestHelper helper, Disaster d) {
        if (manager(helper).byId(d.id()) != null) manager(helper).stop(d);
    }

    /**
     * Builds a ServerPlayer with a fresh random UUID, for calls that need a server player rather
     * than the helper's mock player. Creating the ServerGamePacketListenerImpl with this player
     * links the two, so code that sends packets to the player has a listener. This method does not
     * add the player to the level.
     */
    private static ServerPlayer fakePlayer(GameTestHelper helper) {
        ServerPlayer player = new ServerPlayer(helper.m_177100_().m_7654_(), helper.m_177100_(),
                new com.mojang.authlib.GameProfile(java.util.UUID.randomUUID(), "titan-test"));
        new ServerGamePacketListenerImpl(helper.m_177100_().m_7654_(),
                new Connection(PacketFlow.SERVERBOUND), player);
        return player;
    }

    /**
     * Builds the failure text: the fight's debug info, then for each TitanKind the actor's
     * presence, position, lift and stored entity reference. It also shows whether the level lookup
     * for that reference returns anything, which separates a missing body from one that was never
     * spawned.
     */
    private static String titanInfo(GameTestHelper helper, TitansDisaster d) {
        StringBuilder out = new StringBuilder(d.debugInfo());
        for (TitanKind kind : TitanKind.values()) {
            TitanActor actor = d.actor(kind);
            out.append("; ").append(kind.id).append(" present ").append(actor.present)
                    .append(" at ").append(actor.pos)
                    .append(" lift ").append(actor.lift)
                    .append(" entity ").append(actor.entity)
                    .append(" found ").append(actor.entity != null
                            && helper.m_177100_().m_8791_(actor.entity) != null);
        }
        return out.toString();
    }

    /**
     * Collects TitanEntity instances inside a box that reaches radius blocks from the centre of
     * CENTER along x and z. For example, radius 120 gives a 240 by 240 square. The vertical bounds
     * come from the level rather than the structure, so a titan lifted high or sunk low still
     * counts.
     */
    private static java.util.List<TitanEntity> titans(GameTestHelper helper, double radius) {
        Vec3 center = Vec3.m_82512_(helper.m_177449_(CENTER));
        net.minecraft.server.level.ServerLevel level = helper.m_177100_();
        return level.m_45976_(TitanEntity.class, new net.minecraft.world.phys.AABB(
                center.f_82479_ - radius, level.m_141937_(), center.f_82481_ - radius,
                center.f_82479_ + radius, level.m_151558_(), center.f_82481_ + radius));
    }

    // ================================================================== Fair outcome

    @GameTest(m_177046_ = PAD, m_177042_ = 20, m_177043_ = "titans_outcome")
    public static void outcomeIsAFairCoin(GameTestHelper helper) {
        long seed = helper.m_177100_().m_7328_();
        BlockPos center = helper.m_177449_(CENTER);

        int terrakar = 0;
        // Runs 1000 rolls at bias 0.5, spreading the times and arena positions. Worked example:
        // for i = 3 the offset is (111 - 250, 33, 159 - 249) = (-139, 33, -90) and the time is
        // 24000 + 519 = 24519. A fair coin has a standard deviation near 15.8 over 1000 rolls, so
        // the 450-550 window is about three deviations either side.
        for (int i = 0; i < 1000; i++) {
            BlockPos arena = center.m_7918_(i * 37 % 501 - 250, i * 11 % 60, i * 53 % 499 - 249);
            if (TitanOutcome.roll(seed, 24000L + i * 173L, arena, 0.5) == TitanKind.TERRAKAR) terrakar++;
        }
        SigilsOfRuin.LOGGER.info("titan outcome distribution over 1000 rolls: Terrakar {}, Volthyrax {}",
                terrakar, 1000 - terrakar);
        helper.m_246336_(terrakar >= 450 && terrakar <= 550,
                "Terrakar won " + terrakar + "/1000 fair fights (expected 450-550)");

        // Reproducible: the same inputs always pick the same winner.
        for (int i = 0; i < 50; i++) {
            // Each pair calls roll twice with identical arguments. Any hidden state or randomness
            // between the calls would make them differ.
            BlockPos arena = center.m_7918_(i, 0, -i);
            helper.m_246336_(TitanOutcome.roll(seed, i, arena, 0.5)
                            == TitanOutcome.roll(seed, i, arena, 0.5),
                    "the outcome roll is not deterministic");
        }
        // titanOutcomeBias 0.8 gives Terrakar an edge.
        int biased = 0;
        // At bias 0.8, about 800 Terrakar wins are expected, and 750-850 is the same ±50 band as
        // the fair case. Times step by 31 from 99, and arena offsets cycle through 0..96 on x and
        // 0..88 on z.
        for (int i = 0; i < 1000; i++) {
            if (TitanOutcome.roll(seed, 99L + i * 31L, center.m_7918_(i % 97, 0, i % 89), 0.8)
                    == TitanKind.TERRAKAR) {
                biased++;
            }
        }
        helper.m_246336_(biased >= 750 && biased <= 850,
                "with titanOutcomeBias 0.8 Terrakar won " + biased + "/1000");
        // Bias 0.0 pins the low edge. Over 200 rolls with times 0..199 at the same arena, Terrakar
        // must not win once.
        int never = 0;
        for (int i = 0; i < 200; i++) {
            if (TitanOutcome.roll(seed, i, center, 0.0) == TitanKind.TERRAKAR) never++;
        }
        helper.m_246336_(never == 0, "with titanOutcomeBias 0 Terrakar still won " + never + " times");
        helper.m_177412_();
    }

    // ================================================================== Forced outcome

    @GameTest(m_177046_ = PAD, m_177042_ = 40, m_177043_ = "titans_forced")
    public static void forcedOutcomeAndCommandOverride(GameTestHelper helper) {
        long seed = helper.m_177100_().m_7328_();
        // decide() must let a forced side win against the bias. TERRAKAR is forced at bias 0.0,
        // where the previous test shows a plain roll never picks it, and VOLTHYRAX is forced at
        // the opposite extreme, bias 1.0.
        for (int i = 0; i < 100; i++) {
            BlockPos arena = new BlockPos(i * 13, 64, -i * 7);
            helper.m_246336_(TitanOutcome.decide(TitanOutcome.Forced.TERRAKAR, seed, i, arena, 0.0)
                    == TitanKind.TERRAKAR, "forcedOutcome TERRAKAR was ignored");
            helper.m_246336_(TitanOutcome.decide(TitanOutcome.Forced.VOLTHYRAX, seed, i, arena, 1.0)
                    == TitanKind.VOLTHYRAX, "forcedOutcome VOLTHYRAX was ignored");
        }

        // Keeps the shared config value so the finally block can restore it for later tests. The
        // first fight passes a null winner, so only this config setting can push it toward
        // Terrakar.
        TitanOutcome.Forced old = SorConfig.COMMON.forcedOutcome.get();
        SorConfig.COMMON.forcedOutcome.set(TitanOutcome.Forced.TERRAKAR);
        try {
            TitansDisaster d = fight(helper, 1, 0.1F, 0.25F, null);
            helper.m_246336_(d.winner == TitanKind.TERRAKAR,
                    "forcedOutcome=TERRAKAR: " + d.winner.id + " won");
            stop(helper, d);

            // A command-forced winner works the same way and survives a save.
            TitansDisaster f = fight(helper, 1, 0.1F, 0.25F, TitanKind.VOLTHYRAX);
            helper.m_246336_(f.winner == TitanKind.VOLTHYRAX,
                    "the command's volthyrax argument was ignored: " + f.winner.id + " won");
            // The saved tag must carry both the winner and the forced winner. The copy is created
            // with intensity 1 to match f before load() fills it in.
            CompoundTag saved = f.save();
            TitansDisaster copy = (TitansDisaster) DisasterType.TITANS.create(1);
            copy.load(helper.m_177100_(), saved);
            helper.m_246336_(copy.winner == TitanKind.VOLTHYRAX
                            && copy.forcedWinner == TitanKind.VOLTHYRAX,
                    "the winner did not survive a save");
            stop(helper, f);
        } finally {
            SorConfig.COMMON.forcedOutcome.set(old);
        }
        helper.m_177412_();
    }

    // ================================================================== Full fight scenario

    private static void scenario(GameTestHelper helper, TitanKind winner) {
        DisasterManager manager = manager(helper);
        // The crash count is taken before the fight, so the closing check can tell whether ticking
        // threw. Landmarks are switched on because the closing check requires the loser to leave
        // one.
        int crashes = manager.crashes;
        boolean oldLandmarks = SorConfig.COMMON.titanLandmarks.get();
        SorConfig.COMMON.titanLandmarks.set(true);
        // Small arena and compressed phases so the fight fits the timeout.
        TitansDisaster d = fight(helper, 2, 0.12F, 0.2F, winner);
        helper.m_246336_(d.winner == winner, "forced winner ignored");

        // The manager's shared queue. Each tick, the count it applied is compared against its
        // budget.
        BlockChangeQueue queue = manager.queue();

        // Ticks a phase may last before the test pushes the fight on to the next one.
        int BEAT = 900;

        // Single-element arrays give the lambdas state they can change, since captured locals must
        // be effectively final. seen lists each phase in the order first observed, and inPhase
        // counts consecutive calls in the current phase. done marks that the fight has left the
        // manager, worst keeps the largest tick time, and lastDebugInfo keeps the latest text for
        // failure messages.
        java.util.List<TitanPhase> seen = new java.util.ArrayList<>();
        int[] inPhase = {0};
        boolean[] done = {false};
        long[] worst = {0};
        String[] lastDebugInfo = {d.debugInfo()};

        // After done is set the callback does nothing more. Until then it checks the budget, then
        // samples the fight's phase and timing.
        helper.m_177423_(() -> {
            if (done[0]) return;
            // No tick may apply more block changes than the queue's budget.
            helper.m_246336_(queue.appliedLastTick <= queue.budget(),
                    "applied " + queue.appliedLastTick + " block changes in one tick, budget " + queue.budget());

            // Stop checking once the fight is gone.
            if (manager.byId(d.id()) == null) {
                done[0] = true;
                return;
            }
            lastDebugInfo[0] = d.debugInfo();
            worst[0] = Math.max(worst[0], d.maxTickNanos);

            TitanPhase phase = d.phaseNow();
            // A phase that differs from the last recorded one is appended and its counter reset. A
            // repeated phase keeps counting, and after more than BEAT calls in a row the fight is
            // pushed to the phase whose ordinal is one higher. For example, on the 901st call in
            // the same phase, skipTo gets the next phase. Only one step is taken at a time, so
            // seen can still hold every phase in order, and DEATH or anything after it is left to
            // end on its own.
            if (seen.isEmpty() || seen.get(seen.size() - 1) != phase) {
                seen.add(phase);
                inPhase[0] = 0;
            } else if (++inPhase[0] > BEAT && phase.ordinal() < TitanPhase.DEATH.ordinal()) {
                d.skipTo(TitanPhase.values()[phase.ordinal() + 1]);
            }
        });

        // The done check comes first, so nothing else is judged while the fight is still
        // registered. Tick times are logged in milliseconds by dividing nanoseconds by 1e6; for
        // example, 2,500,000 ns logs as 2.500. The finally block restores titanLandmarks whether
        // or not the later checks pass.
        helper.m_177361_(() -> {
            helper.m_246336_(done[0], "the fight is still running: " + lastDebugInfo[0]);
            try {
                helper.m_246336_(manager.crashes == crashes, "the fight threw while ticking (" + lastDebugInfo[0] + ")");
                helper.m_246336_(seen.equals(java.util.List.of(TitanPhase.values())),
                        "phases went " + seen + ", expected every phase in order");
                helper.m_246336_(d.hasLandmark(), "the loser left no landmark");
                helper.m_246336_(titans(helper, 200).isEmpty(), "titans are still standing after the fight");
                SigilsOfRuin.LOGGER.info(
                        "titan scenario {} wins: phases {}, avg {} ms/tick, max {} ms",
                        winner.id, seen,
                        String.format("%.3f", d.avgTickNanos / 1.0e6),
                        String.format("%.3f", worst[0] / 1.0e6));
            } finally {
                SorConfig.COMMON.titanLandmarks.set(oldLandmarks);
            }
        });
    }

    @GameTest(m_177046_ = PAD, m_177042_ = 9000, m_177043_ = "titans_scenario_a")
    public static void scenarioTerrakarWins(GameTestHelper helper) {
        scenario(helper, TitanKind.TERRAKAR);
    }

    @GameTest(m_177046_ = PAD, m_177042_ = 9000, m_177043_ = "titans_scenario_b")
    public static void scenarioVolthyraxWins(GameTestHelper helper) {
        scenario(helper, TitanKind.VOLTHYRAX);
    }

    // ================================================================== Titans ignore everyone

    @GameTest(m_177046_ = PAD, m_177042_ = 200, m_177043_ = "titans_scenery")
    public static void titansIgnoreEveryoneAndCannotBeTouched(GameTestHelper helper) {
        // Destruction is off so the fixture stays intact during the checks. The first callback
        // skips to CLASH, so by the later callback both titans should be on the field.
        DisasterManager manager = manager(helper);
        boolean oldDestruction = SorConfig.COMMON.blockDestruction.get();
        SorConfig.COMMON.blockDestruction.set(false);
        TitansDisaster d = fight(helper, 1, 0.12F, 0.25F, TitanKind.TERRAKAR);
        helper.m_177127_(5, () -> d.skipTo(TitanPhase.CLASH));

        // The zombie and the mock player give the titans possible targets and a damage source. The
        // zombie stands one block up and four blocks along z from CENTER.
        Zombie zombie = helper.m_177176_(EntityType.f_20501_, new BlockPos(16, 5, 20));
        Player player = helper.m_246554_();
        helper.m_177127_(60, () -> {
            try {
                java.util.List<TitanEntity> all = titans(helper, 120);
                helper.m_246336_(all.size() == 2, "expected both titans on the field, found " + all.size()
                        + ": " + titanInfo(helper, d));
                // Each titan must belong to this fight and be immune in every way the messages
                // name. The player-sourced hit of 1000 and the kill-sourced hit of Float.MAX_VALUE
                // must both be refused.
                for (TitanEntity titan : all) {
                    String who = titan.kind().id;
                    helper.m_246336_(d.ownsEntity(titan.m_20148_()), who + " is not owned by its fight");
                    helper.m_246336_(!titan.m_6087_() && !titan.m_5829_() && !titan.m_6094_(),
                            who + " can be collided with or picked");
                    helper.m_246336_(!titan.m_6097_() && titan.m_20147_(),
                            who + " can be attacked");
                    helper.m_246336_(!titan.m_6469_(helper.m_177100_().m_269111_().m_269075_(player), 1000),
                            who + " took damage");
                    helper.m_246336_(!titan.m_6469_(helper.m_177100_().m_269111_().m_287172_(), Float.MAX_VALUE),
                            who + " took /kill damage");
                    // The kill call below must leave the titan alive, so the checks that follow
                    // still look at the same live entity.
                    titan.m_6074_();
                    helper.m_246336_(titan.m_6084_(), who + " was killed by /kill");
                    helper.m_246336_(titan.m_5448_() == null, who + " is targeting " + titan.m_5448_());
                    helper.m_246336_(!titan.m_21515_() && !titan.m_6785_(10000),
                            who + " has AI or can despawn");
                    // The zombie serves as the entity for a collision query over the titan's
                    // bounding box. An empty result means the titan adds no shape that could block
                    // movement.
                    helper.m_246336_(helper.m_177100_()
                                            .m_183134_(zombie, titan.m_20191_())
                                            .isEmpty(),
                            who + " has a collision shape");
                }
                // The zombie may target something else, such as the mock player. Only a titan as
                // its target fails the test.
                helper.m_246336_(zombie.m_5448_() == null || !(zombie.m_5448_() instanceof TitanEntity),
                        "a zombie targeted a titan");
                helper.m_246336_(manager.byId(d.id()) != null, "the fight ended early");
            } finally {
                // Stopping here rather than in the last callback lets that callback confirm that
                // stopping removed the titans. The zombie is removed and the config restored even
                // when a check above failed.
                stop(helper, d);
                zombie.m_146870_();
                SorConfig.COMMON.blockDestruction.set(oldDestruction);
            }
        });
        // And stopping it actually removes the titans.
        helper.m_177127_(100, () -> {
            // Runs in a later callback than the stop, giving the removal time to take effect
            // before the titan search.
            helper.m_246336_(titans(helper, 120).isEmpty(), "/disaster stop left titans behind");
            helper.m_177412_();
        });
    }

    // ================================================================== Hit damage cap

    @GameTest(m_177046_ = PAD, m_177042_ = 60, m_177043_ = "titans_damage_cap")
    public static void titanHitsAreCappedAndSpaced(GameTestHelper helper) {
        Player player = helper.m_246554_();
        // Moves the mock player to (4, 5, 4) in the structure, away from CENTER.
        player.m_20219_(Vec3.m_82539_(helper.m_177449_(new BlockPos(4, 5, 4))));

        // The expected cap is a value read from the player times titanMaxHitDamage. A hit of 500
        // must come back equal to it within float tolerance; for example, a product of 20 and 0.5
        // would give 10.
        float cap = (float) (player.m_21233_() * SorConfig.COMMON.titanMaxHitDamage.get());
        helper.m_246336_(Math.abs(TitanHarm.adjusted(player, 500, false) - cap) < 0.001F,
                "a titan hit of 500 was not capped to " + cap);
        // A hit already below the cap passes through unchanged.
        helper.m_246336_(TitanHarm.adjusted(player, 2, false) == 2, "a small hit was changed");

        // A second titan hit inside the grace window does nothing.
        player.getPersistentData().m_128356_("sigilsofruin:titan_hit", helper.m_177100_().m_46467_());
        // Recording a hit under the titan_hit key in persistent data puts the next hit inside the
        // grace window, so that hit must come back as 0.
        helper.m_246336_(TitanHarm.adjusted(player, 10, false) == 0,
                "a second titan hit landed inside the grace window");

        // By the time this callback runs the window must have passed, so it is shorter than this
        // delay.
        helper.m_177306_(17, () -> {
            helper.m_246336_(TitanHarm.adjusted(player, 10, false) > 0, "the grace window never closed");
            // Shelter: three solid blocks overhead soften a shockwave.
            BlockPos feet = BlockPos.m_274446_(player.m_146892_());
            // Puts solid blocks at one, two and three blocks above feet, the three that the
            // shelter rule counts.
            for (int i = 1; i <= 3; i++) {
                helper.m_177100_().m_46597_(feet.m_6630_(i), Blocks.f_50069_.m_49966_());
            }
            // A sheltered shockwave of 10 must come out as 2.5, a quarter of the hit. sheltered()
            // must also agree that the player is covered.
            float sheltered = TitanHarm.adjusted(player, 10, true);
            helper.m_246336_(TitanHarm.sheltered(player) && Math.abs(sheltered - 2.5F) < 0.001F,
                    "shelter did not soften a shockwave (" + sheltered + ")");
            helper.m_177412_();
        });
    }

    // ================================================================== Trapped player rescue

    @GameTest(m_177046_ = PAD, m_177042_ = 40, m_177043_ = "titans_rescue")
    public static void trappedPlayersAreLiftedOut(GameTestHelper helper) {
        // rescue() takes a ServerPlayer, so a fake server player stands in for the helper's mock
        // player.
        ServerPlayer player = fakePlayer(helper);

        // Build a solid block of stone that covers the spot, and put the player in it.
        BlockPos at = new BlockPos(8, 2, 8);
        // Fills a 5 by 5 footprint four layers deep from at upward. That covers relative x and z
        // 6..10 and y 2..5, 100 blocks in all.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                for (int y = 0; y <= 3; y++) {
                    helper.m_177245_(at.m_7918_(x, y, z), Blocks.f_50069_);
                }
            }
        }
        BlockPos abs = helper.m_177449_(at);
        // Places the player at the centre of the pile's middle column, at the base height of its
        // bottom layer, so the next check sees it inside stone.
        player.m_6021_(abs.m_123341_() + 0.5, abs.m_123342_(), abs.m_123343_() + 0.5);
        helper.m_246336_(player.m_5830_(), "the player should start inside stone");

        // rescue() runs at once, and the checks follow in the same callback without waiting for a
        // tick.
        TitanHarm.rescue(helper.m_177100_(), player);

        helper.m_246336_(!player.m_5830_(), "the player is still inside stone at " + player.m_20183_().m_123344_());
        // The top layer sits at abs y + 3. A height of at least abs y + 4 means the player stands
        // above the whole pile, not in a gap inside it.
        helper.m_246336_(player.m_20186_() >= abs.m_123342_() + 4, "the player was not lifted to open air (y " + player.m_20186_() + ")");
        helper.m_177412_();
    }

    // ================================================================== Block destruction off

    @GameTest(m_177046_ = PAD, m_177042_ = 500, m_177043_ = "titans_no_destruction")
    public static void blockDestructionOffLeavesTheWorldAlone(GameTestHelper helper) {
        DisasterManager manager = manager(helper);
        boolean old = SorConfig.COMMON.blockDestruction.get();
        SorConfig.COMMON.blockDestruction.set(false);

        // The queue's DESTRUCTIVE counter and the crash count are recorded before the fight. The
        // later check compares against these values, not against zero.
        long destructive = manager.queue().appliedByKind[
                BlockChangeQueue.Kind.DESTRUCTIVE.ordinal()];
        int crashes = manager.crashes;
        TitansDisaster d = fight(helper, 2, 0.12F, 0.2F, TitanKind.VOLTHYRAX);
        // Skips to CLASH and later to ESCALATION, so the destructive phases run with destruction
        // off for a stretch before the check.
        helper.m_177127_(5, () -> d.skipTo(TitanPhase.CLASH));
        // Straight to the destructive phases.
        helper.m_177127_(200, () -> d.skipTo(TitanPhase.ESCALATION));

        // Any rise in the DESTRUCTIVE counter since the fight started fails the test. The fight is
        // stopped and the config restored even if a check throws.
        helper.m_177127_(400, () -> {
            try {
                helper.m_246336_(manager.crashes == crashes, "the fight threw while ticking");
                helper.m_246336_(manager.queue().appliedByKind[
                                BlockChangeQueue.Kind.DESTRUCTIVE.ordinal()] == destructive,
                        "the titans changed blocks with blockDestruction=false");
            } finally {
                stop(helper, d);
                SorConfig.COMMON.blockDestruction.set(old);
            }
            helper.m_177412_();
        });
    }

    // ================================================================== Craters spare wards

    @GameTest(m_177046_ = PAD, m_177042_ = 200, m_177043_ = "titans_wards")
    public static void titanCratersSpareWardsAndImmuneBlocks(GameTestHelper helper) {
        DisasterManager manager = manager(helper);
        int oldWard = SorConfig.COMMON.wardRadius.get();
        // A radius of 4 lets the ward at x = 10 cover the guarded block at x = 12, two blocks
        // away. The crater centre at x = 16 lies six blocks away, outside that radius.
        SorConfig.COMMON.wardRadius.set(4);

        // A Warding Stone west of the crater's center, a block inside its radius, an
        // immune block, and an ordinary block that the crater must reach.
        BlockPos ward = new BlockPos(10, 4, 16);
        helper.m_177245_(ward, ModBlocks.WARDING_STONE.get());
        BlockPos guarded = new BlockPos(12, 4, 16);
        helper.m_177245_(guarded, Blocks.f_50705_);
        BlockPos immune = new BlockPos(20, 4, 16);
        helper.m_177245_(immune, Blocks.f_50752_);
        // This block sits 6 blocks from the centre along both x and z, about 8.5 blocks out. It
        // must be changed, so the crater has to reach at least that far.
        BlockPos open = new BlockPos(22, 4, 22);
        helper.m_177245_(open, Blocks.f_50058_);

        BlockPos abs = helper.m_177449_(CENTER);
        // Binds the level, the shared queue, the MISC channel and a fixed long. The crater is
        // driven directly, with no fight involved.
        TerrainCtx ctx = new TerrainCtx(helper.m_177100_(), manager.queue(), BlockChangeQueue.MISC, 1301L);
        TerrainJobs jobs = new TerrainJobs();
        // CraterOp takes x, then z, then y, unlike the x, y, z order of BlockPos.
        jobs.add(new CraterOp(abs.m_123341_(), abs.m_123343_(), abs.m_123342_(), 12, 4, 2, CraterOp.Lining.RUBBLE, false));
        // Advances the jobs on every call with the same two limits. Edits go through the queue in
        // ctx rather than straight into the level.
        helper.m_177423_(() -> jobs.tick(ctx, 900, 4_000_000L));

        helper.m_177361_(() -> {
            // Both conditions must hold. An empty job list alone is not enough while edits still
            // wait in the MISC backlog.
            helper.m_246336_(jobs.isEmpty() && manager.queue().backlog(BlockChangeQueue.MISC) == 0,
                    "the crater is still being dug");
            SorConfig.COMMON.wardRadius.set(oldWard);

            helper.m_246336_(helper.m_177232_(guarded).m_60713_(Blocks.f_50705_),
                    "a block within a Warding Stone's radius was changed");
            helper.m_246336_(helper.m_177232_(ward).m_60713_(ModBlocks.WARDING_STONE.get()),
                    "the Warding Stone itself was destroyed");
            helper.m_246336_(helper.m_177232_(immune).m_60713_(Blocks.f_50752_),
                    "an immune block was destroyed");
            helper.m_246336_(!helper.m_177232_(open).m_60713_(Blocks.f_50058_),
                    "an unprotected block inside the crater survived");
        });
    }

    // ================================================================== Unloaded chunks

    @GameTest(m_177046_ = PAD, m_177042_ = 100, m_177043_ = "titans_unloaded")
    public static void terrainInUnloadedChunksWaits(GameTestHelper helper) {
        // The far point is 40,000 blocks out on both x and z. The first check confirms that its
        // chunk starts unloaded.
        DisasterManager manager = manager(helper);
        BlockPos abs = helper.m_177449_(CENTER);
        // Far beyond the fixture: its chunk is not loaded.
        BlockPos far = abs.m_7918_(40_000, 0, 40_000);
        ChunkPos chunk = new ChunkPos(far);
        helper.m_246336_(!helper.m_177100_().m_7232_(chunk.f_45578_, chunk.f_45579_), "the far chunk should start unloaded");

        TerrainCtx ctx = new TerrainCtx(helper.m_177100_(), manager.queue(), BlockChangeQueue.MISC, 1302L);
        TerrainJobs jobs = new TerrainJobs();
        // Same argument order as the ward crater, x, z, y, here with a fixed y of 70.
        jobs.add(new CraterOp(far.m_123341_(), far.m_123343_(), 70, 10, 4, 2, CraterOp.Lining.SCORCHED, false));
        // Twenty calls in one go. All the work that can be done without the chunk happens here, so
        // no wait is needed.
        for (int i = 0; i < 20; i++) jobs.tick(ctx, 900, 4_000_000L);

        // Columns in the unloaded chunk must be counted as deferred. The chunk must not be loaded
        // and no edits may be queued for it.
        helper.m_246336_(jobs.deferred() > 0, "columns in unloaded chunks were not deferred");
        helper.m_246336_(!helper.m_177100_().m_7232_(chunk.f_45578_, chunk.f_45579_), "the titans' terrain loaded a chunk");
        helper.m_246336_(manager.queue().backlog(BlockChangeQueue.MISC) == 0, "edits were queued for unloaded chunks");

        // The work survives a save, and can be given up on cleanly.
        CompoundTag saved = new CompoundTag();
        // save() output is stored under Jobs and read back as a list of compound tags. The
        // deferred count after the round trip must match the original.
        saved.m_128365_("Jobs", jobs.save());
        TerrainJobs copy = new TerrainJobs();
        copy.load(saved.m_128437_("Jobs", Tag.TAG_COMPOUND));
        helper.m_246336_(copy.deferred() == jobs.deferred(),
                "deferred columns were lost in a save (" + copy.deferred() + " vs " + jobs.deferred() + ")");
        // Only the original is told to abandon its deferred work. The loaded copy is not touched
        // by this call.
        jobs.abandonDeferred();
        helper.m_246336_(jobs.deferred() == 0, "abandonDeferred left work behind");
        helper.m_177412_();
    }

    // ================================================================== Save and load

    @GameTest(m_177046_ = PAD, m_177042_ = 300, m_177043_ = "titans_persistence")
    public static void aFightSurvivesSaveAndLoad(GameTestHelper helper) {
        DisasterManager manager = manager(helper);
        boolean old = SorConfig.COMMON.blockDestruction.get();
        SorConfig.COMMON.blockDestruction.set(false);
        // The fight is pushed to ESCALATION early and saved much later, so the snapshot holds
        // mid-fight state: a beat index, terrain jobs, vitality and titan positions.
        TitansDisaster d = fight(helper, 2, 0.12F, 0.25F, TitanKind.VOLTHYRAX);
        helper.m_177127_(5, () -> d.skipTo(TitanPhase.ESCALATION));

        helper.m_177127_(160, () -> {
            try {
                CompoundTag saved = d.save();
                // Creates the copy with the saved Intensity rather than the constant 2. The later
                // identity check therefore also covers what the tag stored.
                TitansDisaster copy = (TitansDisaster) DisasterType.TITANS.create(saved.m_128451_("Intensity"));
                copy.load(helper.m_177100_(), saved);

                helper.m_246336_(copy.id().equals(d.id()) && copy.intensity() == 2
                        && copy.age() == d.age(), "identity lost");
                helper.m_246336_(copy.winner == d.winner, "the hidden winner changed across a save");
                helper.m_246336_(copy.phaseNow() == d.phaseNow() && copy.beatIndex() == d.beatIndex(),
                        "the fight lost its place: " + copy.debugInfo() + " vs " + d.debugInfo());
                helper.m_246336_(copy.ticksLeft() == d.ticksLeft(),
                        "the remaining time changed: " + copy.ticksLeft() + " vs " + d.ticksLeft());
                for (TitanKind kind : TitanKind.values()) {
                    // Positions are compared by distance under 1e-6 rather than by equality. Each
                    // titan's body must be the same entity reference on both sides.
                    helper.m_246336_(copy.actor(kind).pos.m_82554_(d.actor(kind).pos) < 1.0e-6
                                    && copy.actor(kind).entity != null
                                    && copy.actor(kind).entity.equals(d.actor(kind).entity),
                            kind.id + " moved or lost its body across a save");
                    helper.m_246336_(Math.abs(copy.actor(kind).vitality - d.actor(kind).vitality) < 1.0e-6,
                            kind.id + "'s vitality changed across a save");
                }
                helper.m_246336_(copy.jobs.size() == d.jobs.size(),
                        "terrain jobs lost across a save (" + copy.jobs.size() + " vs " + d.jobs.size() + ")");
                helper.m_246336_(copy.center.m_82554_(d.center) < 1.0e-6 && copy.axis == d.axis,
                        "the arena moved across a save");

                // The loaded copy reclaims the titans that kept running meanwhile.
                SorConfig.COMMON.blockDestruction.set(false);
                // The original fight is still registered and ticking, so the titans found are the
                // same entities it controls. The copy must claim each of them by UUID without
                // being handed them.
                int crashes = manager.crashes;
                for (TitanEntity titan : titans(helper, 160)) {
                    helper.m_246336_(copy.ownsEntity(titan.m_20148_()), "a reloaded fight does not own its titan " + titan.kind().id);
                }
                helper.m_246336_(manager.crashes == crashes, "threw");
            } finally {
                stop(helper, d);
                SorConfig.COMMON.blockDestruction.set(old);
            }
            helper.m_177412_();
        });
    }

    // ================================================================== Cutscene input

    @GameTest(m_177046_ = PAD, m_177042_ = 40, m_177043_ = "titans_cutscene")
    public static void cutsceneInputRules(GameTestHelper helper) {
        // SOFT never takes the player's camera or controls.
        CutsceneSession soft = new CutsceneSession();
        // In SOFT mode tick() returns whether the scene still runs after the call. All 299 calls
        // with the input held must return true and leave the camera and controls alone. The 300th
        // call, without the input, must end it.
        soft.start(CutsceneSession.Mode.SOFT, 300);
        for (int t = 0; t < 299; t++) {
            helper.m_246336_(soft.tick(true), "a SOFT scene ended early (tick " + t + ")");
            helper.m_246336_(!soft.cameraTaken() && !soft.inputLocked(), "a SOFT scene took the camera or the controls");
        }
        helper.m_246336_(!soft.tick(false) && !soft.active(), "a SOFT scene did not end at its length");

        // HARD requires Enter held for 20 ticks; release resets the hold.
        CutsceneSession hard = new CutsceneSession();
        // A HARD scene takes the camera and locks the controls as soon as it starts, before any
        // tick.
        hard.start(CutsceneSession.Mode.HARD, 300);
        helper.m_246336_(hard.cameraTaken() && hard.inputLocked(), "a HARD scene did not take the camera and lock the controls");
        // Holding for 19 calls and then releasing must reset the count. After that, 19 more held
        // calls still return true, and only the 20th ends the scene, so the 19 + 19 calls were not
        // added together.
        for (int i = 0; i < 19; i++) hard.tick(true);
        hard.tick(false);
        helper.m_246336_(hard.active(), "a short Enter tap skipped the scene");
        for (int i = 0; i < 19; i++) {
            helper.m_246336_(hard.tick(true), "Enter skipped before it was held for 20 ticks");
        }
        helper.m_246336_(!hard.tick(true) && !hard.cameraTaken() && !hard.inputLocked(),
                "holding Enter did not hand control back");

        // Stopping and disconnecting also hand control back.
        hard.start(CutsceneSession.Mode.HARD, 300);
        // Both stop() and disconnect() must hand control back at once, in the middle of a scene.
        // Each case begins from a fresh start().
        hard.stop();
        helper.m_246336_(!hard.cameraTaken() && !hard.inputLocked(), "stopping the fight did not hand control back");
        hard.start(CutsceneSession.Mode.HARD, 300);
        hard.disconnect();
        helper.m_246336_(!hard.cameraTaken() && !hard.inputLocked(), "disconnecting did not hand control back");
        // Without any input, a HARD scene of length 40 ends on its 40th tick.
        hard.start(CutsceneSession.Mode.HARD, 40);
        for (int t = 0; t < 40; t++) hard.tick(false);
        helper.m_246336_(!hard.active() && !hard.inputLocked(), "a HARD scene did not end at its length");

        // While the cutscene guard shields a player, attacks on them are cancelled.
        ServerPlayer player = fakePlayer(helper);
        // CutsceneGuard holds shared static state. ForgeHooks.onPlayerAttack returns false when
        // the attack event is cancelled, so false is expected while guarded and true after end().
        CutsceneGuard.begin(player, 100);
        helper.m_246336_(CutsceneGuard.protects(player), "the cutscene guard does not protect its player");
        helper.m_246336_(!net.minecraftforge.common.ForgeHooks.onPlayerAttack(
                player, helper.m_177100_().m_269111_().m_269264_(), 5),
                "an attack on a player in a HARD cutscene was not cancelled");
        CutsceneGuard.end(player);
        helper.m_246336_(!CutsceneGuard.protects(player)
                && net.minecraftforge.common.ForgeHooks.onPlayerAttack(
                player, helper.m_177100_().m_269111_().m_269264_(), 5),
                "the guard outlived its cutscene");

        // endAll drops every guard.
        CutsceneGuard.begin(player, 100);
        // endAll() must clear every guard, not just this player's.
        CutsceneGuard.endAll();
        helper.m_246336_(CutsceneGuard.isEmpty(), "endAll left a guard");
        helper.m_177412_();
    }

    // ================================================================== Cramped sigils

    @GameTest(m_177046_ = PAD, m_177042_ = 40, m_177043_ = "titans_cramped")
    public static void crampedSigilsAreRefused(GameTestHelper helper) {
        net.minecraft.server.level.ServerLevel level = helper.m_177100_();

        // 24 blocks below the build limit, above the test structure.
        BlockPos sigil = helper.m_177449_(CENTER).m_175288_(level.m_151558_() - 24);
        // Both stone layers are written straight into the level, outside the structure. The
        // finally block resets both whichever check fails.
        try {
            // Open ground under the sigil: the arena is accepted.
            fill(level, sigil.m_7495_(), 6, Blocks.f_50069_);
            // A 13 by 13 floor under the sigil with nothing above must be accepted with these
            // small sizing values.
            helper.m_246336_(com.norvino.sigilsofruin.titan.TitanArena.openEnough(level, sigil, 1, 0.1F),
                    "open ground was judged cramped");

            // A roof 16 blocks above the sigil makes it cramped, and the sigil is refused.
            fill(level, sigil.m_6630_(16), 6, Blocks.f_50069_);
            // The same call with a 13 by 13 roof 16 blocks above must now refuse, so that headroom
            // is too little for these values.
            helper.m_246336_(!com.norvino.sigilsofruin.titan.TitanArena.openEnough(level, sigil, 1, 0.1F),
                    "a sigil under a roof was judged open");
        } finally {
            fill(level, sigil.m_7495_(), 6, Blocks.f_50016_);
            fill(level, sigil.m_6630_(16), 6, Blocks.f_50016_);
        }
        helper.m_177412_();
    }

    /**
     * Sets one horizontal square of (2r + 1) by (2r + 1) blocks at center's height. For example, r
     * = 6 runs from -6 to +6 on x and z, 169 blocks. It writes through the level, so center must
     * already be an absolute position.
     */
    private static void fill(net.minecraft.server.level.ServerLevel level, BlockPos center, int r, Block block) {
        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) {
                level.m_46597_(center.m_7918_(x, 0, z), block.m_49966_());
            }
        }
    }

    // ================================================================== Stopping

    @GameTest(m_177046_ = PAD, m_177042_ = 400, m_177043_ = "titans_stop")
    public static void stoppingCleansUpEverything(GameTestHelper helper) {
        DisasterManager manager = manager(helper);
        int crashes = manager.crashes;
        TitansDisaster d = fight(helper, 2, 0.12F, 0.2F, TitanKind.VOLTHYRAX);

        // While the fight runs, canStart must answer ALREADY_RUNNING, which is why fight() stops
        // any earlier titan fight first.
        helper.m_246336_(manager.canStart(DisasterType.TITANS, 1) == DisasterManager.StartResult.ALREADY_RUNNING,
                "a second titan fight could start");
        helper.m_177127_(5, () -> d.skipTo(TitanPhase.ESCALATION));

        // With both titans on the field and a guarded fake player, stop() must remove the fight,
        // leave no player shielded and allow a new start. So stopping one fight clears all
        // cutscene guards.
        helper.m_177127_(120, () -> {
            helper.m_246336_(titans(helper, 160).size() == 2, "both titans should be on the field: "
                    + titanInfo(helper, d));
            ServerPlayer player = fakePlayer(helper);
            CutsceneGuard.begin(player, 300);

            manager.stop(d);

            helper.m_246336_(manager.byId(d.id()) == null, "stop() did not remove the fight");
            helper.m_246336_(CutsceneGuard.isEmpty(), "stop() left a player shielded");
            helper.m_246336_(manager.canStart(DisasterType.TITANS, 1) == DisasterManager.StartResult.STARTED,
                    "a new fight cannot start after stop()");
        });

        // A later callback searches 200 blocks around CENTER. It looks for titans, for terrain
        // chunks whose owner is this fight's id, and for cutscene cameras of any owner. Each
        // leftover type is collected into a set, so the message names what remained.
        helper.m_177127_(160, () -> {
            helper.m_246336_(titans(helper, 200).isEmpty(), "titans remain after /disaster stop");
            Set<net.minecraft.world.entity.EntityType<?>> left = new HashSet<>();
            Vec3 center = Vec3.m_82512_(helper.m_177449_(CENTER));
            net.minecraft.server.level.ServerLevel level = helper.m_177100_();
            for (net.minecraft.world.entity.Entity e : level.m_6249_((net.minecraft.world.entity.Entity) null,
                    new net.minecraft.world.phys.AABB(center.f_82479_ - 200, level.m_141937_(), center.f_82481_ - 200,
                            center.f_82479_ + 200, level.m_151558_(), center.f_82481_ + 200),
                    candidate -> (candidate instanceof TerrainChunkEntity t && d.id().equals(t.owner()))
                            || candidate.m_6095_() == ModEntities.CUTSCENE_CAMERA.get())) {
                left.add(e.m_6095_());
            }
            helper.m_246336_(left.isEmpty(), "stop() left " + left);
            helper.m_246336_(manager.crashes == crashes, "the fight threw while ticking or stopping");
            helper.m_177412_();
        });
    }
}
