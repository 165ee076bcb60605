/*
 * Tells the client to show a title card. Two text components, a style byte and a tick lifetime go
 * over the wire in that order, and handle gives the record to TitleCards on the client.
 */
package com.norvino.sigilsofruin.network;

import com.norvino.sigilsofruin.client.titan.TitleCards;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * A fight title-card: {@link #style} picks the palette, {@link #ticks} its on-screen lifetime.
 */
public record TitleCardPacket(Component title, Component subtitle, int style, int ticks) {

    /**
     * Style values 0 to 4 all fit in the single signed byte that encode writes and decode reads.
     */
    public static final int NEUTRAL = 0;
    public static final int TERRAKAR = 1;
    public static final int VOLTHYRAX = 2;
    public static final int PHASE = 3;
    public static final int EPITAPH = 4;

    public void encode(FriendlyByteBuf buf) {
        buf.m_130083_(title);
        buf.m_130083_(subtitle);
        buf.writeByte(style);
        buf.m_130130_(ticks);
    }

    public static TitleCardPacket decode(FriendlyByteBuf buf) {
        // The two identical reads depend on encode writing title before subtitle.
        return new TitleCardPacket(buf.m_130238_(), buf.m_130238_(), buf.readByte(), buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> TitleCards.accept(this));
        ctx.get().setPacketHandled(true);
    }
}
