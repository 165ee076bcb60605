package com.norvino.sigilsofruin;

import com.norvino.sigilsofruin.disaster.DisasterManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BiConsumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/**
 * The mod loaded as the start loads it, on one in-memory server for the whole test run, with a player
 * "Tester" at spawn whose received messages are recorded.
 */
public final class TestServer {
    private static MinecraftServer server;
    private static ServerPlayer player;
    private static final ByteArrayOutputStream received = new ByteArrayOutputStream();

    private TestServer() {
    }

    public static synchronized MinecraftServer server() {
        // The server starts on first use. By default the mod is loaded as a dedicated server and
        // nothing else joins.
        if (server == null) start(() -> ModLoader.loadMods(Dist.DEDICATED_SERVER), (s, p) -> { });
        return server;
    }

    /**
     * Starts the server once: {@code load} loads the mod, then the server starts, "Tester" joins and {@code joined}
     * gets both (the client tests join their client there).
     */
    public static synchronized void start(Runnable load, BiConsumer<MinecraftServer, ServerPlayer> joined) {
        // Only the first call counts; later calls do nothing, whatever load they pass.
        if (server != null) return;
        load.run();
        server = new MinecraftServer(null).start();
        player = server.joinPlayer("Tester", new PrintStream(received, true, StandardCharsets.UTF_8));
        joined.accept(server, player);
    }

    public static ServerPlayer player() {
        // Starts the server first so the player is set.
        server();
        return player;
    }

    public static ServerLevel level() {
        return server().m_129783_();
    }

    /** Runs a command as the player and returns what the player was sent while it ran. */
    public static String command(String line) {
        server();
        // The buffer is cleared first, so the result holds only what this command sent.
        received.reset();
        server.runCommand(player, line);
        return received();
    }

    /** What the player was sent since the last command or {@link #clearReceived}. */
    public static String received() {
        return received.toString(StandardCharsets.UTF_8);
    }

    public static void clearReceived() {
        received.reset();
    }

    public static void tick(int ticks) {
        // Calling server() here starts the server if no test has done so yet.
        for (int i = 0; i < ticks; i++) server().tickServer();
    }

    /** Stops every disaster of the overworld, so tests don't see each other's. */
    public static void stopAll() {
        DisasterManager.get(level()).stopAll();
        tick(1);
    }
}
