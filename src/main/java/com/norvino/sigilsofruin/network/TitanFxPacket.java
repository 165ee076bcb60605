/*
 * Carries one Titan visual effect to the client. Kind, two vectors, two floats and a tick count
 * are written and read in the same order, and handle passes the record to TitanClient only on the
 * client. The color helpers let a packed RGB int travel in one of the float slots.
 */
package com.norvino.sigilsofruin.network;

import com.norvino.sigilsofruin.client.titan.TitanClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * One server→client Titan visual effect. Handling hands off to the client-only TitanClient.
 */
public record TitanFxPacket(Kind kind, Vec3 pos, Vec3 vec, float a, float b, int ticks) {

    public enum Kind {
        TELEGRAPH, TELEGRAPH_LINE, GROUND_RING, AIR_RING, BEAM, BOLT, GROUND_ARCS,
        DUST, SPLASH, CRACK_DECALS, MOTES, HITSTOP, FOV_PUNCH, LETTERBOX, SLOWMO,
        MAGMA_SPRAY, STORM_CLOUDS
    }

    /** Color rides the float slot as raw int bits. */
    public static float color(int rgb) {
        // intBitsToFloat keeps the bits and writeFloat stores them unchanged, so for a plain RGB
        // value color(color(0xFF8800)) returns 0xFF8800. The float has no meaning as a number.
        return Float.intBitsToFloat(rgb);
    }

    public static int color(float bits) {
        // The raw variant matters here because floatToIntBits collapses NaN bit patterns, and an
        // int with every exponent bit set, such as one with a 0xFF top byte, produces one.
        return Float.floatToRawIntBits(bits);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130068_(kind);
        DisasterSyncPacket.writeVec(buf, pos);
        DisasterSyncPacket.writeVec(buf, vec);
        buf.writeFloat(a);
        buf.writeFloat(b);
        buf.m_130130_(ticks);
    }

    public static TitanFxPacket decode(FriendlyByteBuf buf) {
        return new TitanFxPacket(buf.m_130066_(Kind.class), DisasterSyncPacket.readVec(buf),
                DisasterSyncPacket.readVec(buf), buf.readFloat(), buf.readFloat(), buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> TitanClient.onFx(this));
        ctx.get().setPacketHandled(true);
    }
}
