/*
 * Carries a countdown for the client HUD: a sigil position, a disaster type as an ordinal, the
 * seconds left and a style code. The convenience constructors turn a possibly null type into that
 * ordinal and default the style to CLASSIC. Encode and decode must keep the same field order, and
 * handle passes the record to CountdownOverlay only on the client.
 */
package com.norvino.sigilsofruin.network;

import com.norvino.sigilsofruin.client.fx.CountdownOverlay;
import com.norvino.sigilsofruin.disaster.DisasterType;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: pushes the disaster-countdown HUD. typeOrdinal is -1
 *  when no disaster type is given. */
public record CountdownPacket(BlockPos sigil, int typeOrdinal, int secondsLeft, int style) {

    /** Countdown visual styles. */
    public static final int CLASSIC = 0;
    public static final int CATACLYSM = 1;
    public static final int ANNIHILATION = 2;
    public static final int TRUMPETS = 3;
    public static final int TITANS = 4;
    public static final int EXTINCTION = 5;
    public static final int DOOMSDAY = 6;
    public static final int WORLD = 7;

    public CountdownPacket(BlockPos sigil, DisasterType type, int secondsLeft, int style) {
        // A null type becomes -1, which the byte encoding carries through unchanged.
        this(sigil, type == null ? -1 : type.ordinal(), secondsLeft, style);
    }

    public CountdownPacket(BlockPos sigil, DisasterType type, int secondsLeft) {
        this(sigil, type, secondsLeft, CLASSIC);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130064_(sigil);
        // A byte comes back signed, so -1 and ordinals up to 127 round-trip; larger values wrap.
        buf.writeByte(typeOrdinal);
        // Seconds travel as a short, so only -32768 to 32767 round-trips.
        buf.writeShort(secondsLeft);
        // Style codes share the byte limit, which the eight values 0 to 7 fit.
        buf.writeByte(style);
    }

    public static CountdownPacket decode(FriendlyByteBuf buf) {
        return new CountdownPacket(buf.m_130135_(), buf.readByte(), buf.readShort(), buf.readByte());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> CountdownOverlay.accept(this));
        // Marked handled on both sides, including where the client action is skipped.
        ctx.get().setPacketHandled(true);
    }
}
