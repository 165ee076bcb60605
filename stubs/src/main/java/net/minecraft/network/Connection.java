// Stand-in for Minecraft 1.20.1's Connection: a player's link; keeps every packet sent through it.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

public class Connection {
    private final PacketFlow flow;
    public final List<Packet<?>> sent = new ArrayList<>();

    public Connection(PacketFlow flow) {
        this.flow = flow;
    }

    public PacketFlow m_178313_() { return flow; } // getReceiving

    public void m_129512_(Packet<?> packet) { // send
        sent.add(packet);
        if (sent.size() > 4096) sent.subList(0, 2048).clear();
    }
}
