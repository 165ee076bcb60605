// Stand-in for Minecraft 1.20.1's MinecraftServer: starts the world (data, commands, overworld), ticks it 20 times
// a second with Forge's tick events, joins the console player and runs console lines as its commands.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;

public class MinecraftServer {
    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger("MinecraftServer");
    private static MinecraftServer current;
    /** Chunks within this many chunks of the spawn stay loaded. */
    public static final int SPAWN_CHUNKS = 3;

    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameRules gameRules = new GameRules();
    private final ConcurrentLinkedQueue<String> pendingLines = new ConcurrentLinkedQueue<>();
    private RegistryAccess registryAccess;
    private Commands commands;
    private long seed;
    private int tickCount;
    private float averageTickMs;
    private volatile boolean running;
    private PrintStream out = System.out;
    private ServerPlayer consolePlayer;

    /** A server whose world lives in worldDir (null: nothing is read or written). */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    public static MinecraftServer current() { return current; }

    /** Loads the data, registers the commands and creates the overworld; no player joins. */
    public MinecraftServer start() {
        current = this;
        readServerData();
        loadData();
        commands = new Commands(Commands.CommandSelection.DEDICATED, null);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_(), Commands.CommandSelection.DEDICATED, null));
        ServerLevel overworld = new ServerLevel(this, Level.f_46428_, worldDir, seed);
        levels.put(Level.f_46428_, overworld);
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(overworld));
        overworld.loadEntities();
        int scx = overworld.m_220360_().m_123341_() >> 4, scz = overworld.m_220360_().m_123343_() >> 4;
        for (int x = -SPAWN_CHUNKS; x <= SPAWN_CHUNKS; x++)
            for (int z = -SPAWN_CHUNKS; z <= SPAWN_CHUNKS; z++) overworld.m_8602_(scx + x, scz + z, true);
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.server.ServerStartingEvent(this));
        running = true;
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.server.ServerStartedEvent(this));
        logInfo("Started the server with the overworld at " + (worldDir == null ? "(memory)" : worldDir));
        return this;
    }

    /** Data packs as the host reads them at start: data registries, tags, recipes, advancements, loot tables; then TagsUpdatedEvent. */
    private void loadData() {
        registryAccess = net.minecraft.resources.RegistryDataLoader.load();
        net.minecraft.tags.TagManager.loadAll();
        RecipeManager.load();
        net.minecraft.advancements.ServerAdvancements.load();
        net.minecraft.world.level.storage.loot.LootDrops.load();
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent(registryAccess, false, false));
    }

    // ---- accessors

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); } // overworld

    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); } // getLevel

    public Iterable<ServerLevel> m_129785_() { return levels.values(); } // getAllLevels

    public PlayerList m_6846_() { return playerList; } // getPlayerList

    public PlayerList getPlayerList() { return playerList; }

    public GameRules m_129900_() { return gameRules; } // getGameRules

    public RegistryAccess m_206579_() { return registryAccess; } // registryAccess

    public RecipeManager m_129894_() { return RecipeManager.get(); } // getRecipeManager

    public Commands m_129892_() { return commands; } // getCommands

    public int m_129921_() { return tickCount; } // getTickCount

    /** Milliseconds per tick, averaged. */
    public float m_129903_() { return averageTickMs; } // getAverageTickTime

    public boolean m_129918_() { return running; } // isRunning

    public void setRegistryAccess(RegistryAccess access) { registryAccess = access; }

    public void logInfo(String message) { out.println("[Server] " + message); }

    // ---- ticking

    /** One server tick: ServerTickEvent START, each level between its LevelTickEvent START and END, ServerTickEvent END. */
    public void m_5705_(java.util.function.BooleanSupplier hasTime) { // tickServer
        long start = System.nanoTime();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(net.minecraftforge.fml.LogicalSide.SERVER, TickEvent.Phase.START, level));
            level.m_8793_(hasTime);
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(net.minecraftforge.fml.LogicalSide.SERVER, TickEvent.Phase.END, level));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        tickCount++;
        if (tickCount % 6000 == 0) saveAll();
        float ms = (System.nanoTime() - start) / 1.0E6F;
        averageTickMs = averageTickMs * 0.8F + ms * 0.2F;
    }

    public void tickServer() { m_5705_(() -> true); }

    // ---- players and commands

    /** Joins a player at the overworld spawn; what it receives is printed to printTo (null: not printed). */
    public ServerPlayer joinPlayer(String name, PrintStream printTo) {
        ServerLevel level = m_129783_();
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(this, level, profile);
        loadPlayer(player);
        ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this, new Connection(PacketFlow.SERVERBOUND), player);
        connection.printTo = printTo;
        playerList.m_11261_(player);
        logInfo(name + " joined the game");
        return player;
    }

    /** The command source of a player, at permission level 4. */
    public CommandSourceStack sourceOf(ServerPlayer player) {
        CommandSource feedback = player::m_213846_;
        return new CommandSourceStack(feedback, player.m_20182_(), new Vec2(player.m_146909_(), player.m_146908_()),
                player.m_284548_(), 4, player.m_36316_().getName(), Component.m_237113_(player.m_36316_().getName()), this, player);
    }

    /** The server console's own command source (level 4, at the spawn). */
    public CommandSourceStack m_129893_() { // createCommandSourceStack
        ServerLevel level = m_129783_();
        CommandSource feedback = message -> out.println("[Server] " + message.getString());
        return new CommandSourceStack(feedback, Vec3.m_82512_(level.m_220360_()), new Vec2(0, 0), level, 4, "Server",
                Component.m_237113_("Server"), this, null);
    }

    /** Runs one command line as the player (op level 4); "stop" stops the server. */
    public int runCommand(ServerPlayer player, String line) {
        String cmd = line.trim();
        if (cmd.isEmpty()) return 0;
        if (cmd.equals("stop") || cmd.equals("/stop")) {
            m_7570_(false);
            return 1;
        }
        return commands.m_230957_(player == null ? m_129893_() : sourceOf(player), cmd);
    }

    /**
     * The dedicated server's loop: joins one player at spawn whose messages are printed, ticks 20 times a second and
     * runs each console line as a command of that player, until "stop" (or the end of input); then saves and stops.
     */
    public void runConsole(InputStream console, PrintStream printTo) {
        runConsole(console, printTo, player -> { }, () -> { });
    }

    /** The same loop with a client side in the process: joined gets the console player, afterTick runs after each server tick. */
    public void runConsole(InputStream console, PrintStream printTo, java.util.function.Consumer<ServerPlayer> joined, Runnable afterTick) {
        this.out = printTo;
        consolePlayer = joinPlayer("Player", printTo);
        joined.accept(consolePlayer);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(console, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) pendingLines.add(line);
            } catch (IOException ignored) {
            }
            pendingLines.add("stop");
        }, "Server console");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (running) {
            for (String line; running && (line = pendingLines.poll()) != null; ) runCommand(consolePlayer, line);
            if (!running) break;
            tickServer();
            afterTick.run();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                } catch (InterruptedException e) {
                    break;
                }
            } else if (wait < -2_000_000_000L) next = System.nanoTime();
        }
        m_7041_();
    }

    /** The dedicated server after the mod is loaded: start, then the console loop until "stop". */
    public static void runDedicated(Path worldDir) {
        new MinecraftServer(worldDir).start().runConsole(System.in, System.out);
    }

    /** Asks the loop to stop (it then saves and shuts down). */
    public void m_7570_(boolean wait) { // halt
        running = false;
    }

    /** Saves everything, logs the players out and unloads the levels. */
    public void m_7041_() { // stopServer
        running = false;
        logInfo("Stopping the server");
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.server.ServerStoppingEvent(this));
        saveAll();
        for (ServerPlayer p : new ArrayList<>(playerList.m_11314_())) playerList.m_11286_(p);
        for (ServerLevel level : levels.values()) {
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
            level.close();
        }
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.server.ServerStoppedEvent(this));
        if (current == this) current = null;
    }

    // ---- saving

    public void saveAll() {
        playerList.m_11302_();
        for (ServerLevel level : levels.values()) {
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Save(level));
            level.save();
        }
        writeServerData();
    }

    private CompoundTag read(Path f) {
        if (f == null || !Files.isRegularFile(f)) return null;
        try (InputStream in = Files.newInputStream(f)) {
            return NbtIo.m_128939_(in);
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Could not read {}", f, e);
            return null;
        }
    }

    private void write(Path f, CompoundTag tag) {
        if (f == null) return;
        try {
            Files.createDirectories(f.getParent());
            try (OutputStream o = Files.newOutputStream(f)) {
                NbtIo.m_128947_(tag, o);
            }
        } catch (IOException e) {
            LOGGER.error("Could not write {}", f, e);
        }
    }

    private Path serverFile() { return worldDir == null ? null : worldDir.resolve("level.dat"); }

    private Path playerFile(ServerPlayer p) {
        return worldDir == null ? null : worldDir.resolve("playerdata").resolve(p.m_20148_() + ".dat");
    }

    private void readServerData() {
        CompoundTag tag = read(serverFile());
        seed = tag != null ? tag.m_128454_("Seed") : new java.util.Random().nextLong();
        if (tag != null) gameRules.load(tag.m_128469_("GameRules"));
    }

    private void writeServerData() {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("Seed", seed);
        tag.m_128365_("GameRules", gameRules.m_46163_());
        write(serverFile(), tag);
    }

    public void savePlayer(ServerPlayer player) {
        if (worldDir == null) return;
        write(playerFile(player), player.m_20240_(new CompoundTag()));
        try {
            net.minecraft.advancements.ServerAdvancements.savePlayer(player, worldDir);
        } catch (IOException e) {
            LOGGER.error("Could not save the advancements of {}", player.m_36316_().getName(), e);
        }
    }

    private void loadPlayer(ServerPlayer player) {
        if (worldDir == null) return;
        CompoundTag tag = read(playerFile(player));
        if (tag != null) player.m_20258_(tag);
        try {
            net.minecraft.advancements.ServerAdvancements.loadPlayer(player, worldDir);
        } catch (IOException e) {
            LOGGER.error("Could not read the advancements of {}", player.m_36316_().getName(), e);
        }
    }
}
