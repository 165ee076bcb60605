// Stand-in for Minecraft 1.20.1's LevelChunk: a loaded chunk with blocks, block entities and capabilities.
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, Runnable> tickers = new LinkedHashMap<>();
    private final LongOpenHashSet lights = new LongOpenHashSet();
    private final LongOpenHashSet pois = new LongOpenHashSet();
    private final Map<ResourceLocation, ICapabilityProvider> capabilities = new HashMap<>();
    private boolean loaded;
    public long lastAccess;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        this.level = level;
        AttachCapabilitiesEvent<LevelChunk> event = new AttachCapabilitiesEvent<>(LevelChunk.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        capabilities.putAll(event.getCapabilities());
    }

    public Level m_62953_() { return level; } // getLevel

    public Level getLevel() { return level; }

    public boolean isLoaded() { return loaded; }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
        if (loaded) for (BlockEntity be : new ArrayList<>(blockEntities.values())) be.onLoad();
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return getCapability(cap, null);
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        for (ICapabilityProvider p : capabilities.values()) {
            LazyOptional<T> r = p.getCapability(cap, side);
            if (r.resolve().isPresent()) return r;
        }
        return LazyOptional.empty();
    }

    public Map<ResourceLocation, ICapabilityProvider> capabilities() { return capabilities; }

    /** Replaces a whole section with one state (world generation). */
    public void fillSection(int index, BlockState state) {
        sections[index] = new LevelChunkSection(state);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) { // getBlockState
        return localState(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    /** Writes a state, keeps heightmaps, light sources and block entities; null if nothing changed. */
    @Override
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean moving) { // setBlockState
        int y = pos.m_123342_();
        if (m_151562_(y)) return null;
        LevelChunkSection section = sections[m_151564_(y)];
        BlockState old = section.m_62991_(pos.m_123341_() & 15, y & 15, pos.m_123343_() & 15, state, false);
        if (old == state) return null;
        pos = pos.m_7949_();
        for (Heightmap h : heightmaps.values()) h.m_64249_(pos.m_123341_(), y, pos.m_123343_(), state);
        refreshLightSource(pos);
        if (PoiTypes.m_218075_(state).isPresent()) pois.add(pos.m_121878_());
        else pois.remove(pos.m_121878_());
        Block oldBlock = old.m_60734_(), newBlock = state.m_60734_();
        boolean server = !level.f_46443_;
        // Minecraft calls onRemove on the server for every state change and leaves the same-block
        // check to each block. This stub calls it only when the block changes or loses its block
        // entity.
        if (server && (oldBlock != newBlock || (old.m_155947_() && !state.m_155947_()))) {
            oldBlock.m_6810_(old, level, pos, state, moving);
        }
        if (old.m_155947_() && (oldBlock != newBlock || !state.m_155947_())) m_8114_(pos);
        // Here the exact new state must still stand. Minecraft only checks that the same block is
        // still there.
        if (section.m_62982_(pos.m_123341_() & 15, y & 15, pos.m_123343_() & 15) != state) return null;
        if (state.m_155947_()) {
            BlockEntity be = blockEntities.get(pos);
            if (be == null) createBlockEntity(pos, state);
            else {
                be.m_155250_(state);
                registerTicker(be, state);
            }
        }
        // Minecraft calls onPlace on the server for every state change. This stub calls it only
        // when the block changes.
        if (server && oldBlock != newBlock) newBlock.m_6807_(state, level, pos, old, moving);
        unsaved = true;
        return old;
    }

    private BlockEntity createBlockEntity(BlockPos pos, BlockState state) {
        if (!(state.m_60734_() instanceof EntityBlock eb)) return null;
        BlockEntity be = eb.m_142194_(pos, state);
        if (be != null) m_142169_(be);
        return be;
    }

    /** Adds a block entity at its position (replacing any there). */
    public void m_142169_(BlockEntity be) { // addAndRegisterBlockEntity
        BlockPos pos = be.m_58899_().m_7949_();
        BlockEntity old = blockEntities.put(pos, be);
        if (old != null && old != be) old.m_7651_();
        be.m_142339_(level);
        registerTicker(be, be.m_58900_());
        if (loaded) be.onLoad();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void registerTicker(BlockEntity be, BlockState state) {
        BlockPos pos = be.m_58899_().m_7949_();
        tickers.remove(pos);
        if (!(state.m_60734_() instanceof EntityBlock eb)) return;
        BlockEntityTicker ticker = eb.m_142354_(level, state, be.m_58903_());
        if (ticker == null) return;
        tickers.put(pos, () -> {
            if (!be.m_58901_()) ticker.m_155252_(level, pos, be.m_58900_(), be);
        });
    }

    public BlockEntity m_7702_(BlockPos pos) { // getBlockEntity
        BlockEntity be = blockEntities.get(pos);
        if (be != null && be.m_58901_()) {
            blockEntities.remove(pos);
            tickers.remove(pos);
            be = null;
        }
        if (be == null && !level.f_46443_) {
            BlockState state = m_8055_(pos);
            if (state.m_155947_()) be = createBlockEntity(pos.m_7949_(), state);
        }
        return be;
    }

    public Map<BlockPos, BlockEntity> m_62954_() { return blockEntities; } // getBlockEntities

    public void m_8114_(BlockPos pos) { // removeBlockEntity
        BlockEntity be = blockEntities.remove(pos);
        tickers.remove(pos);
        if (be != null) be.m_7651_();
    }

    public void tickBlockEntities() {
        for (Runnable r : new ArrayList<>(tickers.values())) r.run();
    }

    /** Drops the chunk's block entities from the world (on unload). */
    public void unloadBlockEntities() {
        // Only the tickers go; the block entities stay in the map and are not marked removed.
        // Minecraft marks each one removed and clears them on unload.
        tickers.clear();
    }

    // ---- light sources (block light is computed from them when read)

    public void refreshLightSource(BlockPos pos) {
        if (m_8055_(pos).m_60791_() > 0) lights.add(pos.m_121878_());
        else lights.remove(pos.m_121878_());
    }

    /** Rescans the chunk for light-emitting blocks. */
    public void m_284190_() { // initializeLightSources
        lights.clear();
        pois.clear();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int i = 0; i < sections.length; i++) {
            LevelChunkSection s = sections[i];
            if (s.m_188008_()) continue;
            BlockState u = s.uniform();
            if (u != null && u.m_60791_() == 0 && !PoiTypes.m_218075_(u).isPresent()) continue;
            int baseY = m_151568_(i) << 4;
            for (int y = 0; y < 16; y++)
                for (int z = 0; z < 16; z++)
                    for (int x = 0; x < 16; x++) {
                        BlockState st = s.m_62982_(x, y, z);
                        if (st.m_60795_()) continue;
                        p.m_122178_(chunkPos.m_45604_() + x, baseY + y, chunkPos.m_45605_() + z);
                        if (st.m_60791_() > 0) lights.add(p.m_121878_());
                        if (PoiTypes.m_218075_(st).isPresent()) pois.add(p.m_121878_());
                    }
        }
    }

    /** Strongest block light reaching pos from this chunk's light sources. */
    public int blockLightAt(BlockPos pos) {
        int best = 0;
        var it = lights.iterator();
        while (it.hasNext()) {
            BlockPos src = BlockPos.m_122022_(it.nextLong());
            int d = Math.abs(src.m_123341_() - pos.m_123341_()) + Math.abs(src.m_123342_() - pos.m_123342_())
                    + Math.abs(src.m_123343_() - pos.m_123343_());
            // Light drops by one per block of Manhattan distance from each source in this chunk,
            // passes through solid blocks and never comes from neighbouring chunks. Minecraft
            // floods stored light through non-opaque blocks across chunk borders.
            if (d >= 15) continue;
            int v = m_8055_(src).m_60791_() - d;
            if (v > best) best = v;
        }
        return best;
    }

    public LongOpenHashSet pointsOfInterest() { return pois; }

    /** Picks random positions in sections holding randomly ticking blocks and ticks them. */
    public void randomTick(ServerLevel level, int perSection) {
        if (perSection <= 0) return;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int i = 0; i < sections.length; i++) {
            LevelChunkSection s = sections[i];
            if (!s.m_63014_()) continue;
            int baseY = m_151568_(i) << 4;
            for (int n = 0; n < perSection; n++) {
                int r = level.random.m_188503_(4096);
                int x = r & 15, z = (r >> 4) & 15, y = r >> 8;
                BlockState st = s.m_62982_(x, y, z);
                // Only the block is ticked. Minecraft also random-ticks the fluid state at the
                // chosen position.
                if (st.m_60734_().m_6724_(st)) {
                    p.m_122178_(chunkPos.m_45604_() + x, baseY + y, chunkPos.m_45605_() + z);
                    st.m_60734_().m_213898_(st, level, p.m_7949_(), level.random);
                }
            }
        }
    }
}
