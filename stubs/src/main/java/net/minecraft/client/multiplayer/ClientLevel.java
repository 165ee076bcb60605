// Stand-in for Minecraft 1.20.1's ClientLevel: the client's view of a (server) level plus the client's own entities.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    private final Level source;
    private final List<AbstractClientPlayer> players = new ArrayList<>();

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

    /** One client tick: time and weather follow the shown level; the client's own entities tick (players apart). */
    public void tickClient() {
        syncFromSource();
        for (Entity e : new ArrayList<>(entities.values()))
            if (!(e instanceof AbstractClientPlayer) && !e.m_213877_()) e.m_8119_();
        purgeRemoved();
        players.removeIf(Entity::m_213877_);
    }

    /** Adds an entity that exists only on the client (or a client player). */
    public void addEntity(Entity entity) {
        entity.setLevel(this);
        entities.put(entity.m_20148_(), entity);
        entitiesById.put(entity.m_19879_(), entity);
        if (entity instanceof AbstractClientPlayer p && !players.contains(p)) players.add(p);
    }

    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity e = entitiesById.remove(id);
        if (e == null) return;
        entities.remove(e.m_20148_());
        players.remove(e);
        e.m_142467_(reason);
    }

    /** Every entity to draw: the client's own and those of the shown level. */
    public List<Entity> m_104735_() { // entitiesForRendering
        Map<Integer, Entity> all = new LinkedHashMap<>();
        for (Entity e : source.allEntities()) if (!e.m_213877_()) all.put(e.m_19879_(), e);
        for (Entity e : entities.values()) if (!e.m_213877_()) all.put(e.m_19879_(), e);
        return new ArrayList<>(all.values());
    }

    public List<Entity> entitiesForRendering() { return m_104735_(); }

    @Override
    public Iterable<Entity> allEntities() { return m_104735_(); }

    @Override
    public Entity m_6815_(int id) { // getEntity
        Entity own = super.m_6815_(id);
        return own != null ? own : source.m_6815_(id);
    }

    @Override
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) { // getEntities
        List<Entity> out = new ArrayList<>(super.m_6249_(except, box, filter));
        for (Entity e : source.m_6249_(except, box, filter)) if (!out.contains(e)) out.add(e);
        return out;
    }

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
