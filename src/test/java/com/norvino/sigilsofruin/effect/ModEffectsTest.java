/*
 * Gives the mod's effects to the shared player or to zombies spawned for a test and checks what
 * each does after some ticks: attribute scaling, putting out fire, jumping, damage pace, gravity
 * and more. Zombies are gathered in a list and the player is reset after each test, so effects and
 * health do not carry over. The radiation and solar tests go through the disaster manager instead
 * of adding the effect directly.
 */
package com.norvino.sigilsofruin.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvino.sigilsofruin.TestServer;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.RadiationZone;
import com.norvino.sigilsofruin.registry.ModEffects;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.common.ForgeMod;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModEffectsTest {
    /**
     * Every zombie made by zombie() is added here so reset can pass each one to m_146870_ after
     * the test.
     */
    private final List<Zombie> zombies = new ArrayList<>();

    @BeforeAll
    static void load() {
        TestServer.server();
    }

    @AfterEach
    void reset() {
        ServerPlayer player = TestServer.player();
        player.m_21219_();
        player.m_21153_(player.m_21233_());
        zombies.forEach(Zombie::m_146870_);
        TestServer.tick(1);
    }

    /**
     * Spawns a zombie at the point and, when effect is non-null, gives it that effect for 400
     * ticks at the amplifier, longer than any wait in these tests, the longest being 61 ticks.
     */
    private Zombie zombie(double x, double y, double z, MobEffect effect, int amplifier) {
        Zombie zombie = EntityType.f_20501_.m_20615_(TestServer.level());
        zombie.m_6034_(x, y, z);
        TestServer.level().m_7967_(zombie);
        if (effect != null) zombie.m_7292_(new MobEffectInstance(effect, 400, amplifier));
        zombies.add(zombie);
        return zombie;
    }

    @Test
    void concussionAndStaticChargeScaleSpeedUntilTheyWearOff() {
        ServerPlayer player = TestServer.player();
        double speed = player.m_21133_(Attributes.f_22279_), attack = player.m_21133_(Attributes.f_22283_);
        player.m_7292_(new MobEffectInstance(ModEffects.CONCUSSED.get(), 20, 0));
        player.m_7292_(new MobEffectInstance(ModEffects.STATIC_CHARGE.get(), 40, 0));
        // Both speed factors multiply: 0.8 times 1.08 is 0.864 of the base, so a base of 0.1 reads
        // 0.0864, while attack drops to 0.85 of its base.
        assertEquals(speed * 0.8 * 1.08, player.m_21133_(Attributes.f_22279_), 1e-9);
        assertEquals(attack * 0.85, player.m_21133_(Attributes.f_22283_), 1e-9);
        // 41 ticks outlast both durations, 20 and 40, so both modifiers must be gone.
        TestServer.tick(41);
        assertEquals(speed, player.m_21133_(Attributes.f_22279_), 1e-9);
        assertEquals(attack, player.m_21133_(Attributes.f_22283_), 1e-9);
    }

    @Test
    void soakedPutsOutFire() {
        ServerPlayer player = TestServer.player();
        player.m_20254_(10);
        player.m_7292_(new MobEffectInstance(ModEffects.SOAKED.get(), 100, 0));
        TestServer.tick(10);
        assertFalse(player.m_6060_());
    }

    @Test
    void aShockwaveStunKeepsAMobFromJumping() {
        // Four blocks apart on x, and only the second carries the stun.
        Zombie free = zombie(2100.5, 64, 0.5, null, 0), stunned = zombie(2104.5, 64, 0.5, ModEffects.SHOCKWAVE_STUN.get(), 0);
        TestServer.tick(5); // both settle on the ground
        // The same call is made on both one tick before heights are compared: the free zombie must
        // be above 64.1, the stunned one below 64.01.
        free.m_21569_().m_24901_();
        stunned.m_21569_().m_24901_();
        TestServer.tick(1);
        assertTrue(free.m_20186_() > 64.1, "the free zombie jumps: " + free.m_20186_());
        assertTrue(stunned.m_20186_() < 64.01, "the stunned one stays down: " + stunned.m_20186_());
    }

    @Test
    void radiationSicknessHurtsAndSickens() {
        ServerPlayer player = TestServer.player();
        float health = player.m_21223_();
        // Amplifier 2 is level III, the level at which nausea is expected; 21 ticks leave room for
        // at least one hit.
        player.m_7292_(new MobEffectInstance(ModEffects.RADIATION_SICKNESS.get(), 240, 2));
        TestServer.tick(21);
        assertTrue(player.m_21223_() < health, "health " + player.m_21223_());
        assertNotNull(player.m_21124_(MobEffects.f_19604_), "nausea at III");
    }

    @Test
    void insideAZoneTheSicknessHurtsAtItsLevelsPace() {
        ServerLevel level = TestServer.level();
        DisasterManager manager = DisasterManager.get(level);
        // The strength at the centre picks the level, so 0.2, 0.45 and 0.9 give amplifiers 0, 1
        // and 2, which the check below compares with i.
        float[] strengths = {0.2f, 0.45f, 0.9f}; // levels I, II and III at the zone's centre
        List<ServerPlayer> sick = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each player joins with its output sent to a null stream and stands at the centre of
            // its own zone, 200 blocks from the next.
            ServerPlayer p = TestServer.server().joinPlayer("Sick" + i, new PrintStream(OutputStream.nullOutputStream()));
            p.m_6021_(3000.5 + 200 * i, 64, 0.5);
            manager.addRadiationZone(new RadiationZone(new BlockPos(3000 + 200 * i, 64, 0), 8f, level.m_46467_(), 20 * 600, strengths[i]));
            sick.add(p);
        }
        // The first 40 ticks let the sickness take hold; health is measured from there.
        TestServer.tick(40);
        float[] before = new float[3];
        for (int i = 0; i < 3; i++) before[i] = sick.get(i).m_21223_();
        TestServer.tick(240);
        for (int i = 0; i < 3; i++) {
            assertEquals(i, sick.get(i).m_21124_(ModEffects.RADIATION_SICKNESS.get()).m_19564_());
            // Health lost over 240 ticks must round to 3 << i, that is 3, 6 and 12 for levels I,
            // II and III, so each level doubles the loss over the same time.
            assertEquals(3 << i, Math.round(before[i] - sick.get(i).m_21223_()), "hits in 240 ticks at level " + (i + 1));
            TestServer.server().m_6846_().m_11286_(sick.get(i));
        }
        // The zones are cleared so they cannot reach later tests.
        manager.clearRadiation();
    }

    @Test
    void stungTormentStacksAndBringsItsAilments() {
        ServerPlayer player = TestServer.player();
        // Two stings of 200 ticks must stack to amplifier 1.
        TormentEffect.sting(player, ModEffects.TORMENT.get(), 200);
        TormentEffect.sting(player, ModEffects.TORMENT.get(), 200);
        assertEquals(1, player.m_21124_(ModEffects.TORMENT.get()).m_19564_());
        TestServer.tick(40);
        // After 40 ticks the torment has brought nausea and two more effects, both at amplifier 1
        // like the torment itself.
        assertNotNull(player.m_21124_(MobEffects.f_19604_));
        assertEquals(1, player.m_21124_(MobEffects.f_19613_).m_19564_());
        assertEquals(1, player.m_21124_(MobEffects.f_19599_).m_19564_());
    }

    @Test
    void theThreeGravitiesChangeHowMobsFall() {
        // All four start at y 90, four blocks apart on x, so after 10 ticks their heights can be
        // compared directly.
        Zombie plain = zombie(2200.5, 90, 0.5, null, 0);
        Zombie lunar = zombie(2204.5, 90, 0.5, ModEffects.LUNAR_GRAVITY.get(), 0);
        Zombie inverted = zombie(2208.5, 90, 0.5, ModEffects.INVERTED_GRAVITY.get(), 0);
        Zombie heavy = zombie(2212.5, 90, 0.5, ModEffects.HEAVY_GRAVITY.get(), 0);
        double g = plain.m_21133_(ForgeMod.ENTITY_GRAVITY.get());
        // Heavy gravity must scale the gravity attribute by exactly 2.5.
        assertEquals(g * 2.5, heavy.m_21133_(ForgeMod.ENTITY_GRAVITY.get()), 1e-9);
        TestServer.tick(10);
        assertTrue(inverted.m_20186_() > 90, "inverted rises: " + inverted.m_20186_());
        assertTrue(lunar.m_20186_() < 90 && lunar.m_20186_() > plain.m_20186_(), "lunar falls slower");
        assertTrue(heavy.m_20186_() < plain.m_20186_(), "heavy falls faster");
    }

    @Test
    void spaghettificationAndHeatstrokeHurtOverTime() {
        // Heatstroke at amplifiers 0 and 1, plus a fourth at 1 that also gets a vanilla effect for
        // 400 ticks; after 61 ticks only the unshielded level II zombie and the stretched one may
        // have lost health.
        Zombie stretched = zombie(2300.5, 64, 0.5, ModEffects.SPAGHETTIFICATION.get(), 0);
        Zombie mild = zombie(2304.5, 64, 0.5, ModEffects.HEATSTROKE.get(), 0);
        Zombie hot = zombie(2308.5, 64, 0.5, ModEffects.HEATSTROKE.get(), 1);
        Zombie shielded = zombie(2312.5, 64, 0.5, ModEffects.HEATSTROKE.get(), 1);
        shielded.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 400, 0));
        TestServer.tick(61);
        assertTrue(stretched.m_21223_() < stretched.m_21233_());
        assertEquals(mild.m_21233_(), mild.m_21223_(), "heatstroke I only slows");
        assertTrue(hot.m_21223_() < hot.m_21233_());
        assertEquals(shielded.m_21233_(), shielded.m_21223_(), "fire resistance shields from heatstroke");
    }

    @Test
    void theSolarNovaFlashesExposedPlayers() {
        ServerPlayer player = TestServer.player();
        player.m_6034_(-1500.5, 64, 0.5);
        TestServer.tick(10);
        DisasterManager manager = DisasterManager.get(TestServer.level());
        // The detonation starts at tier 1 on the player's own block, so the player is fully
        // exposed.
        manager.start(DisasterType.SOLAR_DETONATION, new BlockPos(-1500, 64, 0), 1, null, 0.10F, 0.02F);
        boolean flashed = false;
        // Polls each tick for up to 600 ticks, stopping at the first tick the flash is present.
        for (int t = 0; t < 600 && !flashed; t++) {
            TestServer.tick(1);
            flashed = player.m_21124_(ModEffects.SOLAR_FLASH.get()) != null;
        }
        // Stopping before the asserts, with no tick between, checks that ending the detonation
        // lifts the flash at once.
        TestServer.stopAll();
        assertTrue(flashed, "the nova gave the exposed player solar flash");
        assertNull(player.m_21124_(ModEffects.SOLAR_FLASH.get()), "ending the detonation lifts the flash");
    }
}
