/*
 * Single-player client tests that act on the server and then look at the client's own objects: its
 * screen and menu, its entity list, its block entities, its particle engine and the render events
 * it fires. TestClient.tick is what carries each server change across, by running the server tick,
 * the packets it sent, the client tick and a frame. Several tests compare a server object with the
 * client's copy to show that they are separate. Every test shares one server, level and player, so
 * most of them put back what they placed, opened or started.
 */
package com.norvino.sigilsofruin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvino.sigilsofruin.block.utility.BlastDoorBlock;
import com.norvino.sigilsofruin.blockentity.BlastDoorBlockEntity;
import com.norvino.sigilsofruin.client.screen.RunicCarvingScreen;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.impl.BlackHoleDisaster;
import com.norvino.sigilsofruin.entity.AbyssalRiderEntity;
import com.norvino.sigilsofruin.entity.TornadoEntity;
import com.norvino.sigilsofruin.menu.RunicCarvingMenu;
import com.norvino.sigilsofruin.registry.ModBlocks;
import com.norvino.sigilsofruin.registry.ModEffects;
import com.norvino.sigilsofruin.registry.ModEntities;
import com.norvino.sigilsofruin.registry.ModItems;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;

import org.junit.jupiter.api.Test;

/** The client's host duties in single player: menu screens, tracked entities, block entity ticks and animateTick. */
class ClientDutiesTest {

    /** Right-clicks the top of {@code pos} as the player, with what it holds in the main hand. */
    private static void use(BlockPos pos) {
        // The click uses whatever the main hand already holds, so a caller that needs a particular
        // item sets the hand before calling, as the blast door test does.
        ServerPlayer player = TestClient.player();
        player.f_8941_.m_7179_(player, TestClient.level(), player.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    private static TornadoEntity clientTornado() {
        // Returns the first tornado in the client level's entity list, or null when the client
        // holds no copy; the tornado test uses the null both to find the copy and to wait for it
        // to go.
        for (var e : TestClient.mc().level.m_104735_()) if (e instanceof TornadoEntity t) return t;
        return null;
    }

    @Test
    void theCarvingTablesScreenOpensOnTheClient() {
        Minecraft mc = TestClient.mc();
        ServerPlayer player = TestClient.player();
        // Both players' open menus are saved before the click so they can be put back afterwards
        // on the shared player.
        AbstractContainerMenu serverBefore = player.f_36096_, clientBefore = mc.player.f_36096_;
        // The table goes two blocks along x from the player's position.
        BlockPos table = player.m_20183_().m_7918_(2, 0, 0);
        TestClient.level().m_46597_(table, ModBlocks.RUNIC_CARVING_TABLE.get().m_49966_());
        use(table);
        // One tick carries the server's menu opening to the client, which must then show a carving
        // screen holding the client's own menu.
        TestClient.tick(1);
        RunicCarvingScreen screen = assertInstanceOf(RunicCarvingScreen.class, mc.screen());
        RunicCarvingMenu menu = assertInstanceOf(RunicCarvingMenu.class, screen.m_6262_());
        assertSame(menu, mc.player.f_36096_, "the client's own menu is the player's open menu");
        // The server's open menu and the client's are separate objects.
        assertNotSame(player.f_36096_, menu);
        // Clean-up closes the client screen, puts back both players' earlier menus and then
        // removes the table.
        mc.setScreen(null);
        mc.player.f_36096_ = clientBefore;
        player.f_36096_.m_6877_(player);
        player.f_36096_ = serverBefore;
        TestClient.level().m_46597_(table, Blocks.f_50016_.m_49966_());
    }

    @Test
    void theTornadoHasAClientCopyWithStrength() {
        // Leftover disasters are stopped first, so the only tornado the client can find is the one
        // started here.
        TestClient.stopAll();
        BlockPos pos = TestClient.player().m_20183_();
        // Starts an intensity-2 tornado 20 blocks along x from the player, at the player's height.
        TestClient.command("disaster start tornado 2 " + (pos.m_123341_() + 20) + " " + pos.m_123342_() + " " + pos.m_123343_());
        // Forty ticks give the server time to spawn the tornado and track it to the client.
        TestClient.tick(40);
        TornadoEntity tornado = clientTornado();
        assertNotNull(tornado, "the tornado is tracked to the client");
        assertTrue(tornado.m_9236_().f_46443_, "the copy lives on the client level");
        assertSame(tornado, TestClient.mc().level.m_6815_(tornado.m_19879_()), "the client finds it by the server's id");
        // The server level holds a different object under the same id, so the client copy is not
        // shared with the server.
        assertNotSame(tornado, TestClient.level().m_6815_(tornado.m_19879_()));
        assertTrue(tornado.strength(1f) > 0f, "the client's strength follows the synced one");
        TestClient.stopAll();
        // Waits at most 100 ticks for the removal to reach the client, and stops as soon as the
        // copy is gone.
        for (int i = 0; i < 100 && clientTornado() != null; i++) TestClient.tick(1);
        assertEquals(null, clientTornado(), "the copy goes with the server's tornado");
    }

    @Test
    void anOpenedBlastDoorsPanelMovesOnTheClient() {
        ServerPlayer player = TestClient.player();
        // The floor is one block below the player and 4 blocks along z.
        BlockPos floor = player.m_20183_().m_7918_(0, -1, 4);
        // Clears a space 3 wide and 3 high above the floor, with x from -1 to 1 and y from 1 to 3,
        // where the door is placed.
        for (int y = 1; y <= 3; y++)
            for (int x = -1; x <= 1; x++) TestClient.level().m_46597_(floor.m_7918_(x, y, 0), Blocks.f_50016_.m_49966_());
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.blockItem(ModBlocks.BLAST_DOOR).get()));
        use(floor);
        // The hand is emptied after placing, so the second click on the door is made with an empty
        // hand and places nothing more.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        BlockPos master = floor.m_7494_();
        assertTrue(TestClient.level().m_8055_(master).m_60713_(ModBlocks.BLAST_DOOR.get()));
        use(master);
        // OPEN is already true on the server's state right after the click, before any tick.
        assertTrue(TestClient.level().m_8055_(master).m_61143_(BlastDoorBlock.OPEN));
        TestClient.tick(5);
        // The block entity is read from the client level, so the check is on the client's copy
        // after 5 ticks.
        BlastDoorBlockEntity door = assertInstanceOf(BlastDoorBlockEntity.class, TestClient.mc().level.m_7702_(master));
        assertTrue(door.openness > 0f && door.openness > door.opennessO, "the panel rises: " + door.openness);
        // Only the master position is cleared after the test.
        TestClient.level().m_46597_(master, Blocks.f_50016_.m_49966_());
    }

    @Test
    void steamVentsNearThePlayerEmitParticles() {
        TestClient.stopAll();
        // The vents form a 5 by 5 square five blocks above the player, starting 2 blocks back on x
        // and z, so the player stands under its middle.
        BlockPos base = TestClient.player().m_20183_().m_7918_(-2, 5, -2);
        for (int x = 0; x < 5; x++)
            for (int z = 0; z < 5; z++) TestClient.level().m_46597_(base.m_7918_(x, 0, z), ModBlocks.STEAM_VENT.get().m_49966_());
        // A particle counts only if it lies in this box, which is built from base with 5, 1, 5 and
        // then 1.5, 3, 1.5.
        AABB around = new AABB(base).m_82363_(5, 1, 5).m_82377_(1.5, 3, 1.5);
        boolean emitted = false;
        // Ticks at most 200 times, stopping at the first tick on which a particle inside the box
        // exists.
        for (int i = 0; i < 200 && !emitted; i++) {
            TestClient.tick(1);
            emitted = TestClient.mc().f_91061_.particles().stream().anyMatch(p -> around.m_82390_(p.position()));
        }
        // The vents are cleared before the assert, so a failing assert still leaves the shared
        // level without them.
        for (int x = 0; x < 5; x++)
            for (int z = 0; z < 5; z++) TestClient.level().m_46597_(base.m_7918_(x, 0, z), Blocks.f_50016_.m_49966_());
        assertTrue(emitted, "steam from the vents' animateTick");
    }

    @Test
    void aBlackHolesVictimComingIntoViewIsDrawnStretched() {
        TestClient.stopAll();
        ServerLevel level = TestClient.level();
        ServerPlayer player = TestClient.player();
        // The block destruction setting is saved here and restored in finally, so the other tests
        // keep their value.
        boolean destruction = SorConfig.COMMON.blockDestruction.get();
        SorConfig.COMMON.blockDestruction.set(false); // the hole tears up no terrain here
        try {
            // The hole is started 400 blocks along x from the player at intensity 1, and
            // lastStarted then returns it.
            DisasterManager.get(level).start(DisasterType.BLACK_HOLE, player.m_20183_().m_7918_(400, 0, 0), 1, null, 1f);
            BlackHoleDisaster hole = (BlackHoleDisaster) DisasterManager.get(level).lastStarted();
            // Skipping to the peak phase puts the hole at its peak before the victim is added.
            hole.skipTo("peak");
            TestClient.tick(1);
            Vec3 c = hole.centre();
            AbyssalRiderEntity victim = ModEntities.ABYSSAL_RIDER.get().m_20615_(level);
            // The victim is placed 8 blocks beyond the horizon along x from the centre, near
            // enough to be pulled but outside the horizon.
            victim.m_6034_(c.f_82479_ + hole.horizon() + 8, c.f_82480_, c.f_82481_);
            victim.m_20242_(true);
            level.m_7967_(victim);
            TestClient.tick(1);
            assertTrue(victim.m_21023_(ModEffects.SPAGHETTIFICATION.get()), "the pull stretches it on the server");

            // the scale of the pose it is drawn with: the view alone is a rotation (1)
            Map<Integer, Float> drawn = new HashMap<>();
            // At LOWEST priority the listener runs after listeners of higher priority, so it
            // records the pose as they left it; the key is each drawn entity's id.
            MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, RenderLivingEvent.Pre.class,
                    e -> drawn.put(e.getEntity().m_19879_(), e.getPoseStack().m_85850_().m_252922_().determinant3x3()));
            // The victim is moved 6 blocks along z and 1 block up from the player, so that its
            // client copy comes into view and is drawn.
            victim.m_6034_(player.m_20185_(), player.m_20186_() + 1, player.m_20189_() + 6);
            // Waits at most 5 ticks, stopping once the victim has been drawn.
            for (int i = 0; i < 5 && !drawn.containsKey(victim.m_19879_()); i++) TestClient.tick(1);
            assertTrue(drawn.containsKey(victim.m_19879_()), "its copy is drawn");
            assertTrue(drawn.get(victim.m_19879_()) > 1.01f, "drawn stretched: " + drawn.get(victim.m_19879_()));
            victim.m_146870_();
        } finally {
            SorConfig.COMMON.blockDestruction.set(destruction);
            TestClient.stopAll();
        }
    }
}
