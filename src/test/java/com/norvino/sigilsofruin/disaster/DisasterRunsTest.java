/*
 * Starts disasters through the server command at tiers the GameTests skip and ticks each one, then
 * checks timing rules: the sixth trumpet keeps spawning two mob kinds, a shock front strikes each
 * target once across skips and reloads, a world sigil's blast does not strike again after its
 * state is saved and loaded, and a deformation field due now is applied without waiting for a
 * later one over the same chunk. The tests share the TestServer level but work at separate z
 * positions near x -600, and stopDisasters ends running disasters after each test so the next one
 * starts clear.
 */
package com.norvino.sigilsofruin.disaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvino.sigilsofruin.TestServer;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.impl.SevenTrumpetsDisaster;
import com.norvino.sigilsofruin.entity.AbyssalLocustEntity;
import com.norvino.sigilsofruin.entity.AbyssalRiderEntity;
import com.norvino.sigilsofruin.registry.ModDamageTypes;
import com.norvino.sigilsofruin.world.field.DeformationField;
import com.norvino.sigilsofruin.world.field.FieldManager;
import com.norvino.sigilsofruin.world.field.FieldMaterials;
import com.norvino.sigilsofruin.world.field.MeltShape;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The types and tiers the mod's GameTests leave out (they run the classic disasters at II, the cataclysms at
 * IV, Annihilation I, II and IV, the Titans I and II and the world sigils at I), each started through
 * {@code /disaster start} beside the player and ticked a few hundred ticks; and the timing the disasters rest on.
 */
class DisasterRunsTest {

    /**
     * Ticks each started disaster runs before it is checked; 300 ticks is 15 seconds at the
     * server's 20 ticks per second.
     */
    private static final int TICKS = 300;

    @AfterEach
    void stopDisasters() {
        // Runs after each test, also after a failing one, so a disaster left running cannot act
        // during the next test.
        TestServer.stopAll();
    }

    /**
     * Starts the commands in order and fails on the first one that is refused, throws while
     * ticking, or neither reaches TICKS ticks of age nor leaves the manager.
     */
    private static void runs(List<String> starts) {
        DisasterManager manager = DisasterManager.get(TestServer.level());
        // z moves on 64 before each start, so the first disaster sits at z 664, the second at 728,
        // and so on, keeping each run's area apart from the last.
        int z = 600;
        for (String start : starts) {
            z += 64;
            // Stops whatever the previous start left, so only this disaster is running while it is
            // checked.
            TestServer.stopAll();
            TestServer.player().m_6021_(-600.5, 64, z + 20.5);
            TestServer.tick(11);
            // The crash count is taken before the start; the assertion below reads any rise in
            // manager.crashes as this disaster having thrown while ticking.
            int crashes = manager.crashes;
            String out = TestServer.command("disaster start " + start + " -600 64 " + z);
            // The reply must contain "Started: "; the message names the refused start and shows
            // the reply.
            assertTrue(out.contains("Started: "), start + ": " + out);
            Disaster d = manager.lastStarted();
            TestServer.tick(TICKS);
            assertEquals(crashes, manager.crashes, start + " threw while ticking");
            // A disaster that already finished is no longer found by its id, which also counts as
            // having ticked; one still running must be at least TICKS old.
            assertTrue(d.age() >= TICKS || manager.byId(d.id()) == null, start + " did not tick");
        }
    }

    @Test
    void classicTiersOneAndThree() {
        List<String> starts = new ArrayList<>();
        // For each classic type adds two commands, its m_7912_ value followed by tier 1 and then
        // by tier 3.
        for (DisasterType type : DisasterType.values()) {
            if (!type.isClassic()) continue;
            starts.add(type.m_7912_() + " 1");
            starts.add(type.m_7912_() + " 3");
        }
        runs(starts);
    }

    @Test
    void apocalypticTiersLeftOut() {
        // Annihilation at tier 3 and titans at tier 3 with terrakar as an extra argument, then
        // tiers 2 and 3 of every world sigil type.
        List<String> starts = new ArrayList<>(List.of("annihilation 3", "titans 3 terrakar"));
        for (DisasterType type : DisasterType.values()) {
            if (!type.isWorldSigil()) continue;
            starts.add(type.m_7912_() + " 2");
            starts.add(type.m_7912_() + " 3");
        }
        runs(starts);
    }

    private static long count(SevenTrumpetsDisaster d, Class<?> type) {
        // Resolves each event mob's UUID through the level's m_8791_ and counts those that are
        // instances of the given class; a UUID that gives back null is no instance and is not
        // counted.
        return d.eventMobs().stream().filter(u -> type.isInstance(TestServer.level().m_8791_(u))).count();
    }

    /** Once the chains of the sixth trumpet snap, riders keep coming out of them while the locusts keep coming. */
    @Test
    void ridersAndLocustsBothKeepComingOnTheSixthTrumpet() {
        // Keeps the configured cap and raises it to 200 so the cap cannot halt spawning during the
        // counts; the finally block restores the old value even when an assertion fails.
        int cap = SorConfig.COMMON.maxTrumpetMobs.get();
        SorConfig.COMMON.maxTrumpetMobs.set(200);
        try {
            TestServer.player().m_6021_(-600.5, 64, -580.5);
            TestServer.tick(11);
            DisasterManager manager = DisasterManager.get(TestServer.level());
            manager.start(DisasterType.SEVEN_TRUMPETS, new BlockPos(-600, 64, -600), 1, null, 0.12f, 0.2f);
            SevenTrumpetsDisaster d = (SevenTrumpetsDisaster) manager.lastStarted();
            // Stage 5 is entered first and the loop waits up to 600 ticks, one at a time, for the
            // first event mob, so the locusts are already coming before stage 6 begins.
            d.jumpToStage(5);
            for (int i = 0; i < 600 && d.eventMobs().isEmpty(); i++) TestServer.tick(1);
            assertFalse(d.eventMobs().isEmpty(), "no locusts came out of the abyss");
            d.jumpToStage(6);
            TestServer.tick(120); // the chains snap 110 ticks into the stage
            // Counts taken 120 ticks into stage 6, after the snap, and again 90 ticks later; both
            // kinds must grow over that span.
            long riders = count(d, AbyssalRiderEntity.class), locusts = count(d, AbyssalLocustEntity.class);
            TestServer.tick(90);
            assertTrue(count(d, AbyssalRiderEntity.class) > riders, "the riders stopped after " + riders);
            assertTrue(count(d, AbyssalLocustEntity.class) > locusts, "the locusts stopped after " + locusts);
        } finally {
            SorConfig.COMMON.maxTrumpetMobs.set(cap);
        }
    }

    /**
     * Creates a zombie at the given point, sets m_21557_ to true and adds it to the level, giving
     * the shock front test its fixed targets.
     */
    private static Zombie still(Vec3 at) {
        Zombie zombie = EntityType.f_20501_.m_20615_(TestServer.level());
        zombie.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        zombie.m_21557_(true);
        TestServer.level().m_7967_(zombie);
        return zombie;
    }

    /**
     * A shock front strikes what it sweeps over once, also what walks into its path between two steps; what lies
     * inside a stretch it skipped, or that it had covered or struck before a reload, is not struck.
     */
    @Test
    void aShockFrontStrikesWhatItSweepsOverOnce() {
        ServerLevel level = TestServer.level();
        TestServer.player().m_6021_(-600.5, 64, -1100.5);
        Vec3 c = new Vec3(-600.5, 64, -1200.5);
        // Relative to the centre c: skipped is 10 out on x, inside the first 30 that skipTo
        // passes; swept is 35 out, inside the 30 to 40 stretch the first advance covers; walker is
        // 52 out on z, beyond every radius the front reaches before it moves.
        Zombie skipped = still(c.m_82520_(10, 0, 0)), swept = still(c.m_82520_(35, 0, 0)), walker = still(c.m_82520_(0, 0, 52));
        float full = swept.m_21223_();
        DamageSource source = ModDamageTypes.source(level, ModDamageTypes.MOONFALL);
        ShockFront.Strength strength = new ShockFront.Strength() {
            @Override public float damage(double distance) { return 4f; }
            @Override public float push(double distance) { return 0f; }
        };
        // The skip to 30 moves the front without striking; the advance to 40 then strikes with the
        // fixed 4 damage and no push.
        ShockFront front = new ShockFront(c, 80f);
        front.skipTo(30f);
        front.advance(level, 40f, source, strength, 0f);
        assertEquals(full, skipped.m_21223_(), "struck inside the skipped stretch");
        float struck = swept.m_21223_();
        assertTrue(struck < full, "not struck by the front passing over it");

        TestServer.tick(20);
        // Rebuilds the front from its saved state; swept is moved to 45, inside the 40 to 50
        // stretch the next advance covers, yet it was already struck and must keep its health.
        ShockFront loaded = ShockFront.load(front.save());
        swept.m_6034_(c.f_82479_ + 45, c.f_82480_, c.f_82481_);
        loaded.advance(level, 50f, source, strength, 0f);
        assertEquals(struck, swept.m_21223_(), "struck again after the reload");
        // Walker stood at 52, past the 50 reached so far, and is moved to 48, inside the radius
        // already passed; the advance to 56 must still strike it because it was never struck.
        walker.m_6034_(c.f_82479_, c.f_82480_, c.f_82481_ + 48);
        loaded.advance(level, 56f, source, strength, 0f);
        assertTrue(walker.m_21223_() < full, "walked into the front's path and was not struck");
        for (Zombie z : List.of(skipped, swept, walker)) z.m_146870_();
    }

    /** A world sigil's blast strikes a player once, also when the world is saved and reloaded while it spreads. */
    @Test
    void aWorldSigilBlastStrikesAPlayerOnceAcrossAReload() {
        // Annihilation tier 4 is skipped to its detonation with the player 45 blocks away, and
        // meteor shower tier 5 to its impact with the player 90 away.
        struckOnceAcrossAReload(DisasterType.ANNIHILATION, 4, "detonation", 0.05f, 45);
        struckOnceAcrossAReload(DisasterType.METEOR_SHOWER, 5, "impact", 0.02f, 90);
    }

    /**
     * Waits for the blast to lower the player's health, restores it, loads the saved disaster into
     * a fresh instance from type.create, ticks that copy once and requires the health to stay
     * full.
     */
    private static void struckOnceAcrossAReload(DisasterType type, int tier, String phase, float scale, double away) {
        ServerLevel level = TestServer.level();
        ServerPlayer player = TestServer.player();
        DisasterManager manager = DisasterManager.get(level);
        player.m_6021_(-600.5, 64, -2300.5 + away);
        TestServer.tick(11);
        float full = player.m_21233_();
        player.m_21153_(full);
        manager.start(type, new BlockPos(-600, 64, -2300), tier, null, scale, 0.02f);
        Disaster d = manager.lastStarted();
        ((Skippable) d).skipTo(phase);
        // Waits at most 100 ticks, stopping at the first tick that lowers the player's health.
        for (int i = 0; i < 100 && player.m_21223_() == full; i++) TestServer.tick(1);
        assertTrue(player.m_21223_() < full, type + ": the blast never reached the player");
        TestServer.tick(3); // the front passes after the flash
        player.m_21153_(full);
        player.f_19802_ = 0;
        Disaster loaded = type.create(tier);
        // The copy is ticked directly, outside the manager, so only the state restored from save
        // decides whether the player is struck again.
        loaded.load(level, d.save());
        loaded.tick();
        assertEquals(full, player.m_21223_(), type + ": struck again after a reload");
        TestServer.stopAll();
    }

    /** A field due now over a chunk that is already queued for a later field rewrites it now. */
    @Test
    void aFieldDueNowIsNotHeldBackByALaterOne() {
        ServerLevel level = TestServer.level();
        TestServer.player().m_6021_(-600.5, 64, -1700.5);
        TestServer.tick(11);
        FieldManager fields = FieldManager.get(level);
        long now = level.m_46467_();
        // Both melt fields share one shape over the same point; this one is added first and falls
        // due 6000 ticks from now, 5 in-game minutes.
        DeformationField later = fields.add(new DeformationField(UUID.randomUUID(), DeformationField.Kind.MELT,
                FieldMaterials.SOLAR, new MeltShape(-600.5, -1700.5, 9L, 20.0), now + 6000, 2000f, null));
        DeformationField due = fields.add(new DeformationField(UUID.randomUUID(), DeformationField.Kind.MELT,
                FieldMaterials.SOLAR, new MeltShape(-600.5, -1700.5, 9L, 20.0), now, 2000f, null));
        TestServer.tick(20);
        // The shift floors negatives, giving the chunk holding the centre: -600 / 16 = -37.5
        // becomes -38 and -1700 / 16 = -106.25 becomes -107.
        assertTrue(due.isApplied(-600 >> 4, -1700 >> 4), "the chunk waits for the later field");
        // Both fields are cancelled at the end so neither rewrites the chunk during later tests.
        fields.cancel(later);
        fields.cancel(due);
    }
}
