// Stand-in for Minecraft 1.20.1's Packet: something the server sends a client (recorded, not transmitted).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
