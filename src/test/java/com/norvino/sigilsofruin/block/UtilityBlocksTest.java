/*
 * Server-side tests of block behaviour, run through the shared TestServer, that place a block's
 * item with the player's hand, break blocks as the player and read a block's comparator output
 * while a disaster runs. Each test works at its own x coordinate (180, 200 and 300), and the
 * after-each hook stops every disaster before the next test starts.
 */
package com.norvino.sigilsofruin.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvino.sigilsofruin.TestServer;
import com.norvino.sigilsofruin.block.utility.SeismographBlock;
import com.norvino.sigilsofruin.disaster.WardRegistry;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class UtilityBlocksTest {

    /**
     * Runs after every test, so the earthquake started by the seismograph test does not keep
     * running into the tests that follow it on the same server.
     */
    @AfterEach
    void stopDisasters() {
        TestServer.stopAll();
    }

    /** Places the block's item on top of {@code floor} with the player's hand, as a right-click does. */
    static BlockPos place(RegistryObject<Block> block, BlockPos floor) {
        ServerPlayer player = TestServer.player();
        // The stack is the block's registered block item, so the block goes through its item's
        // placement logic rather than having its state set directly; the facing and ward checks
        // below depend on that.
        ItemStack stack = new ItemStack(ModItems.blockItem(block).get());
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        // The hit aims at the centre of floor on its top face, so the block lands in the position
        // above floor, which is the position returned.
        player.f_8941_.m_7179_(player, TestServer.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(floor), Direction.UP, floor, false));
        return floor.m_7494_();
    }

    @Test
    void aVanillaBlockBrokenByThePlayerDropsItsItem() {
        ServerPlayer player = TestServer.player();
        BlockPos pos = new BlockPos(180, 64, 0);
        player.m_6034_(180.5, 64, -2.5);
        TestServer.level().m_7731_(pos, Blocks.f_50652_.m_49966_(), 3);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.METEORIC_IRON_PICKAXE.get()));
        assertTrue(player.f_8941_.m_9280_(pos));
        // The search box is the broken block's box grown by 1 on every side, so a drop that spawns
        // slightly off the block is still counted.
        List<ItemEntity> drops = TestServer.level().m_45976_(ItemEntity.class, new AABB(pos).m_82400_(1));
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).m_32055_().m_150930_(Items.f_42594_), "cobblestone drops cobblestone");
        // The drop is removed and the hand emptied so that later tests on the shared server find
        // neither this item entity nor the pickaxe.
        drops.get(0).m_146870_();
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    }

    @Test
    void breakingAWardingStoneLiftsItsWard() {
        ServerLevel level = TestServer.level();
        BlockPos stone = place(ModBlocks.WARDING_STONE, new BlockPos(200, 63, 0));
        // The stone and its ward are checked only after one server tick has run.
        TestServer.tick(1);
        assertTrue(level.m_8055_(stone).m_60713_(ModBlocks.WARDING_STONE.get()));
        // A position 6 blocks east of the stone must be inside its ward; the same position is
        // checked again after the break.
        assertTrue(WardRegistry.get(level).isWarded(stone.m_7918_(6, 0, 0)));

        // No tick runs between the break and the check, so the ward must be lifted during the
        // break itself.
        TestServer.player().f_8941_.m_9280_(stone);
        assertFalse(WardRegistry.get(level).isWarded(stone.m_7918_(6, 0, 0)));
    }

    @Test
    void seismographFacesThePlayerAndReadsAQuake() {
        ServerLevel level = TestServer.level();
        TestServer.player().m_6034_(300.5, 64, -10.5);
        TestServer.player().m_146922_(0f); // looking south, toward +z
        BlockPos pos = place(ModBlocks.SEISMOGRAPH, new BlockPos(300, 63, 0));
        BlockState state = level.m_8055_(pos);
        // The player stands north of the block (z -10.5 against 0) and looks south, and the
        // seismograph must face NORTH, back toward the player.
        assertEquals(Direction.NORTH, state.m_61143_(SeismographBlock.FACING));
        // With no quake running, the comparator reading starts at 0.
        assertEquals(0, state.m_60734_().m_6782_(state, level, pos));

        // An intensity-3 earthquake is centred 10 blocks east of the seismograph (310 against
        // 300), and 200 ticks run before the reading is taken.
        TestServer.command("disaster start earthquake 3 310 64 0");
        TestServer.tick(200);
        // The state is read again at pos because the block may have changed its state during the
        // quake; the block itself is taken from the earlier state.
        assertTrue(state.m_60734_().m_6782_(level.m_8055_(pos), level, pos) > 0, "the comparator reads the quake");
    }
}
