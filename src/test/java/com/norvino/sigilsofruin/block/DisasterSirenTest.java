/*
 * Places a siren and, ten blocks east of it, a tornado sigil, then checks that the siren's POWERED
 * state and redstone signal follow the sigil's countdown. The siren is off before the sigil is
 * placed, gives full strength while the sigil counts down, and is off again once the sigil is
 * broken. Disasters are stopped after the test so the sigil cannot start anything that later tests
 * would see.
 */
package com.norvino.sigilsofruin.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvino.sigilsofruin.TestServer;
import com.norvino.sigilsofruin.block.utility.DisasterSirenBlock;
import com.norvino.sigilsofruin.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DisasterSirenTest {

    @AfterEach
    void stopDisasters() {
        TestServer.stopAll();
    }

    @Test
    void aSigilCountingDownNearbyPowersTheSiren() {
        ServerLevel level = TestServer.level();
        TestServer.player().m_6034_(1100.5, 64, -6.5);
        BlockPos siren = UtilityBlocksTest.place(ModBlocks.DISASTER_SIREN, new BlockPos(1100, 63, 0));
        TestServer.tick(20);
        BlockState quiet = level.m_8055_(siren);
        assertFalse(quiet.m_61143_(DisasterSirenBlock.POWERED));
        // The signal is read from the siren's north neighbour looking SOUTH, and 0 confirms that
        // the quiet siren emits nothing.
        assertEquals(0, quiet.getSignal(level, siren.m_121945_(Direction.NORTH), Direction.SOUTH));

        BlockPos sigil = UtilityBlocksTest.place(ModBlocks.TORNADO_SIGIL, new BlockPos(1110, 63, 0));
        TestServer.tick(30);
        BlockState alarm = level.m_8055_(siren);
        assertTrue(alarm.m_61143_(DisasterSirenBlock.POWERED), "a countdown wakes the siren");
        assertTrue(alarm.isSignalSource());
        // 15 is the highest redstone strength, so the alarm drives it fully.
        assertEquals(15, alarm.getSignal(level, siren.m_121945_(Direction.NORTH), Direction.SOUTH), "full redstone signal");

        TestServer.player().f_8941_.m_9280_(sigil); // breaking the sigil cancels its countdown
        // After the break, forty ticks give the siren time to drop back to unpowered.
        TestServer.tick(40);
        assertFalse(level.m_8055_(siren).m_61143_(DisasterSirenBlock.POWERED));
    }
}
