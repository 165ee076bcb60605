// Stand-in for Minecraft 1.20.1's ServerGamePacketListenerImpl: a player's server-side connection; what is sent
// is kept by the Connection and, for the console player, printed.
package net.minecraft.server.network;

import java.io.PrintStream;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final Connection f_9742_; // connection
    public ServerPlayer f_9743_; // player
    private final MinecraftServer server;
    /** Where received messages are printed (null: not printed). */
    public PrintStream printTo;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.server = server;
        this.f_9742_ = connection;
        this.f_9743_ = player;
        player.f_8906_ = this;
    }

    public void m_9829_(Packet<?> packet) { // send
        f_9742_.m_129512_(packet);
        if (printTo != null) {
            String line = describe(packet);
            if (line != null) printTo.println(line);
        }
    }

    public void send(Packet<?> packet) { m_9829_(packet); }

    private static String describe(Packet<?> packet) {
        if (packet instanceof ClientboundSystemChatPacket p) return (p.overlay() ? "[action bar] " : "[chat] ") + p.content().getString();
        if (packet instanceof ClientboundSetActionBarTextPacket p) return "[action bar] " + p.text().getString();
        if (packet instanceof ClientboundSetTitleTextPacket p) return "[title] " + p.text().getString();
        if (packet instanceof ClientboundSetSubtitleTextPacket p) return "[subtitle] " + p.text().getString();
        if (packet instanceof net.minecraftforge.network.ChannelMessage m)
            return "[packet] " + m.channel() + " " + (m.message() == null ? "?" : m.message().getClass().getSimpleName());
        return "[packet] " + packet;
    }

    public void m_9942_(net.minecraft.network.chat.Component reason) { // disconnect
        if (printTo != null) printTo.println("[disconnect] " + reason.getString());
        // Unlike Minecraft, no disconnect packet is sent and the Connection is not closed. The
        // player is only removed from the player list.
        server.m_6846_().m_11286_(f_9743_);
    }
}
