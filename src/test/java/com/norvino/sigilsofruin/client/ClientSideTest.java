/*
 * Single-player client tests that send the mod's packets straight to the player and then read the
 * client-side state those packets feed, some of it from private static fields through reflection.
 * Other checks start a real disaster by command and look at what the client learns of it, call the
 * registered item property functions of the geiger counter and the disaster tracker, and render
 * the HUD with overlays active. Each test begins and ends with stopAll, which also runs 20 ticks,
 * so leftover disasters do not reach the next test's client state.
 */
package com.norvino.sigilsofruin.client;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.client.far.FarEventsClient;
import com.norvino.sigilsofruin.client.fx.ClientDisasters;
import com.norvino.sigilsofruin.client.fx.ClientZones;
import com.norvino.sigilsofruin.client.fx.CountdownOverlay;
import com.norvino.sigilsofruin.client.fx.FlashOverlay;
import com.norvino.sigilsofruin.client.fx.ScreenShake;
import com.norvino.sigilsofruin.client.titan.Cutscenes;
import com.norvino.sigilsofruin.client.titan.TitanClient;
import com.norvino.sigilsofruin.client.titan.TitleCards;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.RadiationZone;
import com.norvino.sigilsofruin.network.CountdownPacket;
import com.norvino.sigilsofruin.network.CutscenePacket;
import com.norvino.sigilsofruin.network.DisasterSyncPacket;
import com.norvino.sigilsofruin.network.FarEventPacket;
import com.norvino.sigilsofruin.network.FlashPacket;
import com.norvino.sigilsofruin.network.ShakePacket;
import com.norvino.sigilsofruin.network.TitanStatePacket;
import com.norvino.sigilsofruin.network.TitleCardPacket;
import com.norvino.sigilsofruin.network.ZoneSyncPacket;
import com.norvino.sigilsofruin.registry.ModItems;
import com.norvino.sigilsofruin.world.far.FarEvent;
import com.norvino.sigilsofruin.world.far.FarEventType;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.item.ItemPropertyFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The client side in single player: packet handlers, client state, item properties and the HUD overlays. */
class ClientSideTest {

    /**
     * Reads a static field by name, so private overlay state can be asserted; get(null) works only
     * on static fields, and a missing field fails with a reflective exception.
     */
    private static Object field(Class<?> owner, String name) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    void packetHandlersUpdateTheClientState() throws ReflectiveOperationException {
        TestClient.stopAll();
        Vec3 at = TestClient.player().m_20182_();
        BlockPos pos = TestClient.player().m_20183_();

        // secondsLeft holds the value sent: 7 first, then -1 from the second packet.
        TestClient.send(new CountdownPacket(pos.m_7918_(5, 0, 0), DisasterType.TORNADO, 7));
        assertEquals(7, field(CountdownOverlay.class, "secondsLeft"));
        TestClient.send(new CountdownPacket(pos, DisasterType.TORNADO, -1));
        assertEquals(-1, field(CountdownOverlay.class, "secondsLeft"));

        // The client's zone list must equal the list that was sent.
        List<RadiationZone> zones = List.of(new RadiationZone(pos, 30f, TestClient.level().m_46467_(), 6000, 0.9f));
        TestClient.send(new ZoneSyncPacket(zones));
        assertEquals(zones, ClientZones.all());

        TestClient.send(new ShakePacket(at, 1.0f, 40f, 40));
        // The shake is read only after two ticks have run.
        TestClient.tick(2);
        assertTrue(ScreenShake.current() > 0f, "shake after a ShakePacket");

        // The flash is placed 2 up and 3 along z from the player, and its strength is read at
        // once, with no tick in between.
        TestClient.send(new FlashPacket(at.m_82520_(0, 2, 3), 1.0f, 200f, 0xFFFFFF, 40, false, false));
        assertTrue((float) field(FlashOverlay.class, "strength") > 0f, "flash after a FlashPacket");

        long now = TestClient.level().m_46467_();
        // One started moonfall must give exactly one client entry, and the clear packet must empty
        // the list.
        FarEvent moon = new FarEvent(UUID.randomUUID(), FarEventType.MOONFALL, 42L, now, new CompoundTag(), 0, now);
        TestClient.send(FarEventPacket.start(moon));
        assertEquals(1, FarEventsClient.all().size());
        TestClient.send(FarEventPacket.clear());
        assertTrue(FarEventsClient.isEmpty());

        // After the start packet the state is active with fight id 7; after ended(7) for the same
        // fight, either no state or an inactive one is accepted.
        TestClient.send(new TitanStatePacket(true, 7, at, 120f, 1, 1f, 0.8f, 0.5f, 0.2f, 0.1f, -1, -1));
        assertNotNull(TitanClient.state());
        assertTrue(TitanClient.state().active());
        assertEquals(7, TitanClient.state().fightId());
        TestClient.send(TitanStatePacket.ended(7));
        assertTrue(TitanClient.state() == null || !TitanClient.state().active());

        TestClient.send(new TitleCardPacket(Component.m_237113_("The Clash"), Component.m_237113_("Round one"), 0, 60));
        // The title card is checked after one client tick.
        TestClient.tick(1);
        assertNotNull(field(TitleCards.class, "current"), "title card shown after a TitleCardPacket");

        // The cutscene is started and stopped with the same id; once it stops, the camera entity
        // must be the client's player again.
        TestClient.send(new CutscenePacket(true, CutscenePacket.FALL_OF_TERRAKAR, -1, 100));
        assertTrue(Cutscenes.session().active());
        TestClient.send(new CutscenePacket(false, CutscenePacket.FALL_OF_TERRAKAR, -1, 0));
        assertFalse(Cutscenes.session().active());
        assertSame(TestClient.mc().player, TestClient.mc().m_91288_(), "the camera is back on the player after the cutscene");

        // The tornado is started on the server by command, so the client knows of it only through
        // the sync packets sent during the 20 ticks.
        TestClient.command("disaster start tornado 2");
        TestClient.tick(20);
        DisasterSyncPacket.Entry near = ClientDisasters.nearest(at);
        assertNotNull(near, "the synced tornado is known to the client");
        // stopAll itself runs 20 ticks, which lets the stop reach the client before nearest is
        // asked again.
        TestClient.stopAll();
        assertNull(ClientDisasters.nearest(at), "the stopped tornado is gone from the client");
    }

    @Test
    void geigerCounterAndTrackerReadTheClientState() {
        TestClient.stopAll();
        Minecraft mc = TestClient.mc();
        LocalPlayer player = mc.player;
        BlockPos pos = TestClient.player().m_20183_();
        ItemStack geiger = new ItemStack(ModItems.GEIGER_COUNTER.get());
        // Each function is fetched as registered for its item under the mod's id, and a null would
        // mean the property was never registered.
        ItemPropertyFunction radiation = ItemProperties.m_117829_(ModItems.GEIGER_COUNTER.get(), SigilsOfRuin.id("radiation"));
        assertNotNull(radiation);
        // An empty zone list gives a reading of 0, and a zone around the player gives more than
        // 0.2; the list is emptied again so later tests see no radiation.
        TestClient.send(new ZoneSyncPacket(List.of()));
        assertEquals(0f, radiation.call(geiger, mc.level, player, 0));
        TestClient.send(new ZoneSyncPacket(List.of(new RadiationZone(pos, 30f, TestClient.level().m_46467_(), 6000, 0.9f))));
        assertTrue(radiation.call(geiger, mc.level, player, 0) > 0.2f, "the needle rises inside a zone");
        TestClient.send(new ZoneSyncPacket(List.of()));

        ItemStack tracker = new ItemStack(ModItems.DISASTER_TRACKER.get());
        ItemPropertyFunction angle = ItemProperties.m_117829_(ModItems.DISASTER_TRACKER.get(), SigilsOfRuin.id("angle"));
        assertNotNull(angle);
        // The tornado is 60 blocks along x from the player.
        TestClient.command("disaster start tornado 2 " + (pos.m_123341_() + 60) + " " + pos.m_123342_() + " " + pos.m_123343_());
        TestClient.tick(20);
        assertNotNull(ClientDisasters.nearest(player.m_20182_()));
        player.m_146922_(0f);
        float facingSouth = angle.call(tracker, mc.level, player, 0);
        player.m_146922_(90f);
        float facingWest = angle.call(tracker, mc.level, player, 0);
        // The needle reading is a fraction of a full turn in [0, 1), which the modular difference
        // below relies on.
        assertTrue(facingSouth >= 0f && facingSouth < 1f);
        // a quarter turn of the holder turns the needle a quarter turn back
        float turned = (facingWest - facingSouth + 1f) % 1f;
        // Adding 1 before the remainder keeps the difference positive: for example, 0.30 facing
        // south and 0.05 facing west give (0.05 - 0.30 + 1) % 1 = 0.75.
        assertEquals(0.75f, turned, 1e-3f);
        TestClient.stopAll();
    }

    @Test
    void overlaysRunFramesWhileADisasterIsNear() {
        TestClient.stopAll();
        Minecraft mc = TestClient.mc();
        BlockPos pos = TestClient.player().m_20183_();
        // A tornado 20 blocks along x, a volcano countdown, a flash and a title card keep all of
        // these overlays active together while the 60 ticks, each with a frame, run.
        TestClient.command("disaster start tornado 2 " + (pos.m_123341_() + 20) + " " + pos.m_123342_() + " " + pos.m_123343_());
        TestClient.send(new CountdownPacket(pos, DisasterType.VOLCANO, 5));
        TestClient.send(new FlashPacket(mc.player.m_20182_().m_82520_(0, 2, 3), 0.8f, 200f, 0xFFEEDD, 30, false, false));
        TestClient.send(new TitleCardPacket(Component.m_237113_("Storm"), Component.m_237113_("Take cover"), 0, 40));
        assertDoesNotThrow(() -> TestClient.tick(60), "sixty ticks with a frame each");
        assertFalse(ClientDisasters.isEmpty(), "the tornado is near");
        // The disaster HUD must be among the gui's registered overlays under the mod's
        // disaster_hud id.
        assertTrue(mc.gui().overlayIds().contains(SigilsOfRuin.id("disaster_hud")));
        // A direct render at partial tick 0.5, outside the tick loop, must not throw either.
        assertDoesNotThrow(() -> mc.gui().render(new GuiGraphics(mc.m_91268_().m_85445_(), mc.m_91268_().m_85446_()), 0.5f));
        // Sends a countdown of -1, as the first test does, so secondsLeft does not stay at 5 for
        // later tests.
        TestClient.send(new CountdownPacket(pos, DisasterType.VOLCANO, -1));
        TestClient.stopAll();
    }
}
