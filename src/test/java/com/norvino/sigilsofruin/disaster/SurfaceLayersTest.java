/*
 * Starts a disaster through the command beside the player, moves it straight to its peak, then
 * reads the surface to check the snow and ash it lays and that it leaves a pond's water alone.
 * layers scans the top block of every column in a square and returns the smallest and largest
 * layer count of one layer block, which the tests compare against the tier's expected depth.
 */
package com.norvino.sigilsofruin.disaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvino.sigilsofruin.TestServer;
import com.norvino.sigilsofruin.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** What the disasters lay on the surface (snow, ash) or burn from it, started through {@code /disaster start}. */
class SurfaceLayersTest {

    @AfterEach
    void stopDisasters() {
        TestServer.stopAll();
    }

    private static Disaster start(String start, int x, int z) {
        // Stops anything running first, so lastStarted returns the disaster started here.
        TestServer.stopAll();
        TestServer.player().m_6021_(x + 0.5, 64, z + 20.5);
        TestServer.tick(11);
        String out = TestServer.command("disaster start " + start + " " + x + " 64 " + z);
        assertTrue(out.contains("Started: "), start + ": " + out);
        Disaster d = DisasterManager.get(TestServer.level()).lastStarted();
        d.phaseTicks = d.phaseLengths[0]; // on to the peak
        return d;
    }

    /** The least and the most layers of the given layer block on the surface of a square, {@code [min, max]}. */
    private static int[] layers(Block block, int x0, int z0, int r) {
        ServerLevel level = TestServer.level();
        // With min starting at Integer.MAX_VALUE, a square without the block returns max 0, which
        // fails the checks that need layers.
        int min = Integer.MAX_VALUE, max = 0;
        for (int x = x0 - r; x <= x0 + r; x++) {
            for (int z = z0 - r; z <= z0 + r; z++) {
                // The column's block is read at the height given for
                // Heightmap.Types.MOTION_BLOCKING.
                BlockState s = level.m_8055_(new BlockPos(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z), z));
                // Other blocks are skipped, so bare columns do not pull the minimum down.
                if (!s.m_60713_(block)) continue;
                min = Math.min(min, s.m_61143_(SnowLayerBlock.f_56581_));
                max = Math.max(max, s.m_61143_(SnowLayerBlock.f_56581_));
            }
        }
        return new int[] {min, max};
    }

    @Test
    void blizzardSnowStacksOnDriftsAndDeepSnowPacksAtTheEnd() {
        ServerLevel level = TestServer.level();
        Disaster d = start("blizzard 1", -2400, 0);
        // One block past the radius so the drifts cover the whole area; the square is 2r + 1
        // blocks wide.
        int r = (int) d.radius() + 1;
        // Three-layer drifts are laid at y 64 over the whole square before the snow falls.
        BlockState drift = Blocks.f_50125_.m_49966_().m_61124_(SnowLayerBlock.f_56581_, 3);
        for (int x = -2400 - r; x <= -2400 + r; x++)
            for (int z = -r; z <= r; z++) level.m_7731_(new BlockPos(x, 64, z), drift, 2);
        TestServer.tick(200);
        int[] snow = layers(Blocks.f_50125_, -2400, 0, r);
        // A minimum of at least 3 means no drift lost layers, and a maximum of exactly 4 means
        // some drift grew by one to the tier's cap.
        assertTrue(snow[0] >= 3, "a drift was flattened to " + snow[0] + " layers");
        assertEquals(4, snow[1], "no drift grew to the tier's four layers");

        d.forceEnd(); // ends as at the end of its time
        TestServer.tick(40);
        boolean packed = false;
        // The scan looks only at y 64, where the drifts were laid, and stops at the first packed
        // frost.
        for (int x = -2400 - r; x <= -2400 + r && !packed; x++)
            for (int z = -r; z <= r && !packed; z++) packed = level.m_8055_(new BlockPos(x, 64, z)).m_60713_(ModBlocks.PACKED_FROST.get());
        assertTrue(packed, "no deep snow hardened into packed frost");
    }

    @Test
    void volcanoAshThickens() {
        Disaster d = start("volcano 1", -2800, 0);
        TestServer.tick(300);
        // The ash square reaches twice the radius plus one; any column thicker than one layer
        // passes.
        int[] ash = layers(ModBlocks.ASH_LAYER.get(), -2800, 0, (int) d.radius() * 2 + 1);
        assertTrue(ash[1] > 1, "the ash stays " + ash[1] + " layer thick");
    }

    @Test
    void theFirstTrumpetLeavesLakesTheirWater() {
        ServerLevel level = TestServer.level();
        // A 7 by 7 pond two blocks deep, x -3196 to -3190 and z 4 to 10, laid before the trumpet
        // starts and checked block by block after 200 ticks.
        for (int x = -3196; x <= -3190; x++)
            for (int z = 4; z <= 10; z++) {
                level.m_7731_(new BlockPos(x, 63, z), Blocks.f_49990_.m_49966_(), 2);
                level.m_7731_(new BlockPos(x, 62, z), Blocks.f_49990_.m_49966_(), 2);
            }
        start("seven_trumpets 1", -3200, 0);
        TestServer.tick(200);
        for (int x = -3196; x <= -3190; x++)
            for (int z = 4; z <= 10; z++)
                for (int y = 62; y <= 63; y++)
                    assertTrue(level.m_8055_(new BlockPos(x, y, z)).m_60713_(Blocks.f_49990_), "the lake burned at " + x + ", " + y + ", " + z);
    }
}
