/*
 * Lets a client tell the server it began or finished a cutscene. Encode writes the flag and the
 * tick count, and handle on the server either starts CutsceneGuard for the sender with a bounded
 * duration or ends it.
 */
package com.norvino.sigilsofruin.network;

import com.norvino.sigilsofruin.titan.CutsceneGuard;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server: the sender started (hard) or finished watching a
 *  cutscene; the start is capped at 600 ticks. */
public record CutsceneAckPacket(boolean hard, int ticks) {

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(hard);
        buf.m_130130_(ticks);
    }

    public static CutsceneAckPacket decode(FriendlyByteBuf buf) {
        return new CutsceneAckPacket(buf.readBoolean(), buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        // Without a sender there is no player to guard, so the packet is only marked handled.
        if (player != null) {
            // Example: a request of 900 ticks is cut to 600, while 120 stays 120.
            if (hard) CutsceneGuard.begin(player, Math.min(ticks, 600));
            else CutsceneGuard.end(player);
        }
        ctx.get().setPacketHandled(true);
    }
}
