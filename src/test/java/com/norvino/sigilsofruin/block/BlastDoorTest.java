/*
 * Exercises the six-part Blast Door on the shared test server through the player's own interaction
 * calls: placeDoor hands the player two door items and right-clicks a floor block, and use
 * right-clicks any position with whatever is held. One test checks orientation, the one-item cost,
 * opening and closing all parts together, and radiation exposure behind the closed door. The other
 * tests check that placement is refused without room, and that breaking any part removes the whole
 * door and drops exactly one item. After each test the radiation zones are cleared and the main
 * hand is emptied, because the server and player persist across tests.
 */
package com.norvino.sigilsofruin.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvino.sigilsofruin.TestServer;
import com.norvino.sigilsofruin.block.utility.BlastDoorBlock;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.disaster.Radiation;
import com.norvino.sigilsofruin.disaster.RadiationZone;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BlastDoorTest {

    @AfterEach
    void clear() {
        // The radiation zone added by the first test would otherwise stay in the overworld's
        // manager and raise exposure in later tests.
        TestServer.command("disaster radiation clear");
        TestServer.player().m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    }

    /** Right-clicks the top of {@code pos} with what the player holds in the main hand. */
    private static void use(BlockPos pos) {
        ServerPlayer player = TestServer.player();
        // The click hits the block centre on its UP face, so a held block item is placed above
        // pos, and an empty hand uses pos itself.
        player.f_8941_.m_7179_(player, TestServer.level(), player.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    private static BlockPos placeDoor(BlockPos floor) {
        ServerPlayer player = TestServer.player();
        // Two items are given so a test can tell how many placement took: 2 before, 1 after a door
        // is placed, and still 2 after a refusal.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.blockItem(ModBlocks.BLAST_DOOR).get(), 2));
        use(floor);
        // The master part sits directly above the clicked floor, and partPos derives every other
        // part from it and the facing.
        return floor.m_7494_();
    }

    @Test
    void theDoorFacesThePlayerOpensAsOneAndSealsABunker() {
        ServerLevel level = TestServer.level();
        ServerPlayer player = TestServer.player();
        // The player stands three blocks north of the door's floor, so a door that faces the
        // player gets FACING NORTH.
        player.m_6034_(900.5, 64, -2.5);
        player.m_146922_(0f); // looking south
        BlockPos master = placeDoor(new BlockPos(900, 63, 0));
        // Parts 0 to 5 are each checked for block, facing and their own PART index, so a missing
        // or misnumbered part fails with its index in the message.
        for (int i = 0; i < 6; i++) {
            BlockState s = level.m_8055_(BlastDoorBlock.partPos(master, Direction.NORTH, i));
            assertTrue(s.m_60713_(ModBlocks.BLAST_DOOR.get()), "part " + i + ": " + s);
            assertEquals(Direction.NORTH, s.m_61143_(BlastDoorBlock.FACING));
            assertEquals(i, s.m_61143_(BlastDoorBlock.PART));
        }
        assertEquals(1, player.m_21205_().m_41613_());

        // Indoors behind the door, under a roof, in a radiation zone.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // The stone at y 68 above the player's column is the roof, and together with the closed
        // door it makes the spot count as covered.
        level.m_7731_(new BlockPos(900, 68, -3), Blocks.f_50069_.m_49966_(), 3);
        player.m_6034_(900.5, 64, -2.5);
        DisasterManager manager = DisasterManager.get(level);
        // The zone is centred on the player's own position, so the door and roof are all that keep
        // exposure at zero.
        manager.addRadiationZone(new RadiationZone(new BlockPos(900, 64, -3), 30f, level.m_46467_(), 20 * 600, 1f));
        assertEquals(0f, Radiation.exposure(manager, player), "closed door under cover");

        // Clicking the top part instead of the master shows that any part toggles all six.
        use(BlastDoorBlock.partPos(master, Direction.NORTH, 5));
        for (int i = 0; i < 6; i++)
            assertTrue(level.m_8055_(BlastDoorBlock.partPos(master, Direction.NORTH, i)).m_61143_(BlastDoorBlock.OPEN));
        // The player, roof and zone are the same as before and only the door state changed, so a
        // positive value means the open door no longer shields.
        assertTrue(Radiation.exposure(manager, player) > 0f, "an open door seals nothing");

        // Using the master closes all six parts again.
        use(master);
        for (int i = 0; i < 6; i++)
            assertFalse(level.m_8055_(BlastDoorBlock.partPos(master, Direction.NORTH, i)).m_61143_(BlastDoorBlock.OPEN));
    }

    @Test
    void noRoomIsRefusedAndBreakingOnePartRemovesTheDoor() {
        ServerLevel level = TestServer.level();
        ServerPlayer player = TestServer.player();
        // This test works twenty blocks east of the first one, so that test's door and stone do
        // not get in the way.
        player.m_6034_(920.5, 64, -2.5);
        player.m_146922_(0f);
        // A stone two blocks above the floor fills a space the door needs, so placement must be
        // refused.
        level.m_7731_(new BlockPos(920, 65, 0), Blocks.f_50069_.m_49966_(), 3);
        TestServer.clearReceived();
        BlockPos master = placeDoor(new BlockPos(920, 63, 0));
        // The master position stays air, so no part was placed at all.
        assertTrue(level.m_8055_(master).m_60795_(), "no door without room");
        assertEquals(2, player.m_21205_().m_41613_());
        // The received text is passed as the failure message, so a refusal with different wording
        // shows up in the failure.
        assertTrue(TestServer.received().contains("[action bar] A Blast Door needs a clear space"), TestServer.received());

        // The obstruction is removed and the door is placed again on the same floor.
        level.m_7731_(new BlockPos(920, 65, 0), Blocks.f_50016_.m_49966_(), 3);
        placeDoor(new BlockPos(920, 63, 0));
        assertTrue(level.m_8055_(master).m_60713_(ModBlocks.BLAST_DOOR.get()));
        // Breaking a middle part, part 3, must clear all six positions.
        player.f_8941_.m_9280_(BlastDoorBlock.partPos(master, Direction.NORTH, 3));
        for (int i = 0; i < 6; i++)
            assertTrue(level.m_8055_(BlastDoorBlock.partPos(master, Direction.NORTH, i)).m_60795_(), "part " + i);
    }

    @Test
    void breakingAnyPartDropsExactlyOneDoor() {
        ServerPlayer player = TestServer.player();
        for (int part = 0; part < 6; part++) {
            // Each iteration moves four blocks east (940, 944, and so on up to 960), so each door
            // stands apart from the one before.
            player.m_6034_(940.5 + 4 * part, 64, -2.5);
            player.m_146922_(0f);
            BlockPos master = placeDoor(new BlockPos(940 + 4 * part, 63, 0));
            // The pickaxe replaces the leftover door item, so the break is done with a tool and
            // the only door item around is the one dropped.
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.METEORIC_IRON_PICKAXE.get()));
            player.f_8941_.m_9280_(BlastDoorBlock.partPos(master, Direction.NORTH, part));
            // Item entities within three blocks of the master are collected, and exactly one
            // holding a single door is expected whichever part was broken.
            List<ItemEntity> drops = TestServer.level().m_45976_(ItemEntity.class, new AABB(master).m_82400_(3));
            assertEquals(1, drops.size(), "part " + part);
            assertTrue(drops.get(0).m_32055_().m_150930_(ModItems.blockItem(ModBlocks.BLAST_DOOR).get()));
            assertEquals(1, drops.get(0).m_32055_().m_41613_());
            // The drop is removed so the next iteration counts only its own.
            drops.get(0).m_146870_();
        }
    }
}
