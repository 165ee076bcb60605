// Stand-in for Forge's PlayMessages: the spawn packet of modded entities.
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;

public final class PlayMessages {
    private PlayMessages() {}

    public record SpawnEntity(Entity entity) implements Packet<ClientGamePacketListener> {
    }
}
