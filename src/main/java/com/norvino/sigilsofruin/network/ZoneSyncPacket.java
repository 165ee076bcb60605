/*
 * Defines a network message carrying a list of radiation zones. Encode writes the count and then
 * each zone, decode reads them back in the same order, and handle gives the decoded packet to the
 * client zone store only on the client.
 */
package com.norvino.sigilsofruin.network;

import com.norvino.sigilsofruin.client.fx.ClientZones;
import com.norvino.sigilsofruin.disaster.RadiationZone;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: every active radiation zone of the player's dimension. */
public record ZoneSyncPacket(List<RadiationZone> zones) {

    public void encode(FriendlyByteBuf buf) {
        // The count goes first so decode knows how many zone reads follow; each RadiationZone's
        // write and read must consume the same bytes.
        buf.m_130130_(zones.size());
        for (RadiationZone zone : zones) {
            zone.write(buf);
        }
    }

    public static ZoneSyncPacket decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        // A count of 0 gives an empty list and no zone reads.
        List<RadiationZone> zones = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            zones.add(RadiationZone.read(buf));
        }
        return new ZoneSyncPacket(zones);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The supplier of a runnable keeps ClientZones from being loaded on a dedicated server;
        // the packet is marked handled on either side.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientZones.accept(this));
        ctx.get().setPacketHandled(true);
    }
}
