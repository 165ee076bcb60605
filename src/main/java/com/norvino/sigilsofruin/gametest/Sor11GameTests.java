/*
 * Game tests that drive the disaster manager and sigil items in a live test level and assert on
 * what they leave behind: sigil intensity wrapping, tier IV disasters running and stopping within
 * the block-change budget, the Annihilation blast and what it spares, Radiation Zones and
 * sickness, the Seven Trumpets stages and creatures, event persistence and the block destruction
 * switch. Most tests fetch the manager through manager, start a disaster at CENTER converted to a
 * world position, then schedule assertions at fixed tick delays. Counters on the manager and its
 * queue, such as crashes and appliedByKind, are read as a snapshot first and compared with that
 * snapshot rather than with zero. The tests that switch blockDestruction off restore the old value
 * on every exit path, and several tests clear radiation zones before or after they run.
 */
package com.norvino.sigilsofruin.gametest;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.block.sigil.SigilBlock;
import com.norvino.sigilsofruin.block.sigil.SigilPhase;
import com.norvino.sigilsofruin.block.utility.BlastDoorBlock;
import com.norvino.sigilsofruin.blockentity.SigilBlockEntity;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.BlockChangeQueue;
import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.RadiationZone;
import com.norvino.sigilsofruin.disaster.impl.AnnihilationDisaster;
import com.norvino.sigilsofruin.disaster.impl.SevenTrumpetsDisaster;
import com.norvino.sigilsofruin.entity.AbyssalLocustEntity;
import com.norvino.sigilsofruin.entity.AbyssalRiderEntity;
import com.norvino.sigilsofruin.entity.EventMobs;
import com.norvino.sigilsofruin.item.RadAwayItem;
import com.norvino.sigilsofruin.item.SigilItem;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModEffects;
import com.norvino.sigilsofruin.registry.ModEntities;
import com.norvino.sigilsofruin.registry.ModItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * In-world tests for the sigil intensity cycle, tier IV disasters, the Annihilation,
 * Radiation Zones and their sickness, the Seven Trumpets and their creatures, and
 * the block destruction switch.
 */
@GameTestHolder("sigilsofruin")
@PrefixGameTestTemplate(false)
public final class Sor11GameTests {
    /**
     * The class only holds static tests, so it is never instantiated.
     */
    private Sor11GameTests() {}

    /**
     * Structure template shared by every test here; all positions below are relative to it.
     */
    private static final String PAD = "gametest/platform_large";
    /**
     * Pad-relative position used as ground zero; calls to the manager pass it through m_177449_
     * first, while helper block and entity calls take it as is.
     */
    private static final BlockPos CENTER = new BlockPos(16, 4, 16);

    /**
     * The manager is looked up from whatever the helper's m_177100_ returns, so state left by one
     * test can still be visible in the next; hence the snapshots and clearRadiation calls.
     */
    private static DisasterManager manager(GameTestHelper helper) {
        return DisasterManager.get(helper.m_177100_());
    }

    /**
     * Puts a sigil of the given block, set to intensity 1, in the main hand and uses it steps
     * times. The result holds steps + 1 readings: index 0 before any use and index i after the
     * i-th use.
     */
    private static int[] cycle(GameTestHelper helper, Player player, Block block, int steps) {
        ItemStack stack = SigilItem.withIntensity(new ItemStack(block.m_5456_()), 1);
        // The stack must be in the main hand, because each use below names MAIN_HAND.
        player.m_21008_(InteractionHand.MAIN_HAND, stack);

        int[] seen = new int[steps + 1];
        seen[0] = SigilItem.getIntensity(stack);
        for (int i = 1; i <= steps; i++) {
            // Each use is expected to move the intensity up by one and wrap after the maximum;
            // that expectation is what the caller checks.
            stack.m_41682_(helper.m_177100_(), player, InteractionHand.MAIN_HAND);
            // Reads from the hand rather than from stack, so the reading is still right if the use
            // puts a different stack in the hand.
            seen[i] = SigilItem.getIntensity(player.m_21120_(InteractionHand.MAIN_HAND));
        }
        return seen;
    }

    /**
     * Each sigil's intensity wraps back to 1 after its maximum: 5 for the Meteor Shower,
     * 4 for the Annihilation and types with a cataclysm tier, 1 for the Seven Trumpets,
     * 3 for the rest.
     */
    @GameTest(m_177046_ = PAD, m_177042_ = 40, m_177043_ = "intensity_cycle")
    public static void intensityCyclesToCataclysmOnlyOnThree(GameTestHelper helper) {
        Player player = helper.m_177368_();
        player.m_20260_(true);

        // The chain below is tested in order. The Meteor Shower gets 5 even if hasCataclysmTier is
        // true for it, and the Annihilation gets 4 before the Seven Trumpets are checked.
        for (DisasterType type : DisasterType.values()) {
            // The Trumpets have a single intensity, nothing to cycle.
            int cap = type == DisasterType.METEOR_SHOWER ? 5
                    : type == DisasterType.ANNIHILATION || type.hasCataclysmTier() ? 4
                    : type == DisasterType.SEVEN_TRUMPETS ? 1 : 3;
            // The declared maximum is checked first, so a wrong cap fails with a clear message
            // before any cycling.
            helper.m_246336_(type.maxIntensity() == cap,
                    type.m_7912_() + " tops out at " + type.maxIntensity() + ", expected " + cap);

            // cap + 1 uses are enough to pass the maximum and see the wrap back to 1 at least
            // once.
            int steps = cap + 1;
            int[] seen = cycle(helper, player, ModBlocks.SIGILS.get(type).get(), steps);
            int[] expected = new int[steps + 1];
            // expected[i] = i % cap + 1. With cap 3 and 4 steps that gives [1, 2, 3, 1, 2]; with
            // cap 5 and 6 steps, [1, 2, 3, 4, 5, 1, 2]. With cap 1 every entry is 1.
            for (int i = 0; i <= steps; i++) expected[i] = cap <= 1 ? 1 : i % cap + 1;
            helper.m_246336_(Arrays.equals(seen, expected),
                    type.m_7912_() + " should cycle " + Arrays.toString(expected)
                            + ", got " + Arrays.toString(seen));
        }
        // Only reached if every type passed, since each failed assertion throws.
        helper.m_177412_();
    }

    /**
     * Runs a tier IV disaster on the server: it starts, ticks without throwing, keeps
     * its queue within budget every tick, logs its tick times and can be stopped.
     */
    private static void cataclysm(GameTestHelper helper, DisasterType type, float scale, float durationScale) {
        // The crash count is read before the start, so only exceptions from this run can change
        // it.
        DisasterManager manager = manager(helper);
        int crashes = manager.crashes;

        // Intensity 4 is the cataclysm tier; scale and durationScale come from the caller, and all
        // three callers use 0.15 for scale.
        manager.start(type, helper.m_177449_(CENTER), 4, null, scale, durationScale);
        Disaster d = manager.lastStarted();
        // The && short-circuits, so a null result fails with this message instead of throwing on
        // d.intensity().
        helper.m_246336_(d != null && d.intensity() == 4 && d.isCataclysmic(),
                "a tier IV " + type.m_7912_() + " should have started");

        // The queue is captured once and read again by the per-tick check.
        BlockChangeQueue queue = manager.queue();
        // Runs every tick: appliedLastTick must never exceed budget, the per-tick cap on applied
        // block changes.
        helper.m_177423_(() -> helper.m_246336_(queue.appliedLastTick <= queue.budget(),
                "applied " + queue.appliedLastTick + " block changes in one tick, budget " + queue.budget()));

        helper.m_177127_(1210L, () -> {
            helper.m_246336_(manager.crashes == crashes,
                    "the tier IV " + type.m_7912_() + " threw while ticking");

            // live can be null if the disaster already ended within the 1210 ticks; the stop is
            // then skipped and the removal check below still holds.
            Disaster live = manager.byId(d.id());
            // Stats are read from d, not live, so they are logged even after the disaster ended.
            // Nanoseconds are divided by 1e6 for milliseconds, so 2,500,000 ns prints as 2.500.
            SigilsOfRuin.LOGGER.info("tier IV {} after 1210 ticks: {} avg {} ms/tick max {} ms, queue max {}/tick",
                    type.m_7912_(), d.debugInfo(),
                    String.format("%.3f", d.avgTickNanos / 1.0e6), String.format("%.3f", d.maxTickNanos / 1.0e6),
                    queue.maxAppliedInATick);

            if (live != null) manager.stop(live);
            helper.m_246336_(manager.byId(d.id()) == null, "stop() should remove it");
            helper.m_177412_();
        });
    }

    /**
     * The three tier IV tests share cataclysm and differ only in disaster type and duration scale.
     */
    @GameTest(m_177046_ = PAD, m_177042_ = 1300, m_177043_ = "cataclysm_meteor")
    public static void extinctionEventRuns(GameTestHelper helper) {
        cataclysm(helper, DisasterType.METEOR_SHOWER, 0.15f, 0.6f);
    }

    @GameTest(m_177046_ = PAD, m_177042_ = 1300, m_177043_ = "cataclysm_volcano")
    public static void supervolcanoRuns(GameTestHelper helper) {
        cataclysm(helper, DisasterType.VOLCANO, 0.15f, 0.5f);
    }

    @GameTest(m_177046_ = PAD, m_177042_ = 1300, m_177043_ = "cataclysm_tornado")
    public static void wedgeTornadoRuns(GameTestHelper helper) {
        cataclysm(helper, DisasterType.TORNADO, 0.15f, 1.0f);
    }

    /**
     * The Annihilation leaves a Radiation Zone, runs to its end, spares blocks near a
     * Warding Stone, immune blocks and a Blast Door, and shatters glass in the open.
     * Run at a small scale so the whole blast fits the pad.
     */
    @GameTest(m_177046_ = PAD, m_177042_ = 900, m_177043_ = "annihilation_blast")
    public static void annihilationBlastSparesWardsImmuneAndBlastDoor(GameTestHelper helper) {
        // Clearing zones first means the isEmpty check after the start can only pass because of
        // this blast.
        DisasterManager manager = manager(helper);
        manager.clearRadiation();
        int crashes = manager.crashes;

        // A Warding Stone and a block it should protect.
        BlockPos ward = new BlockPos(4, 4, 4);
        helper.m_177245_(ward, ModBlocks.WARDING_STONE.get());
        // Two blocks along x and one along z from the Warding Stone.
        BlockPos guarded = new BlockPos(6, 4, 5); // within the ward's reach
        helper.m_177245_(guarded, Blocks.f_50705_);

        // An immune block near the centre.
        BlockPos immune = new BlockPos(19, 4, 16);
        // Three blocks along x from CENTER, well inside the blast.
        helper.m_177245_(immune, Blocks.f_50752_);

        // A six-part Blast Door that must survive the shockwave.
        BlockPos door = new BlockPos(22, 4, 22);
        BlockState doorState = ModBlocks.BLAST_DOOR.get().m_49966_()
                .m_61124_(BlastDoorBlock.FACING, Direction.SOUTH);
        // All six parts are placed, each with its PART value, at the offsets given by partPos, so
        // the door is complete when the blast reaches it.
        for (int part = 0; part < 6; part++) {
            helper.m_177252_(BlastDoorBlock.partPos(door, Direction.SOUTH, part),
                    doorState.m_61124_(BlastDoorBlock.PART, part));
        }

        // Glass in the open must shatter.
        BlockPos fragile = new BlockPos(26, 4, 10);
        // Offset (10, 0, -6) from CENTER, about 11.7 blocks out, with nothing placed over it.
        helper.m_177245_(fragile, Blocks.f_50058_);

        // Small scale 0.12 and short duration 0.05 keep the blast inside the pad and let it finish
        // within the test's time.
        manager.start(DisasterType.ANNIHILATION, helper.m_177449_(CENTER), 1, null, 0.12f, 0.05f);
        Disaster d = manager.lastStarted();
        // Checked right after start, before any tick, so the zone must be created when the blast
        // starts.
        helper.m_246336_(!manager.radiationZones().isEmpty(), "the blast should leave a Radiation Zone");
        // Latest debug info while the blast is still live, for the glass failure message.
        String[] info = {d.debugInfo()};
        // The refresh stops once the disaster leaves the manager, so info keeps the last live
        // state. info is a one-element array so the lambda can replace its content.
        helper.m_177423_(() -> {
            if (manager.byId(d.id()) != null) info[0] = d.debugInfo();
        });

        // These checks are retried until they all pass together, so the blast can take as many
        // ticks as it needs up to the timeout.
        helper.m_177361_(() -> {
            helper.m_246336_(manager.byId(d.id()) == null, "the blast should run through all its phases and end");
            // The disaster can end while its queued edits are still waiting; checking blocks
            // before the backlog reaches 0 would test a half-applied blast.
            helper.m_246336_(manager.queue().backlog(d.id()) == 0, "its edits are still draining");
            helper.m_246336_(manager.crashes == crashes, "the blast threw while ticking");

            helper.m_246336_(helper.m_177232_(guarded).m_60713_(Blocks.f_50705_),
                    "a block within a Warding Stone's radius was changed");
            helper.m_246336_(helper.m_177232_(immune).m_60713_(Blocks.f_50752_), "an immune block was destroyed");
            // Every part is checked, because a door losing any one part did not survive.
            for (int part = 0; part < 6; part++) {
                BlockPos pos = BlastDoorBlock.partPos(door, Direction.SOUTH, part);
                helper.m_246336_(helper.m_177232_(pos).m_60713_(ModBlocks.BLAST_DOOR.get()),
                        "the Blast Door did not survive the shockwave (part " + part + ")");
            }

            // The failure message adds the heightmap top, the glass height, the packed CENTER
            // position, the ground column and the queue's skippedBy counts, to show why the glass
            // was missed.
            helper.m_246336_(!helper.m_177232_(fragile).m_60713_(Blocks.f_50058_),
                    "glass in the open should have shattered (" + info[0]
                            + ", top " + helper.m_177100_().m_6924_(Heightmap.Types.MOTION_BLOCKING,
                                    helper.m_177449_(fragile).m_123341_(), helper.m_177449_(fragile).m_123343_())
                            + " glass y " + helper.m_177449_(fragile).m_123342_()
                            + " zero " + helper.m_177449_(CENTER).m_123344_()
                            + ", ground " + groundInfo(helper, fragile)
                            + ", skipped " + Arrays.toString(manager.queue().skippedBy) + ")");

            // Only reached once every check passes.
            manager.clearRadiation();
        });
    }

    /** Describes the ground column at a position, for failure messages. */
    private static String groundInfo(GameTestHelper helper, BlockPos rel) {
        // ref is one below the absolute height of CENTER; with CENTER at y 64 it is 63. columnTop
        // and terrainY are evaluated with that reference exactly as the blast would.
        BlockPos abs = helper.m_177449_(rel);
        int ref = helper.m_177449_(CENTER).m_123342_() - 1;
        int top = AnnihilationDisaster.columnTop(helper.m_177100_(), abs.m_123341_(), abs.m_123343_(), ref);

        StringBuilder sb = new StringBuilder()
                .append(AnnihilationDisaster.terrainY(helper.m_177100_(), abs.m_123341_(), abs.m_123343_(), top, ref))
                .append(" ref ").append(ref).append(" top ").append(top).append(" column");
        // Lists six blocks, from three below the position to two above it: for glass at y 68 that
        // is y 65 to 70, each shown by its registry path.
        for (int y = abs.m_123342_() - 3; y <= abs.m_123342_() + 2; y++) {
            sb.append(' ').append(y).append('=')
                    .append(ForgeRegistries.BLOCKS.getKey(helper.m_177100_().m_8055_(abs.m_175288_(y)).m_60734_())
                            .m_135815_());
        }
        return sb.toString();
    }

    /** A Radiation Zone survives an NBT round trip and weakens over time and toward its edge. */
    @GameTest(m_177046_ = PAD, m_177042_ = 60, m_177043_ = "radiation_zone")
    public static void radiationZoneSavesAndDecays(GameTestHelper helper) {
        // The zone is built directly and never added to the manager, so this test leaves no
        // radiation behind.
        long now = helper.m_177100_().m_46467_();
        // 2400 is the age at which the checks below expect full decay, and 40 is the distance they
        // treat as the edge.
        RadiationZone zone = new RadiationZone(helper.m_177449_(CENTER), 40.0f, now, 2400, 1.0f);

        // The copy must equal the original field by field through equals.
        RadiationZone copy = RadiationZone.load(zone.save());
        helper.m_246336_(copy.equals(zone), "a Radiation Zone should round-trip through NBT, got " + copy);

        Vec3 center = Vec3.m_82512_(helper.m_177449_(CENTER));
        helper.m_246336_(zone.levelAt(center, now) > 0.9f, "full strength at ground zero when fresh");
        // At 1200 ticks, half of 2400, the level must be strictly between zero and the fresh
        // level.
        helper.m_246336_(zone.levelAt(center, now + 1200) < zone.levelAt(center, now)
                        && zone.levelAt(center, now + 1200) > 0.0f, "it should be decaying halfway");
        // At exactly 2400 ticks the level is 0 and expired already reports true.
        helper.m_246336_(zone.levelAt(center, now + 2400) == 0 && zone.expired(now + 2400),
                "fully decayed at the end");
        // Both samples lie along x inside the 40 edge, at 39 and 10, so only distance differs.
        helper.m_246336_(zone.levelAt(center.m_82520_(39, 0, 0), now) < zone.levelAt(center.m_82520_(10, 0, 0), now),
                "weaker toward the edge");
        helper.m_177412_();
    }

    /**
     * Radiation sickness strikes an exposed villager, a full Hazmat Suit stops it,
     * and Rad-Away cures it.
     */
    @GameTest(m_177046_ = PAD, m_177042_ = 200, m_177043_ = "radiation_sickness")
    public static void hazmatBlocksSicknessAndRadAwayCures(GameTestHelper helper) {
        // Starts from a single known zone: radius 30 around CENTER, expiring after 6000 ticks.
        DisasterManager manager = manager(helper);
        manager.clearRadiation();
        manager.addRadiationZone(new RadiationZone(helper.m_177449_(CENTER), 30.0f,
                helper.m_177100_().m_46467_(), 6000, 1.0f));

        // The two villagers stand two blocks on either side of CENTER, so their exposure is equal
        // and only the suit differs.
        Villager bare = helper.m_177329_(EntityType.f_20492_, new BlockPos(14, 4, 16));
        Villager suited = helper.m_177329_(EntityType.f_20492_, new BlockPos(18, 4, 16));
        // All four armour slots are filled, since the test is about a complete suit.
        suited.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.HAZMAT_HELMET.get()));
        suited.m_8061_(EquipmentSlot.CHEST, new ItemStack(ModItems.HAZMAT_CHESTPLATE.get()));
        suited.m_8061_(EquipmentSlot.LEGS, new ItemStack(ModItems.HAZMAT_LEGGINGS.get()));
        suited.m_8061_(EquipmentSlot.FEET, new ItemStack(ModItems.HAZMAT_BOOTS.get()));

        // After 130 ticks the bare villager should have the effect and the suited one should not.
        helper.m_177127_(130L, () -> {
            helper.m_246336_(bare.m_21023_(ModEffects.RADIATION_SICKNESS.get()),
                    "an unprotected villager in the zone should get Radiation Sickness");
            helper.m_246336_(!suited.m_21023_(ModEffects.RADIATION_SICKNESS.get()),
                    "a full Hazmat Suit should block Radiation Sickness");

            // Checked at once, with no tick in between, so cure must remove the effect
            // immediately.
            RadAwayItem.cure(bare);
            helper.m_246336_(!bare.m_21023_(ModEffects.RADIATION_SICKNESS.get()),
                    "Rad-Away should cure Radiation Sickness");

            // Cleared before passing, since the zone would outlive this test.
            manager.clearRadiation();
            helper.m_177412_();
        });
    }

    /**
     * The Seven Trumpets step through every stage in order without throwing, and
     * their event creatures are gone once the event is stopped.
     */
    @GameTest(m_177046_ = PAD, m_177042_ = 800, m_177043_ = "trumpets_stages")
    public static void everyTrumpetStageRuns(GameTestHelper helper) {
        DisasterManager manager = manager(helper);
        int crashes = manager.crashes;
        manager.start(DisasterType.SEVEN_TRUMPETS, helper.m_177449_(CENTER), 1, null, 0.12f, 0.02f);
        // The cast assumes the Seven Trumpets type creates a SevenTrumpetsDisaster.
        SevenTrumpetsDisaster d = (SevenTrumpetsDisaster) manager.lastStarted();

        // Stage k is forced at tick 10 + (k - 1) * 90 and checked 5 ticks later: trumpet 1 at 10
        // and 15, trumpet 7 at 550 and 555, before the final check at 640.
        for (int k = 1; k <= 7; k++) {
            // A per-iteration copy, because the lambdas need an effectively final value and k
            // keeps changing.
            int stage = k;
            helper.m_177127_(10 + (k - 1) * 90, () -> d.jumpToStage(stage));
            helper.m_177127_(15 + (k - 1) * 90,
                    () -> helper.m_246336_(d.stage() == stage,
                            "should be on trumpet " + stage + ", is on " + d.stage()));
        }
        helper.m_177127_(640L, () -> {
            helper.m_246336_(manager.crashes == crashes, "a trumpet stage threw while ticking");

            // Copy the creature ids before stopping, then check none of them remains.
            ArrayList<UUID> mobs = new ArrayList<>(d.eventMobs());
            // Stopping is what must remove the creatures; each copied id must then no longer
            // resolve in the level.
            manager.stop(d);
            for (UUID u : mobs) {
                helper.m_246336_(helper.m_177100_().m_8791_(u) == null,
                        "an event creature survived the end of the event");
            }
            helper.m_177412_();
        });
    }

    /**
     * Abyssal Locusts swarming over a field of plants leave every plant as it was.
     */
    @GameTest(m_177046_ = PAD, m_177042_ = 400, m_177043_ = "locusts_plants")
    public static void locustsNeverBreakPlants(GameTestHelper helper) {
        Map<BlockPos, BlockState> plants = new HashMap<>();
        // x and z run from 6 to 24 in steps of 2, giving a 10 by 10 grid of 100 plants.
        for (int x = 6; x < 26; x += 2) {
            for (int z = 6; z < 26; z += 2) {
                BlockPos pos = new BlockPos(x, 4, z);
                // The block follows x + z: a multiple of 4 picks the first kind, else a multiple
                // of 3 the second, else the third. (6,6) gives 12, the first; (8,10) gives 18, the
                // second; (6,8) gives 14, the third.
                BlockState state = ((x + z) % 4 == 0 ? Blocks.f_50112_
                        : (x + z) % 3 == 0 ? Blocks.f_50034_ : Blocks.f_50746_).m_49966_();
                helper.m_177252_(pos, state);
                plants.put(pos, state);
            }
        }
        // A villager for the locusts to go after.
        Villager bait = helper.m_177329_(EntityType.f_20492_, CENTER);

        for (int i = 0; i < 6; i++) {
            // Six locusts spaced three blocks apart, x 8 to 23 at height 9, all homed above the
            // pad centre so they stay over the field.
            AbyssalLocustEntity locust = helper.m_177176_(ModEntities.ABYSSAL_LOCUST.get(), new BlockPos(8 + i * 3, 9, 16));
            locust.setHome(helper.m_177449_(new BlockPos(16, 6, 16)));
        }

        helper.m_177127_(360L, () -> {
            for (Map.Entry<BlockPos, BlockState> e : plants.entrySet()) {
                // Positions now holding fluid are skipped.
                if (!helper.m_177232_(e.getKey()).m_60819_().m_76178_()) continue;
                // BlockState instances are shared per state, so == is a full match of block and
                // properties.
                helper.m_246336_(helper.m_177232_(e.getKey()) == e.getValue(),
                        "a plant at " + e.getKey().m_123344_() + " became " + helper.m_177232_(e.getKey())
                                + " (was " + e.getValue() + ", below "
                                + helper.m_177232_(e.getKey().m_7495_()) + ")");
            }
            // Cleans up the locusts found within 40 blocks of the bait's box before passing, so
            // they do not linger in the level.
            helper.m_177100_().m_45976_(AbyssalLocustEntity.class,
                    bait.m_20191_().m_82400_(40)).forEach(Entity::m_146870_);
            helper.m_177412_();
        });
    }

    /** Creatures of an event that is no longer running vanish on their own. */
    @GameTest(m_177046_ = PAD, m_177042_ = 100, m_177043_ = "event_mobs")
    public static void eventCreaturesVanishWithTheirEvent(GameTestHelper helper) {
        AbyssalLocustEntity locust = helper.m_177176_(ModEntities.ABYSSAL_LOCUST.get(), new BlockPos(10, 6, 16));
        AbyssalRiderEntity rider = helper.m_177176_(ModEntities.ABYSSAL_RIDER.get(), new BlockPos(20, 4, 16));
        // Each creature is bound to a fresh random id that no running event has.
        EventMobs.bind(locust, UUID.randomUUID());
        EventMobs.bind(rider, UUID.randomUUID());

        // Neither creature's event is running, so both must vanish before the timeout.
        helper.m_177361_(() -> helper.m_246336_(!locust.m_6084_() && !rider.m_6084_(),
                "creatures of an event that no longer runs should vanish (locust removed="
                        + locust.m_213877_() + " ticks=" + locust.f_19797_ + " event=" + EventMobs.event(locust)
                        + ", rider removed=" + rider.m_213877_() + " ticks=" + rider.f_19797_
                        + ", entity ticking=" + helper.m_177100_().m_143340_(locust.m_20183_()) + ")"));
    }

    /**
     * A Calming Sigil fizzles against the Seven Trumpets and the event runs on untouched.
     */
    @GameTest(m_177046_ = PAD, m_177042_ = 300, m_177043_ = "trumpets_calming")
    public static void calmingSigilCannotStopTheTrumpets(GameTestHelper helper) {
        // No event here is calmed by the sigil, so this trumpets run is stopped directly at the
        // end.
        DisasterManager manager = manager(helper);
        manager.start(DisasterType.SEVEN_TRUMPETS, helper.m_177449_(CENTER), 1, null, 0.12f, 0.02f);
        Disaster d = manager.lastStarted();

        BlockPos calmRel = new BlockPos(14, 4, 14);
        helper.m_177127_(10L, () -> {
            helper.m_177245_(calmRel, ModBlocks.CALMING_SIGIL.get());
            BlockEntity be = helper.m_177100_().m_7702_(helper.m_177449_(calmRel));
            // Only an actual SigilBlockEntity is armed; otherwise the phase check below still runs
            // on the placed block.
            if (be instanceof SigilBlockEntity sigil) sigil.arm(null);
            // Checked in the same tick as arm, since the fizzle must happen at once.
            helper.m_246336_(helper.m_177232_(calmRel).m_61143_(SigilBlock.PHASE) == SigilPhase.IDLE,
                    "the Calming Sigil should fizzle at once");
        });
        helper.m_177127_(160L, () -> {
            // Both parts matter: the event is still registered with the manager and its calmed
            // flag is unset.
            helper.m_246336_(manager.byId(d.id()) != null && !d.isCalmed(),
                    "the Seven Trumpets must not be calmed");
            manager.stop(d);
            helper.m_177412_();
        });
    }

    /** A saved Seven Trumpets event loads back on the same trumpet, phase and remaining time. */
    @GameTest(m_177046_ = PAD, m_177042_ = 200, m_177043_ = "trumpets_resume")
    public static void trumpetsResumeOnTheRightStage(GameTestHelper helper) {
        DisasterManager manager = manager(helper);
        manager.start(DisasterType.SEVEN_TRUMPETS, helper.m_177449_(CENTER), 1, null, 0.12f, 0.02f);
        SevenTrumpetsDisaster d = (SevenTrumpetsDisaster) manager.lastStarted();

        // Stage 4 is forced at tick 5 and the save comes 20 ticks later, so the stage has run for
        // a while before it is saved.
        helper.m_177127_(5L, () -> d.jumpToStage(4));
        helper.m_177127_(25L, () -> {
            CompoundTag tag = d.save();
            // A fresh disaster of the same type at intensity 1, filled only from the saved tag.
            Disaster copy = DisasterType.SEVEN_TRUMPETS.create(1);
            copy.load(helper.m_177100_(), tag);
            // ticksLeft can be compared with d because no tick happens between the save and this
            // check.
            helper.m_246336_(copy instanceof SevenTrumpetsDisaster s
                            && s.stage() == 4 && copy.phase() == Disaster.Phase.PEAK
                            && copy.ticksLeft() == d.ticksLeft(),
                    "the event should resume on trumpet 4");
            manager.stop(d);
            helper.m_177412_();
        });
    }

    /**
     * With block destruction switched off, none of the new disasters applies a
     * destructive block change.
     */
    @GameTest(m_177046_ = PAD, m_177042_ = 500, m_177043_ = "no_destruction_11")
    public static void blockDestructionOffStopsEveryNewDisaster(GameTestHelper helper) {
        DisasterManager manager = manager(helper);
        // The list is copied before stopping, since stop changes what active returns.
        for (Disaster d : new ArrayList<>(manager.active())) manager.stop(d);

        boolean old = SorConfig.COMMON.blockDestruction.get();
        SorConfig.COMMON.blockDestruction.set(false);
        // Baseline count of applied destructive changes; any growth after the starts fails the
        // test.
        long destructive = manager.queue().appliedByKind[BlockChangeQueue.Kind.DESTRUCTIVE.ordinal()];

        // Everything started here is stopped again and the setting restored, pass or fail.
        List<Disaster> started = new ArrayList<>();
        // If a start assertion throws, the catch stops what already started and restores the
        // setting before rethrowing.
        try {
            // The three disasters start at different spots, CENTER, (8, 4, 8) and (24, 4, 24),
            // with the Supervolcano at tier IV.
            helper.m_246336_(manager.start(DisasterType.ANNIHILATION, helper.m_177449_(CENTER), 1, null, 0.10f, 0.10f)
                    == DisasterManager.StartResult.STARTED, "the Annihilation did not start");
            started.add(manager.lastStarted());

            helper.m_246336_(manager.start(DisasterType.VOLCANO, helper.m_177449_(new BlockPos(8, 4, 8)), 4, null, 0.10f, 0.20f)
                    == DisasterManager.StartResult.STARTED, "the Supervolcano did not start");
            started.add(manager.lastStarted());

            helper.m_246336_(manager.start(DisasterType.SEVEN_TRUMPETS, helper.m_177449_(new BlockPos(24, 4, 24)), 1, null, 0.10f, 0.02f)
                    == DisasterManager.StartResult.STARTED, "the Seven Trumpets did not start");
            SevenTrumpetsDisaster trumpets = (SevenTrumpetsDisaster) manager.lastStarted();
            started.add(trumpets);

            // Jump to trumpets 1 and 5 so their effects run while destruction is off.
            helper.m_177127_(20L, () -> trumpets.jumpToStage(1));
            helper.m_177127_(200L, () -> trumpets.jumpToStage(5));
            helper.m_177127_(420L, () -> {
                // The finally does the cleanup even when the assertion throws, which would
                // otherwise leave the three disasters running and destruction off.
                try {
                    helper.m_246336_(manager.queue().appliedByKind[BlockChangeQueue.Kind.DESTRUCTIVE.ordinal()] == destructive,
                            "destructive block changes were applied with blockDestruction=false");
                } finally {
                    stopAll(manager, started);
                    SorConfig.COMMON.blockDestruction.set(old);
                }
                // Reached only if the assertion passed.
                helper.m_177412_();
            });
        } catch (RuntimeException e) {
            stopAll(manager, started);
            SorConfig.COMMON.blockDestruction.set(old);
            throw e;
        }
    }

    /**
     * Disasters that already ended are skipped, and radiation is cleared because the Annihilation
     * leaves a zone.
     */
    private static void stopAll(DisasterManager manager, List<Disaster> started) {
        for (Disaster d : started) if (manager.byId(d.id()) != null) manager.stop(d);
        manager.clearRadiation();
    }

    /** Each new disaster, partway through, round-trips through NBT unchanged. */
    @GameTest(m_177046_ = PAD, m_177042_ = 100, m_177043_ = "persistence_11")
    public static void newDisastersSurviveSaveAndLoad(GameTestHelper helper) {
        DisasterManager manager = manager(helper);
        boolean old = SorConfig.COMMON.blockDestruction.get();
        // With destruction off, the 30 direct ticks below cannot make destructive block changes on
        // the pad.
        SorConfig.COMMON.blockDestruction.set(false);
        try {
            record Case(DisasterType type, int intensity) {}
            for (Case c : new Case[]{
                    new Case(DisasterType.METEOR_SHOWER, 4),
                    new Case(DisasterType.VOLCANO, 4),
                    new Case(DisasterType.TORNADO, 4),
                    new Case(DisasterType.ANNIHILATION, 2),
                    new Case(DisasterType.SEVEN_TRUMPETS, 1)
            }) {
                // The five-argument start is used here, with scale 0.10.
                manager.start(c.type, helper.m_177449_(CENTER), c.intensity, null, 0.10f);
                Disaster d = manager.lastStarted();
                // tick is called directly, outside the server loop, so the save happens after 30
                // ticks with no scheduling.
                for (int i = 0; i < 30; i++) d.tick(); // past the first tick before saving

                CompoundTag tag = d.save();
                // The copy takes its intensity from the saved Intensity value, so a wrong saved
                // value fails the intensity check.
                Disaster copy = c.type.create(tag.m_128451_("Intensity"));
                copy.load(helper.m_177100_(), tag);

                // Class, id, phase, age, ticksLeft and intensity must all match for the case to
                // pass.
                helper.m_246336_(copy.getClass() == d.getClass() && copy.id().equals(d.id())
                                && copy.phase() == d.phase() && copy.age() == d.age()
                                && copy.ticksLeft() == d.ticksLeft() && copy.intensity() == c.intensity,
                        c.type.m_7912_() + " " + c.intensity + " did not round-trip through NBT");
                // Each disaster is stopped before the next case starts, so the cases do not
                // overlap.
                manager.stop(d);
            }
            manager.clearRadiation();
        } finally {
            // Restored on every exit, including a failed assertion inside the loop.
            SorConfig.COMMON.blockDestruction.set(old);
        }
        helper.m_177412_();
    }
}
