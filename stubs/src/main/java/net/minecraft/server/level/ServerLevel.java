// Stand-in for Minecraft 1.20.1's ServerLevel: a dimension on the server with chunks, ticking, saved data,
// time and weather.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.storage.ChunkStorage;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger("ServerLevel");
    private final MinecraftServer server;
    private final Path folder;
    private final long seed;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private final PoiManager poiManager;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final PriorityQueue<ScheduledTick> blockTicks = new PriorityQueue<>();
    private final Set<ScheduledTick> blockTickSet = new HashSet<>();
    private long tickOrder;
    private BlockPos spawn = new BlockPos(0, ServerChunkCache.SURFACE_Y + 1, 0);
    private int clearWeatherTime, rainTime, thunderTime;

    private record ScheduledTick(BlockPos pos, Block block, long time, long order) implements Comparable<ScheduledTick> {
        @Override
        public int compareTo(ScheduledTick o) {
            return time != o.time ? Long.compare(time, o.time) : Long.compare(order, o.order);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ScheduledTick t && t.pos.equals(pos) && t.block == block;
        }

        @Override
        public int hashCode() { return pos.hashCode() * 31 + System.identityHashCode(block); }
    }

    /** A level stored in folder (null: nothing is read or written). */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path folder, long seed) {
        super(dimension, false, seed);
        this.server = server;
        this.folder = folder;
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(this, folder == null ? null : new ChunkStorage(folder.resolve("chunks")));
        this.dataStorage = new DimensionDataStorage(folder == null ? null : folder.resolve("data").toFile());
        this.poiManager = new PoiManager(this);
        this.rainTime = 12000 + random.m_188503_(12000);
        this.clearWeatherTime = 12000 + random.m_188503_(168000);
        this.thunderTime = 12000 + random.m_188503_(168000);
        readLevelData();
    }

    @Override
    public ServerChunkCache m_7726_() { return chunkSource; } // getChunkSource

    @Override
    public MinecraftServer m_7654_() { return server; } // getServer

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public RegistryAccess m_9598_() { return server.m_206579_(); } // registryAccess

    @Override
    public GameRules m_46469_() { return server.m_129900_(); } // getGameRules

    @Override
    public ServerLevel m_6018_() { return this; } // getLevel

    public DimensionDataStorage m_8895_() { return dataStorage; } // getDataStorage

    public PoiManager m_8904_() { return poiManager; } // getPoiManager

    public long m_7328_() { return seed; } // getSeed

    @Override
    public int m_5736_() { return ServerChunkCache.SURFACE_Y; } // getSeaLevel

    public BlockPos m_220360_() { return spawn; } // getSharedSpawnPos

    /** The spawn raised onto whatever now stands on its column. */
    public BlockPos safeSpawn() {
        return new BlockPos(spawn.m_123341_(), Math.max(spawn.m_123342_(),
                m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, spawn.m_123341_(), spawn.m_123343_())), spawn.m_123343_());
    }

    /**
     * The angle is dropped and no update is sent to players, unlike Minecraft, which stores the
     * angle with the spawn and tells the clients the new spawn position.
     */
    public void m_8733_(BlockPos pos, float angle) { spawn = pos.m_7949_(); } // setDefaultSpawnPos

    /**
     * Gives one fixed difficulty for every position, unlike Minecraft, which derives it from the
     * world difficulty, the day time, how long the chunk has been inhabited and the moon phase.
     */
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(2.0F); } // getCurrentDifficultyAt

    public boolean m_8602_(int chunkX, int chunkZ, boolean add) { // setChunkForced
        chunkSource.m_6692_(new ChunkPos(chunkX, chunkZ), add);
        // Always returns true, unlike Minecraft, which returns whether the set of forced chunks
        // actually changed.
        return true;
    }

    // ---- players and entities

    @Override
    public List<ServerPlayer> m_6907_() { return players; } // players

    public List<ServerPlayer> m_8795_(Predicate<? super ServerPlayer> filter) { // getPlayers
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : players) if (filter.test(p)) out.add(p);
        return out;
    }

    /** Adds a joining player to the level's players and entities. */
    public void addPlayer(ServerPlayer player) {
        if (players.contains(player)) return;
        players.add(player);
        chunkSource.loadAround(player);
        entities.put(player.m_20148_(), player);
        entitiesById.put(player.m_19879_(), player);
        track(player);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(player, this));
        player.onAddedToWorld();
    }

    public void m_8834_(ServerPlayer player) { addPlayer(player); } // addNewPlayer

    public void m_143261_(ServerPlayer player, Entity.RemovalReason reason) { // removePlayerImmediately
        removePlayer(player);
        player.m_142687_(reason);
    }

    public void removePlayer(ServerPlayer player) {
        if (!players.remove(player)) return;
        entities.remove(player.m_20148_());
        entitiesById.remove(player.m_19879_());
        untrack(player);
        player.onRemovedFromWorld();
    }

    public Entity m_8791_(UUID id) { // getEntity
        Entity e = entities.get(id);
        return e == null || e.m_213877_() ? null : e;
    }

    public Entity getEntity(UUID id) { return m_8791_(id); }

    public <T extends Entity> List<T> m_142425_(EntityTypeTest<Entity, T> type, AABB box, Predicate<? super T> filter) { // getEntities
        List<T> out = new ArrayList<>();
        for (Entity e : m_6249_(null, box, x -> true)) {
            T t = type.m_141992_(e);
            if (t != null && filter.test(t)) out.add(t);
        }
        return out;
    }

    public boolean m_143340_(BlockPos pos) { return m_46749_(pos); } // isPositionEntityTicking

    /** Collision boxes of entities that others collide with (boats, shulkers...), inside the box. */
    public List<VoxelShape> m_183134_(Entity entity, AABB box) { // getEntityCollisions
        List<VoxelShape> out = new ArrayList<>();
        for (Entity e : m_6249_(entity, box.m_82400_(1.0E-7), x -> x.m_5829_()))
            out.add(Shapes.m_83064_(e.m_20191_()));
        return out;
    }

    /** Whether the player may change the block (spawn protection is off on this server). */
    public boolean m_7966_(net.minecraft.world.entity.player.Player player, BlockPos pos) { // mayInteract
        return m_6857_().m_61937_(pos);
    }

    // ---- particles draw nothing

    public <T extends ParticleOptions> int m_8767_(T p, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { // sendParticles
        // Sends nothing and returns 0, unlike Minecraft, which sends the particles to each player
        // in range and returns how many received them.
        return 0;
    }

    public <T extends ParticleOptions> int sendParticles(T p, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return 0;
    }

    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T p, boolean force, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { // sendParticles
        // Always false, unlike Minecraft, which returns whether the particles were sent to that
        // player.
        return false;
    }

    // ---- scheduled block ticks

    @Override
    public void m_186460_(BlockPos pos, Block block, int delay) { // scheduleTick
        ScheduledTick t = new ScheduledTick(pos.m_7949_(), block, gameTime + Math.max(1, delay), tickOrder++);
        if (blockTickSet.add(t)) blockTicks.add(t);
    }

    private void runBlockTicks() {
        // Runs every due tick in one pass with no limit, unlike Minecraft, which caps the
        // scheduled block ticks run in one game tick at 65536 and leaves the rest for later.
        while (!blockTicks.isEmpty() && blockTicks.peek().time <= gameTime) {
            ScheduledTick t = blockTicks.poll();
            blockTickSet.remove(t);
            if (!m_46749_(t.pos)) continue;
            BlockState state = m_8055_(t.pos);
            if (state.m_60734_() == t.block) t.block.m_213897_(state, this, t.pos, random);
        }
    }

    // ---- weather

    public void m_8606_(int clearTime, int weatherTime, boolean rain, boolean thunder) { // setWeatherParameters
        clearWeatherTime = clearTime;
        rainTime = weatherTime;
        thunderTime = weatherTime;
        raining = rain;
        thundering = thunder;
    }

    private void tickWeather() {
        if (m_46469_().m_46207_(GameRules.f_46150_)) {
            if (clearWeatherTime > 0) {
                clearWeatherTime--;
                raining = thundering = false;
            } else {
                if (--thunderTime <= 0) {
                    thundering = !thundering;
                    thunderTime = thundering ? 3600 + random.m_188503_(12000) : 12000 + random.m_188503_(168000);
                }
                if (--rainTime <= 0) {
                    raining = !raining;
                    rainTime = raining ? 12000 + random.m_188503_(12000) : 12000 + random.m_188503_(168000);
                }
            }
        }
        rainLevel = Math.max(0, Math.min(1, rainLevel + (raining ? 0.01F : -0.01F)));
        thunderLevel = Math.max(0, Math.min(1, thunderLevel + (thundering ? 0.01F : -0.01F)));
    }

    // ---- ticking

    /** One game tick: weather, time, scheduled and random block ticks, block entities, entities, chunk unloading. */
    public void m_8793_(BooleanSupplier hasTime) { // tick
        // The hasTime argument is ignored; Minecraft passes it on to the chunk source's tick.
        tickWeather();
        gameTime++;
        if (m_46469_().m_46207_(GameRules.f_46140_)) dayTime++;
        runBlockTicks();
        int speed = m_46469_().m_46215_(GameRules.f_46143_);
        List<LevelChunk> chunks = chunkSource.loadedChunks();
        for (LevelChunk chunk : chunks) chunk.randomTick(this, speed);
        for (LevelChunk chunk : chunks) if (chunk.isLoaded()) chunk.tickBlockEntities();
        retrackAll();
        for (Entity e : allEntities()) {
            if (e.m_213877_() || !m_7232_(e.m_146902_().f_45578_, e.m_146902_().f_45579_)) continue;
            tickEntity(e);
            track(e);
        }
        purgeRemoved();
        // Revives the same player object in place once 20 death ticks have passed, unlike
        // Minecraft, which waits for the client to ask for a respawn and then replaces the player
        // with a new entity.
        for (ServerPlayer p : new ArrayList<>(players)) if (p.m_21224_() && p.f_20919_ >= 20) respawn(p);
        chunkSource.tick();
    }

    /** A dead player comes back at the spawn with full health. */
    private void respawn(ServerPlayer p) {
        p.m_21153_(p.m_21233_());
        p.f_20919_ = 0;
        p.f_19789_ = 0;
        p.m_20095_();
        p.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
        BlockPos at = safeSpawn();
        p.m_6021_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        p.m_213846_(net.minecraft.network.chat.Component.m_237113_("You died and respawned at the spawn point"));
    }

    public void tick(BooleanSupplier hasTime) { m_8793_(hasTime); }

    private void tickEntity(Entity e) {
        e.f_19854_ = e.m_20185_();
        e.f_19855_ = e.m_20186_();
        e.f_19856_ = e.m_20189_();
        e.f_19859_ = e.m_146908_();
        e.f_19860_ = e.m_146909_();
        e.f_19797_++;
        try {
            if (e instanceof ServerPlayer p) net.minecraftforge.event.ForgeEventFactory.onPlayerPreTick(p);
            e.m_8119_();
            if (e instanceof ServerPlayer p) net.minecraftforge.event.ForgeEventFactory.onPlayerPostTick(p);
        } catch (RuntimeException ex) {
            LOGGER.error("Ticking entity {} failed; it is removed", e, ex);
            if (!(e instanceof ServerPlayer)) e.m_146870_();
        }
    }

    // ---- saving

    private Path levelFile() {
        return folder == null ? null : folder.resolve("level_data.dat");
    }

    private void readLevelData() {
        Path f = levelFile();
        if (f == null || !Files.isRegularFile(f)) return;
        try (InputStream in = Files.newInputStream(f)) {
            CompoundTag tag = NbtIo.m_128939_(in);
            gameTime = tag.m_128454_("Time");
            dayTime = tag.m_128454_("DayTime");
            raining = tag.m_128471_("raining");
            thundering = tag.m_128471_("thundering");
            rainLevel = raining ? 1 : 0;
            thunderLevel = thundering ? 1 : 0;
            rainTime = tag.m_128451_("rainTime");
            thunderTime = tag.m_128451_("thunderTime");
            clearWeatherTime = tag.m_128451_("clearWeatherTime");
            spawn = new BlockPos(tag.m_128451_("SpawnX"), tag.m_128451_("SpawnY"), tag.m_128451_("SpawnZ"));
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Could not read {}", f, e);
        }
    }

    /** Adds the entities saved with the level (players are saved on their own). */
    public void loadEntities() {
        Path f = folder == null ? null : folder.resolve("entities.dat");
        if (f == null || !Files.isRegularFile(f)) return;
        try (InputStream in = Files.newInputStream(f)) {
            ListTag list = NbtIo.m_128939_(in).m_128437_("Entities", 10);
            for (int i = 0; i < list.size(); i++) EntityType.m_20642_(list.m_128728_(i), this).ifPresent(this::m_7967_);
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Could not read {}", f, e);
        }
    }

    /** Writes the chunks, the saved data, the entities and the level's time, weather and spawn. */
    public void save() {
        chunkSource.m_8419_(true);
        dataStorage.m_78151_();
        Path f = levelFile();
        if (f == null) return;
        ListTag list = new ListTag();
        for (Entity e : allEntities()) {
            CompoundTag et = new CompoundTag();
            if (!(e instanceof ServerPlayer) && !e.m_213877_() && e.m_20086_(et)) list.add(et);
        }
        CompoundTag entitiesTag = new CompoundTag();
        entitiesTag.m_128365_("Entities", list);
        write(folder.resolve("entities.dat"), entitiesTag);
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("Time", gameTime);
        tag.m_128356_("DayTime", dayTime);
        tag.m_128379_("raining", raining);
        tag.m_128379_("thundering", thundering);
        tag.m_128405_("rainTime", rainTime);
        tag.m_128405_("thunderTime", thunderTime);
        tag.m_128405_("clearWeatherTime", clearWeatherTime);
        tag.m_128405_("SpawnX", spawn.m_123341_());
        tag.m_128405_("SpawnY", spawn.m_123342_());
        tag.m_128405_("SpawnZ", spawn.m_123343_());
        write(f, tag);
    }

    private static void write(Path f, CompoundTag tag) {
        try {
            Files.createDirectories(f.getParent());
            try (OutputStream out = Files.newOutputStream(f)) {
                NbtIo.m_128947_(tag, out);
            }
        } catch (IOException e) {
            LOGGER.error("Could not write {}", f, e);
        }
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension.m_135782_() + "]";
    }
}
