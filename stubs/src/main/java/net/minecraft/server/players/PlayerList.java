// Stand-in for Minecraft 1.20.1's PlayerList: the players on the server, joining, leaving and broadcasts.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** Puts a player (with its connection already made) into its level and announces the login. */
    public void m_11261_(ServerPlayer player) { // placeNewPlayer
        players.add(player);
        player.m_284548_().addPlayer(player);
        // Unlike Minecraft, no join message is broadcast, and no login or world-state packets are
        // sent to the new player.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void m_11286_(ServerPlayer player) { // remove
        if (!players.remove(player)) return;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        // Minecraft also saves the player's data here and broadcasts a player-info removal to the
        // other clients. This stub does neither.
        player.m_284548_().removePlayer(player);
    }

    public List<ServerPlayer> m_11314_() { return players; } // getPlayers

    public ServerPlayer m_11259_(UUID id) { // getPlayer
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    public ServerPlayer getPlayer(UUID id) { return m_11259_(id); }

    public ServerPlayer m_11255_(String name) { // getPlayerByName
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public int m_11309_() { return players.size(); } // getPlayerCount

    public int m_11312_() { return ChunkMap.VIEW_DISTANCE; } // getViewDistance

    public void m_11268_(Packet<?> packet) { // broadcastAll
        for (ServerPlayer p : players) p.f_8906_.m_9829_(packet);
    }

    public void m_240416_(Component message, boolean overlay) { // broadcastSystemMessage
        for (ServerPlayer p : players) p.f_8906_.m_9829_(new ClientboundSystemChatPacket(message, overlay));
    }

    public void m_11241_(ServerPlayer except, double x, double y, double z, double radius, ServerLevel level, Packet<?> packet) { // broadcast
        for (ServerPlayer p : players)
            if (p != except && p.m_284548_() == level && p.m_20275_(x, y, z) < radius * radius) p.f_8906_.m_9829_(packet);
    }

    public void m_11302_() { // saveAll
        for (ServerPlayer p : players) server.savePlayer(p);
    }
}
