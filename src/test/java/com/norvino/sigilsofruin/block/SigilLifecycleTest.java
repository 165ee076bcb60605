/*
 * Follows sigils through their phases as the player drives them. Placing a sigil arms it into
 * COUNTDOWN. The countdown starts a disaster and the sigil turns ACTIVE. When the disaster ends
 * the sigil becomes SPENT, or IDLE again when sigils are reusable. The calming sigil needs a
 * disaster to act on, and a tier-5 sigil needs a second right-click to arm. Breaking a sigil
 * during its countdown cancels it, and broken blocks drop what their loot tables give. Disasters
 * are stopped around every test, and the hand is emptied afterwards.
 */
package com.norvino.sigilsofruin.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvino.sigilsofruin.TestServer;
import com.norvino.sigilsofruin.block.sigil.SigilBlock;
import com.norvino.sigilsofruin.block.sigil.SigilPhase;
import com.norvino.sigilsofruin.blockentity.SigilBlockEntity;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.item.SigilItem;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Sigils armed, used and broken by the player's hands, as the host calls Block and Item. */
class SigilLifecycleTest {

    /**
     * At 20 ticks per second, the five-second default is 100 ticks.
     */
    private static final int COUNTDOWN = 5 * 20; // countdownSeconds' default

    private static DisasterManager manager() {
        return DisasterManager.get(TestServer.level());
    }

    /** Right-clicks the top of {@code floor} holding {@code stack}; returns the block above it. */
    private static BlockPos use(ItemStack stack, BlockPos floor) {
        ServerPlayer player = TestServer.player();
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        // The click hits the UP face of floor, so a held block item is placed above it and an
        // empty hand uses floor itself.
        player.f_8941_.m_7179_(player, TestServer.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(floor), Direction.UP, floor, false));
        return floor.m_7494_();
    }

    private static BlockPos place(RegistryObject<Block> sigil, int intensity, BlockPos floor) {
        // The spot is cleared first so a leftover block cannot stop the placement.
        TestServer.level().m_7731_(floor.m_7494_(), Blocks.f_50016_.m_49966_(), 3); // snow an earlier blizzard left
        // withIntensity stores the tier on the stack before placing, and the tests then read it
        // back from the block entity.
        return use(SigilItem.withIntensity(new ItemStack(ModItems.blockItem(sigil).get()), intensity), floor);
    }

    private static void useEmptyHanded(BlockPos sigil) {
        // The sigil's own position is passed as the floor, so the click lands on the sigil.
        use(ItemStack.f_41583_, sigil); // right-clicks the sigil itself
    }

    private static SigilPhase phase(BlockPos pos) {
        return TestServer.level().m_8055_(pos).m_61143_(SigilBlock.PHASE);
    }

    /** Breaks the block with a pickaxe as the player; returns the one stack it dropped, cleared away. */
    private static ItemStack breakWithPickaxe(BlockPos pos) {
        TestServer.player().m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.METEORIC_IRON_PICKAXE.get()));
        // The break must succeed, or there would be no drop to find.
        assertTrue(TestServer.player().f_8941_.m_9280_(pos));
        // Item entities within one block of the broken position are collected, and exactly one is
        // expected.
        List<ItemEntity> drops = TestServer.level().m_45976_(ItemEntity.class, new AABB(pos).m_82400_(1));
        assertEquals(1, drops.size(), "drops of " + pos);
        // The entity is discarded before its stack is returned, so later searches do not find it
        // again.
        drops.get(0).m_146870_();
        return drops.get(0).m_32055_();
    }

    @BeforeEach
    void standInTheField() {
        TestServer.stopAll();
        TestServer.player().m_6021_(-300.5, 64, -300.5);
        TestServer.tick(11);
    }

    @AfterEach
    void stopDisasters() {
        TestServer.player().m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        TestServer.stopAll();
    }

    @Test
    void aPlacedSigilCountsDownUnleashesAndEndsSpent() {
        TestServer.clearReceived();
        // The sigil goes four blocks from the player, at tier 1.
        BlockPos pos = place(ModBlocks.EARTHQUAKE_SIGIL, 1, new BlockPos(-300, 63, -296));
        assertEquals(SigilPhase.COUNTDOWN, phase(pos), "placing the sigil arms it");
        assertEquals(1, ((SigilBlockEntity) TestServer.level().m_7702_(pos)).intensity());

        // 99 ticks is one short of the 100-tick countdown, so every warning from 5 down to 1 has
        // arrived but no disaster has started yet.
        TestServer.tick(COUNTDOWN - 1);
        String warned = TestServer.received();
        for (int s = 5; s >= 1; s--) assertTrue(warned.contains("[action bar] Earthquake in " + s), warned);
        assertTrue(warned.contains("A Sigil of the Earthquake is awakening"), warned);
        assertTrue(manager().active().isEmpty());

        // Three more ticks, 102 in all, pass the countdown's end and start the quake.
        TestServer.tick(3);
        assertEquals(SigilPhase.ACTIVE, phase(pos));
        Disaster quake = manager().lastStarted();
        assertEquals(DisasterType.EARTHQUAKE, quake.type());
        assertEquals(1, quake.intensity());
        assertEquals(pos, quake.sigilPos());

        TestServer.tick(100);
        // The quake is stopped by command after 100 ticks, and ending it this way must still mark
        // the sigil spent.
        TestServer.command("disaster stop all");
        assertEquals(SigilPhase.SPENT, phase(pos), "the sigil is spent once its disaster ends");
        TestServer.clearReceived();
        // Using a spent sigil only sends a message, and its phase stays SPENT.
        useEmptyHanded(pos);
        assertTrue(TestServer.received().contains("This sigil's power is spent."));
        assertEquals(SigilPhase.SPENT, phase(pos));
    }

    @Test
    void aReusableIdleSigilArmsByHandAndBreakingItCancels() {
        // The config value is global, so the finally block sets it back to false even if an
        // assertion fails.
        SorConfig.COMMON.sigilsReusable.set(true);
        try {
            BlockPos pos = place(ModBlocks.VOLCANO_SIGIL, 1, new BlockPos(-296, 63, -300));
            // COUNTDOWN + 2 is 102 ticks, which is past the countdown.
            TestServer.tick(COUNTDOWN + 2);
            assertEquals(SigilPhase.ACTIVE, phase(pos));
            TestServer.command("disaster stop all");
            assertEquals(SigilPhase.IDLE, phase(pos), "a reusable sigil goes back to idle");

            useEmptyHanded(pos);
            assertEquals(SigilPhase.COUNTDOWN, phase(pos), "using an idle sigil empty-handed arms it");
            // Forty ticks in, the countdown is still running when the block is broken.
            TestServer.tick(40);
            TestServer.clearReceived();
            assertTrue(TestServer.player().f_8941_.m_9280_(pos));
            assertTrue(TestServer.received().contains("Countdown cancelled."), TestServer.received());
            // A full countdown's worth of ticks passes after the break, yet no sigil block remains
            // and no volcano has started.
            TestServer.tick(COUNTDOWN);
            assertFalse(TestServer.level().m_8055_(pos).m_60734_() instanceof SigilBlock);
            assertTrue(manager().active().isEmpty(), "the broken sigil's volcano never starts");
        } finally {
            SorConfig.COMMON.sigilsReusable.set(false);
        }
    }

    @Test
    void theCalmingSigilCalmsTheDisasterItStandsIn() {
        TestServer.clearReceived();
        BlockPos idle = place(ModBlocks.CALMING_SIGIL, 1, new BlockPos(-304, 63, -300));
        // Placed with no disaster around, the calming sigil refuses with a message and does not
        // arm.
        assertTrue(TestServer.received().contains("There is no disaster here to calm."), TestServer.received());
        assertEquals(SigilPhase.IDLE, phase(idle));

        // The blizzard is centred six blocks west of the calming sigil at x -304, so the sigil
        // stands inside it.
        TestServer.command("disaster start blizzard 1 -310 64 -300");
        Disaster blizzard = manager().lastStarted();
        TestServer.tick(20);
        useEmptyHanded(idle);
        assertEquals(SigilPhase.COUNTDOWN, phase(idle));
        TestServer.clearReceived();
        // COUNTDOWN + 1 is 101 ticks, just past the countdown, and by then the blizzard must be in
        // DECAY.
        TestServer.tick(COUNTDOWN + 1);
        assertTrue(TestServer.received().contains("The Blizzard is calming down"), TestServer.received());
        assertEquals(Disaster.Phase.DECAY, blizzard.phase());
        // After 101 more ticks the calmed blizzard must be gone from the manager.
        TestServer.tick(101);
        assertNull(manager().byId(blizzard.id()), "a calmed disaster ends within 100 ticks");
        // Twenty further ticks are allowed for the sigil to turn SPENT after the blizzard ends.
        TestServer.tick(20);
        assertEquals(SigilPhase.SPENT, phase(idle));
    }

    @Test
    void aMegaSigilAsksForConfirmationBeforeItCountsDown() {
        TestServer.clearReceived();
        // At tier 5 the first placement only sends a prompt and leaves the sigil IDLE.
        BlockPos pos = place(ModBlocks.SIGILS.get(DisasterType.METEOR_SHOWER), 5, new BlockPos(-300, 63, -304));
        assertTrue(TestServer.received().contains("Right-click again to confirm."), TestServer.received());
        assertEquals(SigilPhase.IDLE, phase(pos), "a mega sigil waits for its confirmation");

        useEmptyHanded(pos);
        assertEquals(SigilPhase.COUNTDOWN, phase(pos), "arming again confirms");
        SigilBlockEntity sigil = (SigilBlockEntity) TestServer.level().m_7702_(pos);
        assertEquals(5, sigil.intensity());
        // as a chunk reload reads it back: still tier V, not the Extinction Event of tier IV
        SigilBlockEntity reloaded = (SigilBlockEntity) BlockEntity.m_155241_(pos, sigil.m_58900_(), sigil.m_187480_());
        assertEquals(5, reloaded.intensity());
        TestServer.tick(20);
        // The sigil is broken 20 ticks into its countdown, and 20 ticks later no disaster may be
        // active.
        assertTrue(TestServer.player().f_8941_.m_9280_(pos));
        TestServer.tick(20);
        assertTrue(manager().active().isEmpty());
    }

    @Test
    void brokenBlocksDropWhatTheirLootTablesSay() {
        // The sigil is armed at tier 3. Breaking it mid-countdown must drop the sigil item with 3
        // stored under SigilItem.TAG.
        BlockPos armed = place(ModBlocks.EARTHQUAKE_SIGIL, 3, new BlockPos(-280, 63, -300));
        assertEquals(SigilPhase.COUNTDOWN, phase(armed));
        ItemStack sigil = breakWithPickaxe(armed);
        assertTrue(sigil.m_150930_(ModItems.blockItem(ModBlocks.EARTHQUAKE_SIGIL).get()), sigil.toString());
        assertEquals(3, sigil.m_41783_().m_128451_(SigilItem.TAG), "the sigil keeps its intensity");

        BlockPos spent = new BlockPos(-280, 64, -304);
        // The state is set straight to SPENT, skipping the countdown, and a spent sigil drops a
        // single shard instead of itself.
        TestServer.level().m_7731_(spent, ModBlocks.EARTHQUAKE_SIGIL.get().m_49966_().m_61124_(SigilBlock.PHASE, SigilPhase.SPENT), 3);
        ItemStack shard = breakWithPickaxe(spent);
        assertTrue(shard.m_150930_(ModItems.SIGIL_SHARD.get()) && shard.m_41613_() == 1, shard.toString());

        BlockPos ore = new BlockPos(-280, 64, -308);
        TestServer.level().m_7731_(ore, ModBlocks.SULFUR_ORE.get().m_49966_(), 3);
        ItemStack sulfur = breakWithPickaxe(ore);
        // Sulfur ore drops a count checked as a range, from one to three, instead of a fixed
        // number.
        assertTrue(sulfur.m_150930_(ModItems.SULFUR.get()) && sulfur.m_41613_() >= 1 && sulfur.m_41613_() <= 3, sulfur.toString());
    }
}
