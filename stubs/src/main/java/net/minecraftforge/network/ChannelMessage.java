// Stand-in's own packet: a channel message as sent to a player's connection (its encoded bytes and the message decoded from them).
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;

public record ChannelMessage(ResourceLocation channel, byte[] bytes, Object message) implements Packet<ClientGamePacketListener> {
}
