// Stand-in for Minecraft 1.20.1's Level: block, entity and chunk storage for the mod's code.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld")); // OVERWORLD
    public static final int MIN_Y = -64, HEIGHT = 384;

    public final RandomSource f_46441_; // random
    public final RandomSource random;
    public final boolean f_46443_; // isClientSide
    public final boolean isClientSide;
    protected final ResourceKey<Level> dimension;
    protected final WorldBorder border = new WorldBorder();
    protected final Map<UUID, Entity> entities = new LinkedHashMap<>();
    protected final Int2ObjectOpenHashMap<Entity> entitiesById = new Int2ObjectOpenHashMap<>();
    /** Entities by the chunk column they stand in, refreshed when they are added, tick, and at each level tick. */
    private final Long2ObjectOpenHashMap<List<Entity>> columns = new Long2ObjectOpenHashMap<>();
    private final Map<Entity, Long> columnOf = new IdentityHashMap<>();
    /** How far a box reaches sideways from its entity's position (widest seen), plus how far an entity may have moved
     *  since its column was last refreshed. */
    private double boxReach = 2.0;
    private static final double STALE_MOVE = 16.0;
    protected long gameTime, dayTime;
    protected float rainLevel, thunderLevel;
    protected boolean raining, thundering;
    private DamageSources damageSources;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, long seed) {
        this.dimension = dimension;
        this.f_46443_ = this.isClientSide = clientSide;
        this.f_46441_ = this.random = RandomSource.m_216335_(seed);
    }

    public abstract ChunkSource m_7726_(); // getChunkSource

    public abstract RegistryAccess m_9598_(); // registryAccess

    public abstract GameRules m_46469_(); // getGameRules

    public MinecraftServer m_7654_() { return null; } // getServer

    public MinecraftServer getServer() { return m_7654_(); }

    public RecipeManager m_7465_() { // getRecipeManager
        MinecraftServer s = m_7654_();
        return s == null ? null : s.m_129894_();
    }

    public ResourceKey<Level> m_46472_() { return dimension; } // dimension

    public ResourceKey<Level> dimension() { return dimension; }

    @Override
    public boolean m_5776_() { return isClientSide; } // isClientSide

    @Override
    public RandomSource m_213780_() { return random; } // getRandom

    public DamageSources m_269111_() { // damageSources
        if (damageSources == null) damageSources = new DamageSources(m_9598_());
        return damageSources;
    }

    public DamageSources damageSources() { return m_269111_(); }

    public WorldBorder m_6857_() { return border; } // getWorldBorder

    public <T> HolderGetter<T> m_246945_(ResourceKey<? extends Registry<? extends T>> key) { // holderLookup
        @SuppressWarnings("unchecked")
        Registry<T> reg = (Registry<T>) m_9598_().m_175515_((ResourceKey) key);
        return reg.m_255303_();
    }

    // ---- heights and chunks

    @Override
    public int m_141928_() { return HEIGHT; } // getHeight

    @Override
    public int m_141937_() { return MIN_Y; } // getMinBuildHeight

    public LevelChunk m_6325_(int chunkX, int chunkZ) { // getChunk
        return m_7726_().m_62227_(chunkX, chunkZ, true);
    }

    public LevelChunk m_46745_(BlockPos pos) { // getChunkAt
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    @Override
    public boolean m_7232_(int chunkX, int chunkZ) { // hasChunk
        return m_7726_().m_5563_(chunkX, chunkZ);
    }

    public boolean m_46749_(BlockPos pos) { // isLoaded
        return !m_151562_(pos.m_123342_()) && m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    public boolean isLoaded(BlockPos pos) { return m_46749_(pos); }

    public boolean m_46739_(BlockPos pos) { // isInWorldBounds
        // The world border is checked here, while vanilla checks only the fixed horizontal limit
        // of 30,000,000 blocks.
        return !m_151562_(pos.m_123342_()) && border.m_61937_(pos);
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) { // getHeight
        // There is no loaded-chunk check here, while vanilla returns the minimum build height when
        // the chunk is not loaded.
        return m_6325_(x >> 4, z >> 4).m_5885_(type, x & 15, z & 15) + 1;
    }

    // ---- blocks

    @Override
    public BlockState m_8055_(BlockPos pos) { // getBlockState
        // Vanilla returns void air, not plain air, above or below the build height.
        if (m_151562_(pos.m_123342_())) return Blocks.f_50016_.m_49966_();
        return m_46745_(pos).m_8055_(pos);
    }

    @Override
    public FluidState m_6425_(BlockPos pos) { // getFluidState
        return m_8055_(pos).m_60819_();
    }

    public FluidState getFluidState(BlockPos pos) { return m_6425_(pos); }

    @Override
    public BlockEntity m_7702_(BlockPos pos) { // getBlockEntity
        if (m_151562_(pos.m_123342_())) return null;
        return m_46745_(pos).m_7702_(pos);
    }

    public void m_46747_(BlockPos pos) { // removeBlockEntity
        if (!m_151562_(pos.m_123342_())) m_46745_(pos).m_8114_(pos);
    }

    /** Flags: 1 notify neighbours, 2 send to clients (both usual), 16 no neighbour shape updates, 64 moving. */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) { // setBlock
        if (m_151562_(pos.m_123342_())) return false;
        pos = pos.m_7949_();
        LevelChunk chunk = m_46745_(pos);
        BlockState old = chunk.m_6978_(pos, state, (flags & 64) != 0);
        if (old == null) return false;
        BlockState now = chunk.m_8055_(pos);
        // Neighbour shape updates never run here, whatever flag 16 says, and neither does
        // vanilla's comparator output update for blocks with an analog signal.
        if (now == state) {
            if ((flags & 2) != 0) m_7260_(pos, old, state, flags);
            if ((flags & 1) != 0) m_46672_(pos, old.m_60734_());
        }
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) { // setBlockAndUpdate
        return m_7731_(pos, state, 3);
    }

    @Override
    public boolean m_7471_(BlockPos pos, boolean isMoving) { // removeBlock
        return m_7731_(pos, m_6425_(pos).m_76188_(), 3 | (isMoving ? 64 : 0));
    }

    @Override
    public boolean m_46961_(BlockPos pos, boolean drop) { // destroyBlock
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop) Block.dropResources(state, this, pos, m_7702_(pos), null, ItemStack.f_41583_, 0);
        return m_7731_(pos, state.m_60819_().m_76188_(), 3);
    }

    /** Tells the six neighbours that the block at pos changed. */
    public void m_46672_(BlockPos pos, Block changed) { // updateNeighborsAt
        if (isClientSide) return;
        // Neighbours are visited in Direction order (down, up, north, south, west, east), not in
        // vanilla's order of west, east, down, up, north, south.
        for (Direction d : Direction.values()) {
            BlockPos n = pos.m_121945_(d);
            if (!m_46749_(n)) continue;
            BlockState s = m_8055_(n);
            if (!s.m_60795_()) s.m_60734_().m_6861_(s, this, n, changed, pos, false);
        }
    }

    public void m_46717_(BlockPos pos, Block block) { // updateNeighbourForOutputSignal
        // This is a plain six-neighbour update here, while vanilla looks only sideways and passes
        // the change one block further through a solid block to reach comparators.
        m_46672_(pos, block);
    }

    /**
     * Does nothing here, while a vanilla server sends the change to watching clients and updates
     * mob paths.
     */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) { // sendBlockUpdated
    }

    public void m_46796_(int type, BlockPos pos, int data) { // levelEvent
    }

    public void m_7605_(Entity entity, byte event) { // broadcastEntityEvent
    }

    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) { // explode
        return m_255391_(source, x, y, z, radius, false, interaction);
    }

    /** A plain explosion: breaks blocks (unless NONE, or MOB without mobGriefing) and hurts entities around. */
    public Explosion m_255391_(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) { // explode
        boolean breaks = interaction == ExplosionInteraction.BLOCK || interaction == ExplosionInteraction.TNT
                || interaction == ExplosionInteraction.MOB && m_46469_().m_46207_(GameRules.f_46132_);
        Explosion.BlockInteraction blocks = !breaks ? Explosion.BlockInteraction.KEEP
                : interaction == ExplosionInteraction.TNT ? Explosion.BlockInteraction.DESTROY : Explosion.BlockInteraction.DESTROY_WITH_DECAY;
        // No Forge explosion events are posted, so listeners cannot cancel the blast or edit what
        // it hits.
        Explosion e = new Explosion(this, source, x, y, z, radius, fire, blocks);
        e.m_46061_();
        e.m_46075_(true);
        return e;
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    // ---- light and sky

    @Override
    public int m_7445_() { // getSkyDarken
        double t = ((dayTime % 24000L) + 24000L) % 24000L / 24000.0;
        double sun = Math.cos((t - 0.25) * Math.PI * 2) * 0.5 + 0.5; // 1 at noon, 0 at midnight
        double dark = 1.0 - Math.min(1.0, Math.max(0.0, sun * 2.0 - 0.5));
        dark = 1.0 - (1.0 - dark) * (1.0 - rainLevel * 0.3125) * (1.0 - thunderLevel * 0.3125);
        return (int) (dark * 11.0);
    }

    public boolean m_45527_(BlockPos pos) { // canSeeSky
        // Uses the motion-blocking heightmap where vanilla needs full sky light, so a glass roof
        // hides the sky here.
        return pos.m_123342_() >= m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_());
    }

    public int m_45517_(LightLayer layer, BlockPos pos) { // getBrightness
        if (layer == LightLayer.SKY) {
            int y = pos.m_123342_(), best = 0;
            // Sky light is estimated from heightmaps as 15 less the sideways Manhattan distance to
            // the nearest column open above y (12 if the nearest one is three blocks east), while
            // vanilla uses its light engine.
            for (int r = 0; r < 15 && best < 15 - r; r++)
                for (int dx = -r; dx <= r; dx++) {
                    int dz = r - Math.abs(dx);
                    if (y >= m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_() + dx, pos.m_123343_() + dz)
                            || y >= m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_() + dx, pos.m_123343_() - dz)) {
                        best = 15 - r;
                        break;
                    }
                }
            return best;
        }
        int best = 0;
        int cx = pos.m_123341_() >> 4, cz = pos.m_123343_() >> 4;
        for (int x = cx - 1; x <= cx + 1; x++)
            for (int z = cz - 1; z <= cz + 1; z++)
                if (m_7232_(x, z)) best = Math.max(best, m_6325_(x, z).blockLightAt(pos));
        return best;
    }

    public int m_46803_(BlockPos pos) { // getMaxLocalRawBrightness
        return Math.max(m_45517_(LightLayer.SKY, pos) - m_7445_(), m_45517_(LightLayer.BLOCK, pos));
    }

    // ---- time and weather

    public long m_46467_() { return gameTime; } // getGameTime

    public long getGameTime() { return gameTime; }

    public long m_46468_() { return dayTime; } // getDayTime

    public void m_8615_(long time) { dayTime = time; } // setDayTime

    /** Fraction of the day cycle, 0 at noon, 0.5 at midnight. */
    public float m_46942_(float partial) { // getTimeOfDay
        double t = (((dayTime % 24000L) + 24000L) % 24000L + partial) / 24000.0 - 0.25;
        return (float) (t - Math.floor(t));
    }

    public float m_46490_(float partial) { // getSunAngle
        return m_46942_(partial) * (float) (Math.PI * 2);
    }

    public boolean m_46461_() { return m_7445_() < 4; } // isDay

    public boolean m_46462_() { return !m_46461_(); } // isNight

    public boolean m_46471_() { return rainLevel > 0.2; } // isRaining

    /**
     * Vanilla's thunder level is already multiplied by the rain level and must itself exceed 0.9,
     * while here thunder over 0.9 with rain over 0.2 is enough.
     */
    public boolean m_46470_() { return thunderLevel > 0.9 && m_46471_(); } // isThundering

    /**
     * The partial tick is ignored, with no blend from last tick's level as in vanilla.
     */
    public float m_46722_(float partial) { return rainLevel; } // getRainLevel

    public float m_46661_(float partial) { return thunderLevel; } // getThunderLevel

    public boolean m_46758_(BlockPos pos) { // isRainingAt
        // There is no biome check here, while vanilla also needs the biome at pos to have rain
        // rather than snow or nothing.
        return m_46471_() && m_45527_(pos)
                && m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_()) <= pos.m_123342_();
    }

    // ---- entities

    @Override
    public boolean m_7967_(Entity entity) { // addFreshEntity
        if (isClientSide || entities.containsKey(entity.m_20148_())) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.put(entity.m_20148_(), entity);
        entitiesById.put(entity.m_19879_(), entity);
        track(entity);
        m_46745_(entity.m_20183_());
        entity.onAddedToWorld();
        return true;
    }

    /** Files the entity under the chunk column it now stands in. */
    protected void track(Entity e) {
        double x = e.m_20185_(), z = e.m_20189_();
        AABB b = e.m_20191_();
        boxReach = Math.max(boxReach, Math.max(Math.max(b.f_82291_ - x, x - b.f_82288_), Math.max(b.f_82293_ - z, z - b.f_82290_)));
        long key = ChunkPos.m_45589_(((int) Math.floor(x)) >> 4, ((int) Math.floor(z)) >> 4);
        Long old = columnOf.put(e, key);
        if (old != null && old == key) return;
        if (old != null) untrackFrom(e, old);
        columns.computeIfAbsent(key, k -> new ArrayList<>()).add(e);
    }

    protected void untrack(Entity e) {
        Long old = columnOf.remove(e);
        if (old != null) untrackFrom(e, old);
    }

    private void untrackFrom(Entity e, long key) {
        List<Entity> list = columns.get(key);
        if (list == null) return;
        list.remove(e);
        if (list.isEmpty()) columns.remove(key);
    }

    /** Re-files every entity (after code outside the entities' own ticks may have moved them). */
    protected void retrackAll() {
        for (Entity e : entities.values()) track(e);
    }

    /** Drops entities marked removed. */
    protected void purgeRemoved() {
        entities.values().removeIf(e -> {
            if (!e.m_213877_()) return false;
            entitiesById.remove(e.m_19879_());
            untrack(e);
            e.onRemovedFromWorld();
            return true;
        });
    }

    public Entity m_6815_(int id) { // getEntity
        Entity e = entitiesById.get(id);
        return e == null || e.m_213877_() ? null : e;
    }

    public Iterable<Entity> allEntities() {
        return new ArrayList<>(entities.values());
    }

    @Override
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) { // getEntities
        List<Entity> out = new ArrayList<>();
        double pad = boxReach + STALE_MOVE;
        int x0 = ((int) Math.floor(box.f_82288_ - pad)) >> 4, x1 = ((int) Math.floor(box.f_82291_ + pad)) >> 4;
        int z0 = ((int) Math.floor(box.f_82290_ - pad)) >> 4, z1 = ((int) Math.floor(box.f_82293_ + pad)) >> 4;
        if ((long) (x1 - x0 + 1) * (z1 - z0 + 1) > columns.size()) {
            for (List<Entity> list : columns.values()) collect(list, except, box, filter, out);
        } else {
            for (int cx = x0; cx <= x1; cx++)
                for (int cz = z0; cz <= z1; cz++) {
                    List<Entity> list = columns.get(ChunkPos.m_45589_(cx, cz));
                    if (list != null) collect(list, except, box, filter, out);
                }
        }
        return out;
    }

    /** Players are looked up among the level's players only. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) { // getEntitiesOfClass
        if (!Player.class.isAssignableFrom(type)) return LevelAccessor.super.m_6443_(type, box, filter);
        List<T> out = new ArrayList<>();
        for (Player p : m_6907_())
            if (type.isInstance(p) && !p.m_213877_() && p.m_20191_().m_82381_(box) && filter.test((T) p)) out.add((T) p);
        return out;
    }

    private static void collect(List<Entity> list, Entity except, AABB box, Predicate<? super Entity> filter, List<Entity> out) {
        for (int i = 0; i < list.size(); i++) {
            Entity e = list.get(i);
            // Parts of multipart entities such as the ender dragon are not returned here, unlike
            // vanilla.
            if (e != except && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(e)) out.add(e);
        }
    }

    @Override
    public abstract List<? extends Player> m_6907_(); // players

    // ---- effects that draw or play nothing

    public void m_7106_(ParticleOptions p, double x, double y, double z, double dx, double dy, double dz) { // addParticle
    }

    public void m_6485_(ParticleOptions p, boolean force, double x, double y, double z, double dx, double dy, double dz) { // addAlwaysVisibleParticle
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { // playSound
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { // playSound
    }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(player, x, y, z, sound, source, volume, pitch);
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) { // playLocalSound
    }

    @Override
    public void close() {
    }
}
