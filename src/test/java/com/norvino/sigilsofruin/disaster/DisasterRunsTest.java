package com.norvino.sigilsofruin.disaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvino.sigilsofruin.TestServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The types and tiers the mod's GameTests leave out (they run the classic disasters at II, the cataclysms at
 * IV, Annihilation I, II and IV, the Titans I and II and the world sigils at I), each started through
 * {@code /disaster start} beside the player and ticked a few hundred ticks.
 */
class DisasterRunsTest {

    private static final int TICKS = 300;

    @AfterEach
    void stopDisasters() {
        TestServer.stopAll();
    }

    private static void runs(List<String> starts) {
        DisasterManager manager = DisasterManager.get(TestServer.level());
        int z = 600;
        for (String start : starts) {
            z += 64;
            TestServer.stopAll();
            TestServer.player().m_6021_(-600.5, 64, z + 20.5);
            TestServer.tick(11);
            int crashes = manager.crashes;
            String out = TestServer.command("disaster start " + start + " -600 64 " + z);
            assertTrue(out.contains("Started: "), start + ": " + out);
            Disaster d = manager.lastStarted();
            TestServer.tick(TICKS);
            assertEquals(crashes, manager.crashes, start + " threw while ticking");
            assertTrue(d.age() >= TICKS || manager.byId(d.id()) == null, start + " did not tick");
        }
    }

    @Test
    void classicTiersOneAndThree() {
        List<String> starts = new ArrayList<>();
        for (DisasterType type : DisasterType.values()) {
            if (!type.isClassic()) continue;
            starts.add(type.m_7912_() + " 1");
            starts.add(type.m_7912_() + " 3");
        }
        runs(starts);
    }

    @Test
    void apocalypticTiersLeftOut() {
        List<String> starts = new ArrayList<>(List.of("annihilation 3", "titans 3 terrakar"));
        for (DisasterType type : DisasterType.values()) {
            if (!type.isWorldSigil()) continue;
            starts.add(type.m_7912_() + " 2");
            starts.add(type.m_7912_() + " 3");
        }
        runs(starts);
    }
}
