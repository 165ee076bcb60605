/*
 * Checks that ZoneSyncPacket encodes and decodes a list of RadiationZones unchanged, using both
 * the five- and the eight-argument constructor. Handling the decoded packet on the client side
 * must then fill ClientZones with the same list. Both list comparisons need RadiationZone to
 * compare by value.
 */
package com.norvino.sigilsofruin.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.norvino.sigilsofruin.client.fx.ClientZones;
import com.norvino.sigilsofruin.disaster.RadiationZone;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.Test;

class ZoneSyncPacketTest {

    @Test
    void zonesRoundTripAndFillTheClientStore() {
        List<RadiationZone> zones = List.of(
                new RadiationZone(new BlockPos(1, 70, -3), 40f, 1200L, 6000, 0.8f),
                new RadiationZone(new BlockPos(-90, 64, 12), 12.5f, 0L, 20, 0.25f, 1.2f, 30f, 8f));
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        new ZoneSyncPacket(zones).encode(buf);
        ZoneSyncPacket decoded = ZoneSyncPacket.decode(buf);
        assertEquals(zones, decoded.zones());

        // The side is CLIENT only for the handle call and is restored in finally even if it
        // throws. Runnable::run runs any task given to it at once, on this thread.
        Dist side = FMLEnvironment.dist;
        FMLEnvironment.dist = Dist.CLIENT;
        try {
            decoded.handle(() -> new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null, Runnable::run));
        } finally {
            FMLEnvironment.dist = side;
        }
        assertEquals(zones, ClientZones.all());
    }
}
