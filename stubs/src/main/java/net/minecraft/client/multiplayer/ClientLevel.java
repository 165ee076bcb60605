// Stand-in for Minecraft 1.20.1's ClientLevel: the client's view of a (server) level, its own copies of the entities
// tracked near the player, block entity client ticks and the blocks' animateTick around the player.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ClientLevel extends Level {
    private final Level source;
    private final List<AbstractClientPlayer> players = new ArrayList<>();
    /** The client's copy of each tracked entity of the shown level, by the shown level's entity. */
    private final Map<Entity, Entity> copies = new IdentityHashMap<>();
    /** Random block positions given an animateTick each tick, within each of two boxes around the player. */
    private static final int ANIMATE_TRIES = 667;

    /** A client view of the given level: its chunks, registries, rules, time and entities. */
    public ClientLevel(Level source) {
        super(source.m_46472_(), true, System.nanoTime());
        this.source = source;
        syncFromSource();
    }

    public Level source() { return source; }

    @Override
    public ChunkSource m_7726_() { return source.m_7726_(); } // getChunkSource

    @Override
    public RegistryAccess m_9598_() { return source.m_9598_(); } // registryAccess

    @Override
    public GameRules m_46469_() { return source.m_46469_(); } // getGameRules

    @Override
    public List<? extends Player> m_6907_() { return players; } // players

    @Override
    public void m_186460_(BlockPos pos, Block block, int delay) { } // scheduleTick (the server schedules ticks)

    private void syncFromSource() {
        gameTime = source.m_46467_();
        dayTime = source.m_46468_();
        rainLevel = source.m_46722_(1.0F);
        thunderLevel = source.m_46661_(1.0F);
    }

    /**
     * One client tick: time and weather follow the shown level; the shown level's entities near the player are
     * tracked into client copies; the client's entities tick (players apart); the block entities of the chunks in
     * view tick with their client tickers; random blocks around the player get their animateTick.
     */
    public void tickClient() {
        syncFromSource();
        Entity viewer = Minecraft.m_91087_().f_91074_;
        for (Entity e : entities.values()) if (!(e instanceof AbstractClientPlayer)) setOldPosAndRot(e);
        if (viewer != null) trackEntities(viewer);
        for (Entity e : new ArrayList<>(entities.values())) {
            if (e instanceof AbstractClientPlayer || e.m_213877_()) continue;
            e.f_19797_++;
            e.m_8119_();
        }
        purgeRemoved();
        retrackAll();
        players.removeIf(Entity::m_213877_);
        if (viewer == null) return;
        tickBlockEntities(viewer.m_20183_());
        animateTicks(viewer.m_20183_());
    }

    private static void setOldPosAndRot(Entity e) {
        e.f_19854_ = e.f_19790_ = e.m_20185_();
        e.f_19855_ = e.f_19791_ = e.m_20186_();
        e.f_19856_ = e.f_19792_ = e.m_20189_();
        e.f_19859_ = e.m_146908_();
        e.f_19860_ = e.m_146909_();
    }

    // ---- entities tracked from the shown level

    /** How far (horizontally, in blocks) the client tracks an entity of the type: its tracking range within the view distance. */
    private static int trackingRange(Entity e) {
        return Math.min(e.m_6095_().m_20681_(), ChunkMap.VIEW_DISTANCE) * 16;
    }

    /**
     * Makes a client copy of each entity of the shown level within tracking range of the viewer (players apart: the
     * local player follows its own), brings each copy's position, rotation, motion and synced data up to its
     * entity's, and removes the copies of entities gone or out of range.
     */
    private void trackEntities(Entity viewer) {
        double x = viewer.m_20185_(), z = viewer.m_20189_(), r = ChunkMap.VIEW_DISTANCE * 16;
        Set<Entity> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Entity s : source.m_6249_(null, new AABB(x - r, -1.0E5, z - r, x + r, 1.0E5, z + r), e -> !(e instanceof Player))) {
            double dx = s.m_20185_() - x, dz = s.m_20189_() - z, range = trackingRange(s);
            if (dx * dx + dz * dz > range * range) continue;
            Entity copy = copies.get(s);
            if (copy == null) {
                copy = s.m_6095_().m_20615_(this);
                if (copy == null) continue;
                copies.put(s, copy);
                spawnCopy(s, copy);
            } else if (!copy.m_213877_()) {
                follow(s, copy);
            }
            seen.add(s);
        }
        copies.entrySet().removeIf(t -> {
            if (seen.contains(t.getKey())) return false;
            t.getValue().m_142467_(Entity.RemovalReason.DISCARDED);
            return true;
        });
    }

    /** A new copy takes its entity's id, uuid, place, motion and synced data, joins the level and takes its active effects. */
    private void spawnCopy(Entity s, Entity copy) {
        copy.m_20234_(s.m_19879_());
        copy.m_20084_(s.m_20148_());
        copy.m_7678_(s.m_20185_(), s.m_20186_(), s.m_20189_(), s.m_146908_(), s.m_146909_());
        copy.m_5616_(s.m_6080_());
        copy.m_20256_(s.m_20184_());
        copy.m_6853_(s.m_20096_());
        copy.f_19804_.m_135356_(s.f_19804_.m_252804_());
        s.f_19804_.m_135378_(); // what changed so far is in the copy already
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(copy, this))) {
            copy.m_142467_(Entity.RemovalReason.DISCARDED);
            return;
        }
        addEntity(copy);
        copy.onAddedToWorld();
        if (s instanceof LivingEntity living && copy instanceof LivingEntity c) // the pairing sends the active effects
            for (MobEffectInstance e : living.m_21220_()) c.m_147215_(new MobEffectInstance(e), null);
    }

    /** An existing copy moves towards its entity's place (as a position update does) and takes its changed data. */
    private static void follow(Entity s, Entity copy) {
        if (!copy.m_20182_().equals(s.m_20182_()) || copy.m_146908_() != s.m_146908_() || copy.m_146909_() != s.m_146909_())
            copy.m_6453_(s.m_20185_(), s.m_20186_(), s.m_20189_(), s.m_146908_(), s.m_146909_(), 3, false);
        copy.m_5616_(s.m_6080_());
        copy.m_20256_(s.m_20184_());
        copy.m_6853_(s.m_20096_());
        copy.f_19804_.m_135356_(s.f_19804_.m_135378_());
    }

    /** Adds an entity that exists only on the client (or a client player). */
    public void addEntity(Entity entity) {
        entity.setLevel(this);
        entities.put(entity.m_20148_(), entity);
        entitiesById.put(entity.m_19879_(), entity);
        track(entity);
        if (entity instanceof AbstractClientPlayer p && !players.contains(p)) players.add(p);
    }

    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity e = entitiesById.get(id);
        if (e == null) return;
        e.m_142467_(reason);
        purgeRemoved();
        players.remove(e);
    }

    // ---- block entities and animateTick

    /** Ticks the block entities of the loaded chunks in view with the tickers their blocks give for a client level. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickBlockEntities(BlockPos at) {
        int r = ChunkMap.VIEW_DISTANCE, cx = at.m_123341_() >> 4, cz = at.m_123343_() >> 4;
        for (int x = cx - r; x <= cx + r; x++)
            for (int z = cz - r; z <= cz + r; z++) {
                LevelChunk chunk = m_7726_().m_7131_(x, z);
                if (chunk == null || !chunk.isLoaded()) continue;
                for (BlockEntity be : List.copyOf(chunk.m_62954_().values())) {
                    BlockState state = be.m_58900_();
                    if (be.m_58901_() || !(state.m_60734_() instanceof EntityBlock eb)) continue;
                    BlockEntityTicker ticker = eb.m_142354_(this, state, be.m_58903_());
                    if (ticker != null) ticker.m_155252_(this, be.m_58899_(), state, be);
                }
            }
    }

    /** Gives random blocks within 16 and within 32 blocks of the player their animateTick (particles, sounds). */
    private void animateTicks(BlockPos at) {
        for (int i = 0; i < ANIMATE_TRIES; i++) {
            animateTickAround(at, 16);
            animateTickAround(at, 32);
        }
    }

    private void animateTickAround(BlockPos at, int r) {
        BlockPos pos = at.m_7918_(f_46441_.m_188503_(2 * r + 1) - r, f_46441_.m_188503_(2 * r + 1) - r, f_46441_.m_188503_(2 * r + 1) - r);
        if (!m_46749_(pos)) return;
        BlockState state = m_8055_(pos);
        if (!state.m_60795_()) state.m_60734_().m_214162_(state, this, pos, f_46441_);
    }

    /** Every entity to draw: the client's own, tracked copies and players included. */
    public List<Entity> m_104735_() { // entitiesForRendering
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) if (!e.m_213877_()) out.add(e);
        return out;
    }

    public List<Entity> entitiesForRendering() { return m_104735_(); }

    @Override
    public Iterable<Entity> allEntities() { return m_104735_(); }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { // addParticle
        Minecraft.m_91087_().f_91061_.m_107370_(particle, x, y, z, dx, dy, dz);
    }

    @Override
    public void m_6485_(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) { // addAlwaysVisibleParticle
        m_7106_(particle, x, y, z, dx, dy, dz);
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        m_7106_(particle, x, y, z, dx, dy, dz);
    }

    // ---- sounds go to the client's sound manager (which plays nothing)

    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) { // playLocalSound
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(sound.m_11660_(), source, volume, pitch, f_46441_,
                false, 0, SoundInstance.Attenuation.LINEAR, x, y, z, false));
    }

    @Override
    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { // playSound
        if (player == Minecraft.m_91087_().f_91074_) m_7785_(x, y, z, sound, source, volume, pitch, false);
    }

    @Override
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { // playSound
        m_6263_(player, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }
}
