/*
 * Sends one flash to the client: an origin, strength, radius, packed colour, duration and two
 * flags for FlashOverlay. Encode and decode follow the same field order, and the origin reuses
 * DisasterSyncPacket's vector helpers, so it has the same 24-byte layout.
 */
package com.norvino.sigilsofruin.network;

import com.norvino.sigilsofruin.client.fx.FlashOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: a one-shot flash at {@code origin}, with strength, radius,
 *  colour, duration and line-of-sight / sky flags. */
public record FlashPacket(Vec3 origin, float strength, float radius, int color, int duration,
                          boolean lineOfSight, boolean sky) {

    public void encode(FriendlyByteBuf buf) {
        // Origin is three doubles; the floats and colour that follow add 12 bytes.
        DisasterSyncPacket.writeVec(buf, origin);
        buf.writeFloat(strength);
        buf.writeFloat(radius);
        buf.writeInt(color);
        buf.m_130130_(duration);
        buf.writeBoolean(lineOfSight);
        buf.writeBoolean(sky);
    }

    public static FlashPacket decode(FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, matching encode's order from origin through to
        // the sky flag.
        return new FlashPacket(DisasterSyncPacket.readVec(buf), buf.readFloat(), buf.readFloat(),
                buf.readInt(), buf.m_130242_(), buf.readBoolean(), buf.readBoolean());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> FlashOverlay.accept(this));
        ctx.get().setPacketHandled(true);
    }
}
