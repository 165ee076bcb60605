package com.norvino.sigilsofruin.client;

import com.norvino.sigilsofruin.TestServer;
import com.norvino.sigilsofruin.disaster.DisasterManager;
import com.norvino.sigilsofruin.network.ModNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.SinglePlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/**
 * The mod loaded as the client start loads it (client dist, single player): one in-memory server with a player
 * "Tester" at spawn, the client joined as that player, for the whole client test run. Client tests run in their own
 * JVM (the surefire execution "client-tests"), since the mod loads once per JVM.
 */
public final class TestClient {

    private TestClient() {
    }

    /**
     * Every accessor goes through here, so starting must happen once per JVM, as the class comment
     * says. The first callback loads and connects the client. The second joins it as the player
     * and runs one client tick.
     */
    public static MinecraftServer server() {
        TestServer.start(() -> {
            SinglePlayer.load();
            SinglePlayer.connect();
        }, (server, player) -> {
            SinglePlayer.join(server, player);
            SinglePlayer.clientTick(1.0F);
        });
        return TestServer.server();
    }

    public static ServerPlayer player() {
        server();
        return TestServer.player();
    }

    public static ServerLevel level() {
        return server().m_129783_();
    }

    public static Minecraft mc() {
        server();
        return Minecraft.m_91087_();
    }

    /** Runs a command as the player and returns what the player was sent while it ran. */
    public static String command(String line) {
        server();
        return TestServer.command(line);
    }

    /** Sends a packet to the player, as the server does, and runs the client handlers it reached. */
    public static void send(Object packet) {
        // The supplier is evaluated at send time, and player() starts the server if needed.
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(TestClient::player), packet);
        // Runs the reached handlers now, so a caller can assert on client state straight after
        // send.
        SinglePlayer.handlePackets();
    }

    /** Single player ticks: the server's tick, the packets it sent, the client tick and one frame. */
    public static void tick(int ticks) {
        MinecraftServer server = server();
        for (int i = 0; i < ticks; i++) SinglePlayer.tick(server, 1.0F);
    }

    /** Stops every disaster of the overworld and lets the client hear of it. */
    public static void stopAll() {
        // Stopping happens on the server only; the 20 ticks carry the sync to the client, or
        // ClientDisasters still lists the old ones.
        DisasterManager.get(level()).stopAll();
        tick(20);
    }
}
