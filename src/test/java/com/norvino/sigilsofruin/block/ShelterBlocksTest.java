/*
 * Checks blocks that change how much harm the world does: a storm cellar hatch overhead, a
 * sunshade, a volcanic vent that hurts what stands on it, and four hazard blocks that turn into
 * other blocks on random ticks. placeAgainst places a block item the way a player would, against a
 * chosen face of a supporting block, and returns where the new block lands. Each test uses its own
 * spot on the shared server. The random-tick test raises a game rule and restores it in a finally
 * block.
 */
package com.norvino.sigilsofruin.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvino.sigilsofruin.TestServer;
import com.norvino.sigilsofruin.block.hazard.CoolingLavaCrustBlock;
import com.norvino.sigilsofruin.disaster.DisasterUtil;
import com.norvino.sigilsofruin.disaster.WorldHarm;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;

class ShelterBlocksTest {

    /** Places the block's item against the {@code face} of {@code against} with the player's hand. */
    private static BlockPos placeAgainst(RegistryObject<Block> block, BlockPos against, Direction face) {
        ServerPlayer player = TestServer.player();
        ItemStack stack = new ItemStack(ModItems.blockItem(block).get());
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        // The click hits the supporting block's centre on face, so the item lands in the
        // neighbouring position on that side, which is the position returned.
        player.f_8941_.m_7179_(player, TestServer.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(against), face, against, false));
        return against.m_121945_(face);
    }

    @Test
    void aClosedStormCellarHatchAndASunshadeShelter() {
        ServerLevel level = TestServer.level();
        ServerPlayer player = TestServer.player();
        player.m_6034_(1000.5, 64, 0.5);
        // In the open, with nothing overhead, the exposure factor is the full 1.0.
        assertEquals(1.0f, WorldHarm.exposure(player));

        // The stone at x 1001, y 66 only holds the hatch. Placing against its west face puts the
        // hatch at x 1000, y 66, over the player standing at y 64.
        level.m_7731_(new BlockPos(1001, 66, 0), Blocks.f_50069_.m_49966_(), 3);
        BlockPos hatch = placeAgainst(ModBlocks.STORM_CELLAR_HATCH, new BlockPos(1001, 66, 0), Direction.WEST);
        assertTrue(level.m_8055_(hatch).m_60713_(ModBlocks.STORM_CELLAR_HATCH.get()));
        assertTrue(DisasterUtil.inStormCellar(player));
        // With the closed hatch overhead, the factor drops from 1.0 to 0.08.
        assertEquals(0.08f, WorldHarm.exposure(player));

        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // An empty-handed use on the hatch's lower face opens it.
        player.f_8941_.m_7179_(player, level, ItemStack.f_41583_, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(hatch), Direction.DOWN, hatch, false));
        assertTrue(level.m_8055_(hatch).m_61143_(TrapDoorBlock.f_57514_));
        assertFalse(DisasterUtil.inStormCellar(player), "an open hatch shelters nobody");

        player.m_6034_(1010.5, 64, 0.5);
        // The same layout is built one block higher and ten blocks east, so the sunshade lands at
        // x 1010, y 67 over the player.
        level.m_7731_(new BlockPos(1011, 67, 0), Blocks.f_50069_.m_49966_(), 3);
        BlockPos shade = placeAgainst(ModBlocks.SUNSHADE, new BlockPos(1011, 67, 0), Direction.WEST);
        assertTrue(level.m_8055_(shade).m_60713_(ModBlocks.SUNSHADE.get()));
        // cover gives back the full 20 of 20, so the sunshade counts as complete cover.
        assertEquals(20, WorldHarm.cover(player, 20), "a sunshade is full cover");
    }

    @Test
    void aVolcanicVentBurnsWhoeverStandsOnIt() {
        ServerLevel level = TestServer.level();
        TestServer.player().m_6034_(1020.5, 64, -8.5);
        BlockPos vent = UtilityBlocksTest.place(ModBlocks.VOLCANIC_VENT, new BlockPos(1020, 63, 0));
        // The failure message shows what actually stands at the vent's position.
        assertTrue(level.m_8055_(vent).m_60713_(ModBlocks.VOLCANIC_VENT.get()), "" + level.m_8055_(vent));
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        // The zombie is put at y 65, on top of the vent.
        zombie.m_6034_(1020.5, 65, 0.5);
        level.m_7967_(zombie);
        TestServer.tick(20);
        // Twenty ticks on the vent must have cost health, and the message reports what is left.
        assertTrue(zombie.m_21223_() < zombie.m_21233_(), "health " + zombie.m_21223_());
        // The zombie is removed so it does not wander into other tests.
        zombie.m_146870_();
    }

    @Test
    void hotAndScarredBlocksAgeOnRandomTicks() {
        ServerLevel level = TestServer.level();
        GameRules.IntegerValue speed = level.m_46469_().m_46170_(GameRules.f_46143_);
        // The rule's earlier value is kept so the finally block can restore it even if an
        // assertion fails.
        int was = speed.m_46288_();
        // The four blocks sit two apart in one row, so each one is ticked and checked on its own.
        BlockPos crust = new BlockPos(1040, 63, 0), slag = crust.m_7918_(2, 0, 0), earth = crust.m_7918_(4, 0, 0), sand = crust.m_7918_(6, 0, 0);
        level.m_7731_(crust, ModBlocks.COOLING_LAVA_CRUST.get().m_49966_(), 3);
        level.m_7731_(slag, ModBlocks.SLAG.get().m_49966_(), 3);
        level.m_7731_(earth, ModBlocks.SCORCHED_EARTH.get().m_49966_(), 3);
        level.m_7731_(sand, ModBlocks.WET_SAND.get().m_49966_(), 3);
        level.m_8615_(6000); // noon, so the scorched earth has light
        // The rule is raised to 400 so the ageing can happen within the loop's tick limit.
        speed.m_151489_(400, TestServer.server());
        try {
            // The loop stops after 600 ticks, or sooner once none of the four is still its
            // starting block.
            for (int i = 0; i < 600 && (level.m_8055_(crust).m_60713_(ModBlocks.COOLING_LAVA_CRUST.get())
                    || level.m_8055_(slag).m_60713_(ModBlocks.SLAG.get())
                    || level.m_8055_(earth).m_60713_(ModBlocks.SCORCHED_EARTH.get())
                    || level.m_8055_(sand).m_60713_(ModBlocks.WET_SAND.get())); i++) {
                TestServer.tick(1);
                // As long as the crust is still crust, its AGE must stay at 3 or below on every
                // tick.
                if (level.m_8055_(crust).m_60713_(ModBlocks.COOLING_LAVA_CRUST.get()))
                    assertTrue(level.m_8055_(crust).m_61143_(CoolingLavaCrustBlock.AGE) <= 3);
            }
        } finally {
            speed.m_151489_(was, TestServer.server());
        }
        assertFalse(level.m_8055_(crust).m_60713_(ModBlocks.COOLING_LAVA_CRUST.get()), "crust hardened: " + level.m_8055_(crust));
        assertTrue(level.m_8055_(slag).m_60713_(ModBlocks.COOLED_SLAG.get()), "" + level.m_8055_(slag));
        // Scorched earth may end up as either of two vanilla blocks, so both are accepted.
        assertTrue(level.m_8055_(earth).m_60713_(Blocks.f_50440_) || level.m_8055_(earth).m_60713_(Blocks.f_50493_), "" + level.m_8055_(earth));
        assertTrue(level.m_8055_(sand).m_60713_(Blocks.f_49992_), "" + level.m_8055_(sand));
    }
}
