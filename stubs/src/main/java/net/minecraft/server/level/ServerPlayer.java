// Stand-in for Minecraft 1.20.1's ServerPlayer: a player on the server, with its connection, game mode and stats.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_; // connection
    public final MinecraftServer f_8924_; // server
    public final ServerPlayerGameMode f_8941_; // gameMode
    private final GameProfile profile;
    private final ServerStatsCounter stats = new ServerStatsCounter();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), 0.0F, profile);
        this.f_8924_ = server;
        this.profile = profile;
        this.f_8941_ = new ServerPlayerGameMode(this);
        BlockPos spawn = level.safeSpawn();
        m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0.0F, 0.0F);
    }

    public GameProfile m_36316_() { return profile; } // getGameProfile

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); } // serverLevel

    public ServerStatsCounter m_8951_() { return stats; } // getStats

    public MinecraftServer m_20194_() { return f_8924_; } // getServer

    public boolean m_7500_() { return f_8941_.m_9290_() == GameType.CREATIVE; } // isCreative

    public boolean m_5833_() { return f_8941_.m_9290_() == GameType.SPECTATOR; } // isSpectator

    public boolean m_143403_(GameType type) { // setGameMode
        return f_8941_.m_143473_(type);
    }

    public void m_213846_(Component message) { // sendSystemMessage
        if (f_8906_ != null) f_8906_.m_9829_(new ClientboundSystemChatPacket(message, false));
    }

    public void m_5661_(Component message, boolean actionBar) { // displayClientMessage
        if (f_8906_ != null) f_8906_.m_9829_(new ClientboundSystemChatPacket(message, actionBar));
    }

    /**
     * Does nothing in this stub, unlike Minecraft, where playNotifySound sends a sound packet over
     * this player's connection so that only this player hears it.
     */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) { // playNotifySound
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6330_(sound, source, volume, pitch);
    }

    /** Whether the player's eyes are inside a block that collides. */
    public boolean m_5830_() { // isInWall
        if (m_5833_()) return false;
        net.minecraft.world.phys.Vec3 e = m_146892_();
        double w = m_20205_() * 0.4;
        AABB eyes = new AABB(e.f_82479_ - w, e.f_82480_ - 0.05, e.f_82481_ - w, e.f_82479_ + w, e.f_82480_ + 0.05, e.f_82481_ + w);
        for (BlockPos p : BlockPos.m_121940_(BlockPos.m_274561_(eyes.f_82288_, eyes.f_82289_, eyes.f_82290_),
                BlockPos.m_274561_(eyes.f_82291_, eyes.f_82292_, eyes.f_82293_))) {
            var shape = m_9236_().m_8055_(p).m_60812_(m_9236_(), p);
            if (shape.m_83281_()) continue;
            for (AABB b : shape.m_83299_()) if (b.m_82386_(p.m_123341_(), p.m_123342_(), p.m_123343_()).m_82381_(eyes)) return true;
        }
        return false;
    }
}
