/*
 * Tells a client to start or stop a numbered cutscene tied to a titan id, with a tick count. The
 * record is written and read field by field in one fixed order and handed to Cutscenes only on the
 * client.
 */
package com.norvino.sigilsofruin.network;

import com.norvino.sigilsofruin.client.titan.Cutscenes;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: starts or stops a Titan cutscene. */
public record CutscenePacket(boolean start, int scene, int titanId, int ticks) {

    /**
     * Scene ids; they travel as one byte, so values from -128 to 127 round-trip.
     */
    public static final int FALL_OF_VOLTHYRAX = 0;
    public static final int FALL_OF_TERRAKAR = 1;

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(start);
        buf.writeByte(scene);
        // Titan id and ticks follow the scene byte; decode reads the four fields in this same
        // order.
        buf.m_130130_(titanId);
        buf.m_130130_(ticks);
    }

    public static CutscenePacket decode(FriendlyByteBuf buf) {
        return new CutscenePacket(buf.readBoolean(), buf.readByte(), buf.m_130242_(), buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> Cutscenes.accept(this));
        ctx.get().setPacketHandled(true);
    }
}
