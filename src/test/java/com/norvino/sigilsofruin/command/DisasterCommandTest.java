/*
 * Server tests of the disaster command that check the text it sends back to the player and, where
 * a subcommand changes state, the DisasterManager and the other world data it touches. Before each
 * test every disaster is stopped and the player moves to -300.5, 64, 300.5, so the coordinates in
 * the commands fall near the player; after each test the disasters stop again.
 */
package com.norvino.sigilsofruin.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvino.sigilsofruin.TestServer;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.titan.TitanLandmarks;
import com.norvino.sigilsofruin.world.field.FieldManager;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DisasterCommandTest {

    private static DisasterManager manager() {
        return DisasterManager.get(TestServer.level());
    }

    /**
     * The reply only has to contain the expected text, so extra words around it pass; a failure
     * reports the whole reply.
     */
    private static void assertSays(String line, String expected) {
        String out = TestServer.command(line);
        assertTrue(out.contains(expected), "/" + line + " answered: " + out);
    }

    @BeforeEach
    void standInTheField() {
        TestServer.stopAll();
        TestServer.player().m_6021_(-300.5, 64, 300.5);
        TestServer.tick(11); // the chunks around the player load
    }

    @AfterEach
    void stopDisasters() {
        TestServer.stopAll();
    }

    @Test
    void startSnapsToTheGroundAndRefusesWrongInput() {
        // The requested y of 90 is replaced by the ground height of 64, as both the reply and the
        // origin show.
        assertSays("disaster start earthquake 1 -290 90 300", "Started: Earthquake (intensity I) at -290, 64, 300");
        Disaster quake = manager().lastStarted();
        assertEquals(new BlockPos(-290, 64, 300), quake.origin());
        assertEquals(1, quake.intensity());

        assertSays("disaster start hurricane", "Unknown disaster type: hurricane");
        // Each refusal names its rule: the maximum intensity, a single-intensity event, the
        // confirm word for intensity 5, a titan name that is not valid, and a type disabled in
        // config.
        assertSays("disaster start earthquake 4", "The Earthquake only goes up to intensity III");
        assertSays("disaster start seven_trumpets 2", "The Seven Trumpets has a single intensity (I)");
        assertSays("disaster start meteor_shower 5", "Add 'confirm' to the command");
        assertSays("disaster start volcano 2 terrakar", "'terrakar' is not a titan");
        // The blizzard is disabled only for this check and enabled again in finally, since every
        // test shares the config.
        SorConfig.COMMON.of(DisasterType.BLIZZARD).enabled.set(false);
        try {
            assertSays("disaster start blizzard", "The Blizzard is disabled");
        } finally {
            SorConfig.COMMON.of(DisasterType.BLIZZARD).enabled.set(true);
        }
        // None of the refused starts added a disaster, so the earthquake is the only one running.
        assertEquals(1, manager().active().size(), "only the earthquake runs");

        // the mega event with confirm, and the Titans with their forced winner
        assertSays("disaster start meteor_shower 5 -300 64 320 confirm", "Started: Meteor Shower (intensity V)");
        // The name volthyrax forces the winner, which debugInfo must report.
        assertSays("disaster start titans 1 volthyrax", "Started: Titans (intensity I)");
        assertTrue(manager().lastStarted().debugInfo().contains("winner volthyrax"));
        // After the skip, the last started event, the titans, must report the clash phase.
        assertSays("disaster skip clash", "The event jumps to: ");
        assertEquals("clash", manager().lastStarted().phaseLabel());
        TestServer.tick(40);
        // The earthquake, the meteor shower and the titans make 3 active disasters after 40 ticks.
        assertSays("disaster list", "3 active disaster(s):");
    }

    @Test
    void subcommandsAnswerFromTheState() {
        // With no disaster running, each subcommand answers with a refusal message rather than
        // acting.
        assertSays("disaster list", "No active disasters");
        assertSays("disaster stop", "No active disasters");
        assertSays("disaster stage 3", "The Seven Trumpets are not sounding");
        assertSays("disaster skip clash", "No running event can skip phases");
        assertSays("disaster field status nosuch", "No field matches 'nosuch'");
        assertSays("disaster field cancel nosuch", "No field matches 'nosuch'");

        assertSays("disaster start tornado 1 -300 64 330", "Started: Tornado (intensity I)");
        Disaster tornado = manager().lastStarted();
        assertSays("disaster start seven_trumpets", "Started: Seven Trumpets (intensity I)");
        assertSays("disaster start continental_rift 1 -330 64 300", "Started: Continental Rift (intensity I)");
        TestServer.tick(40);
        String at = tornado.origin().m_123344_(); // the ground there may carry earlier tests' craters
        String list = TestServer.command("disaster list");
        assertTrue(list.contains("3 active disaster(s):") && list.contains(" - Tornado I at " + at), list);
        // The debug line names the tornado in lower case, at the same origin the list shows.
        assertSays("disaster debug", "tornado I at " + at);
        assertSays("disaster stage 3", "The Seven Trumpets jump to trumpet 3");
        assertSays("disaster skip nowhere", "No such phase: nowhere");
        assertSays("disaster field preview", "Showing the footprint for 30 s");
        // How many deformation fields earlier tests left is read first, because the expected field
        // list text depends on it.
        int fields = FieldManager.get(TestServer.level()).fields().size();
        assertSays("disaster field list", fields == 0 ? "No deformation fields" : fields + " deformation field(s):");
        assertSays("disaster restoreSky", "Sky overrides cleared");

        // The zone and marker counts are read before clearing, because the replies report how many
        // were cleared.
        int zones = manager().radiationZones().size();
        assertSays("disaster radiation clear", "Cleared " + zones + " radiation zone(s)");
        assertTrue(manager().radiationZones().isEmpty());
        int marks = TitanLandmarks.get(TestServer.level()).markers().size();
        assertSays("disaster titans clearScars", "Forgot " + marks + " titan landmark(s)");
        // Right after the markers are forgotten, removing landmarks finds none and reports 0.
        assertSays("disaster titans clearScars landmarks", "Removed 0 titan landmark(s)");

        // The player stands next to the tornado (x -300, z 330), nearer to it than to the rift at
        // x -330, z 300, so stop nearest picks the tornado.
        TestServer.player().m_6021_(-300.5, 64, 329.5);
        assertSays("disaster stop nearest", "Stopped the Tornado at " + at);
        // The trumpets and the rift are what remains, so stopping all reports 2.
        assertSays("disaster stop all", "Stopped 2 disaster(s)");
        assertTrue(manager().active().isEmpty());
    }
}
