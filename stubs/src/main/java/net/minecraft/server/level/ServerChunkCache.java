// Stand-in for Minecraft 1.20.1's ServerChunkCache: loads chunks from the world folder or generates them flat,
// keeps them while players or recent use need them, unloads (saving) the rest.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.storage.ChunkStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;

public class ServerChunkCache extends ChunkSource {
    /** Chunks unused this many ticks, outside every player's view and not forced, are unloaded (with a world folder). */
    public static final int KEEP_TICKS = 600;
    public static final int SURFACE_Y = 63;

    private final ServerLevel level;
    public final ChunkMap f_8325_; // chunkMap
    private final ThreadedLevelLightEngine light;
    private final ChunkStorage storage;
    private final Long2ObjectOpenHashMap<LevelChunk> loaded = new Long2ObjectOpenHashMap<>();
    private final LongOpenHashSet forced = new LongOpenHashSet();
    private long lastKey = Long.MIN_VALUE;
    private LevelChunk lastChunk;

    public ServerChunkCache(ServerLevel level, ChunkStorage storage) {
        this.level = level;
        this.f_8325_ = new ChunkMap(level);
        this.light = new ThreadedLevelLightEngine(level);
        this.storage = storage;
    }

    @Override
    public LevelChunk m_62227_(int x, int z, boolean load) { // getChunk
        long key = ChunkPos.m_45589_(x, z);
        LevelChunk chunk = key == lastKey ? lastChunk : loaded.get(key);
        if (chunk == null) {
            if (!load) return null;
            chunk = load(x, z, key);
        }
        lastKey = key;
        lastChunk = chunk;
        chunk.lastAccess = level.m_46467_();
        return chunk;
    }

    @Override
    public LevelChunk m_7131_(int x, int z) { // getChunkNow
        return m_62227_(x, z, false);
    }

    private LevelChunk load(int x, int z, long key) {
        ChunkPos pos = new ChunkPos(x, z);
        LevelChunk chunk = storage == null ? null : storage.read(level, pos);
        boolean fresh = chunk == null;
        if (fresh) chunk = generate(pos);
        chunk.m_284190_();
        chunk.lastAccess = level.m_46467_();
        loaded.put(key, chunk);
        chunk.setLoaded(true);
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, fresh));
        return chunk;
    }

    /** The flat overworld: bedrock at the bottom, stone, three dirt, grass on top at SURFACE_Y. */
    private LevelChunk generate(ChunkPos pos) {
        // Builds the same flat terrain whatever the seed or dimension, unlike Minecraft, which
        // runs the level's own chunk generator.
        LevelChunk chunk = new LevelChunk(level, pos);
        BlockState stone = Blocks.f_50069_.m_49966_();
        int min = level.m_141937_();
        for (int i = 0; i < chunk.m_7103_().length; i++) {
            int top = (chunk.m_151568_(i) << 4) + 15;
            if (top < SURFACE_Y - 3) chunk.fillSection(i, stone);
        }
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        BlockState bedrock = Blocks.f_50752_.m_49966_(), dirt = Blocks.f_50493_.m_49966_(), grass = Blocks.f_50440_.m_49966_();
        for (int z = 0; z < 16; z++)
            for (int x = 0; x < 16; x++) {
                int bx = pos.m_45604_() + x, bz = pos.m_45605_() + z;
                for (int y = min; y <= SURFACE_Y; y++) {
                    BlockState s = y == min ? bedrock : y == SURFACE_Y ? grass : y >= SURFACE_Y - 3 ? dirt : stone;
                    if (chunk.localState(x, y, z) != s) chunk.m_7103_()[chunk.m_151564_(y)].m_62991_(x, y & 15, z, s, false);
                }
            }
        chunk.m_8092_(false);
        return chunk;
    }

    @Override
    public boolean m_5563_(int x, int z) { // hasChunk
        return loaded.containsKey(ChunkPos.m_45589_(x, z));
    }

    @Override
    public ThreadedLevelLightEngine m_7827_() { return light; } // getLightEngine

    @Override
    public int m_6707_() { return loaded.size(); } // getLoadedChunksCount

    /**
     * Does nothing in this stub, unlike Minecraft, which marks the block so the change is sent to
     * the clients that track its chunk.
     */
    public void m_8450_(BlockPos pos) { // blockChanged
    }

    public void m_6692_(ChunkPos pos, boolean add) { // updateChunkForced
        // Loads the chunk at once and keeps it from unloading while forced, unlike Minecraft,
        // which adds a forced ticket to the distance manager and brings the chunk in over later
        // ticks.
        if (add) {
            forced.add(pos.m_45588_());
            m_62227_(pos.f_45578_, pos.f_45579_, true);
        } else forced.remove(pos.m_45588_());
    }

    public List<LevelChunk> loadedChunks() {
        return new ArrayList<>(loaded.values());
    }

    /** Loads the chunks in view of the players. */
    public void loadAround(ServerPlayer player) {
        ChunkPos at = new ChunkPos(player.m_20183_());
        int r = ChunkMap.VIEW_DISTANCE;
        for (int x = at.f_45578_ - r; x <= at.f_45578_ + r; x++)
            for (int z = at.f_45579_ - r; z <= at.f_45579_ + r; z++) m_62227_(x, z, true);
    }

    /** Keeps the chunks around players loaded and unloads chunks nobody needs any more. */
    public void tick() {
        if (level.m_46467_() % 10 == 0) for (ServerPlayer p : level.m_6907_()) loadAround(p);
        if (level.m_46467_() % 20 != 0 || storage == null) return; // nothing to keep unloaded chunks in
        List<ChunkPos> near = new ArrayList<>();
        for (ServerPlayer p : level.m_6907_()) near.add(new ChunkPos(p.m_20183_()));
        long now = level.m_46467_();
        for (LevelChunk chunk : loadedChunks()) {
            ChunkPos cp = chunk.m_7697_();
            if (now - chunk.lastAccess < KEEP_TICKS || forced.contains(cp.m_45588_())) continue;
            boolean seen = false;
            for (ChunkPos p : near)
                if (Math.max(Math.abs(p.f_45578_ - cp.f_45578_), Math.abs(p.f_45579_ - cp.f_45579_)) <= ChunkMap.VIEW_DISTANCE) { seen = true; break; }
            if (!seen) unload(chunk);
        }
    }

    private void unload(LevelChunk chunk) {
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Unload(chunk));
        save(chunk);
        chunk.unloadBlockEntities();
        chunk.setLoaded(false);
        loaded.remove(chunk.m_7697_().m_45588_());
        lastKey = Long.MIN_VALUE;
        lastChunk = null;
    }

    private void save(LevelChunk chunk) {
        if (storage != null && chunk.m_6344_()) {
            storage.write(chunk);
            chunk.m_8092_(false);
        }
    }

    /** Writes every changed loaded chunk to the world folder. */
    public void m_8419_(boolean flush) { // save
        // The flush argument is ignored here; Minecraft uses it to save every chunk and wait for
        // the writes to finish.
        for (LevelChunk chunk : loaded.values()) save(chunk);
    }

    @Override
    public void close() {
        m_8419_(true);
    }
}
