/*
 * Checks held items on the shared player: sneak-using a sigil cycles its intensity, the tracker
 * reports the nearest disaster, and the Geiger counter reports a radiation zone with the helmet's
 * protection. Messages are read through TestServer.received after clearReceived, so each match
 * covers only what arrived since the clear. Hands, sneaking and disasters are reset after each
 * test.
 */
package com.norvino.sigilsofruin.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvino.sigilsofruin.TestServer;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.disaster.RadiationZone;
import net.minecraft.world.entity.EquipmentSlot;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HeldItemsTest {

    @AfterEach
    void emptyHands() {
        ServerPlayer player = TestServer.player();
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        player.m_20260_(false);
        TestServer.stopAll();
    }

    /**
     * Uses the held stack once with the main hand and returns the intensity SigilItem reads from
     * it afterwards.
     */
    private static int cycle(ServerPlayer player) {
        player.f_8941_.m_6261_(player, TestServer.level(), player.m_21205_(), InteractionHand.MAIN_HAND);
        return SigilItem.getIntensity(player.m_21205_());
    }

    @Test
    void sneakUseCyclesTheSigilWithinItsSelectableTiers() {
        ServerPlayer player = TestServer.player();
        player.m_20260_(true);
        // Each use moves one tier up, so the fresh sigil starts at II and the first use gives III.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.blockItem(ModBlocks.TORNADO_SIGIL).get()));
        assertEquals(3, cycle(player));
        assertEquals(4, cycle(player), "the cataclysm tier");
        assertEquals(1, cycle(player), "wraps back to I");
        SorConfig.COMMON.cataclysmTierEnabled.set(false);
        try {
            assertEquals(2, cycle(player));
            TestServer.clearReceived();
            assertEquals(3, cycle(player));
            // The action bar must announce the new tier in Roman numerals.
            assertTrue(TestServer.received().contains("[action bar] Intensity set to III"), TestServer.received());
            assertEquals(1, cycle(player), "stops at III with the cataclysm tier off");
        } finally {
            SorConfig.COMMON.cataclysmTierEnabled.set(true);
        }
    }

    @Test
    void theTrackerReadsTheNearestDisaster() {
        ServerPlayer player = TestServer.player();
        // The earthquake below starts 100 blocks further along +z, which is south, so the tracker
        // must read the direction as S.
        player.m_6034_(1200.5, 64, 0.5);
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.DISASTER_TRACKER.get()));
        TestServer.tick(10); // the player's chunks load around it
        TestServer.clearReceived();
        TestServer.tick(10);
        assertTrue(TestServer.received().contains("All is calm"), TestServer.received());

        TestServer.command("disaster start earthquake 1 1200 64 100");
        TestServer.clearReceived();
        TestServer.tick(10);
        String bar = TestServer.received();
        // Name and tier, then distance in metres and direction, then the time left as m:ss.
        assertTrue(bar.matches("(?s).*\\[action bar] Earthquake I · \\d+ m S · \\d:\\d\\d left.*"), bar);
    }

    @Test
    void theGeigerCounterReadsTheZoneAndTheProtection() {
        ServerPlayer player = TestServer.player();
        ServerLevel level = TestServer.level();
        player.m_6034_(1300.5, 64, 0.5);
        TestServer.tick(10); // the player's chunks load around it
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.GEIGER_COUNTER.get()));
        // A zone centred on the player's block at strength 1, lasting 20 * 600 = 12000 ticks.
        DisasterManager.get(level).addRadiationZone(new RadiationZone(new BlockPos(1300, 64, 0), 30f, level.m_46467_(), 20 * 600, 1f));
        // The hazmat helmet alone must read as 25% protection.
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.HAZMAT_HELMET.get()));
        try {
            TestServer.clearReceived();
            TestServer.tick(10);
            assertTrue(TestServer.received().matches("(?s).*\\[action bar] Radiation: \\d+ mSv/h · protection 25%.*"), TestServer.received());
        } finally {
            player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
            // The zone is cleared in finally, so a failed match does not leave radiation behind;
            // after that, the counter must read background within 40 ticks.
            TestServer.command("disaster radiation clear");
        }
        TestServer.clearReceived();
        TestServer.tick(40);
        assertTrue(TestServer.received().contains("Radiation: background"), TestServer.received());
    }
}
