/*
 * Tells the client how a far event changes: started, moved to a new phase, ended by id, or all
 * cleared. Start and phase carry the whole event, written and read by FarEvent; end and clear
 * carry only an id. On the client only, FarEventsClient receives the decoded record.
 */
package com.norvino.sigilsofruin.network;

import com.norvino.sigilsofruin.client.far.FarEventsClient;
import com.norvino.sigilsofruin.world.far.FarEvent;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record FarEventPacket(int action, UUID id, FarEvent event) {
    /**
     * Action codes, sent as a single byte.
     */
    public static final int START = 0, PHASE = 1, END = 2, CLEAR = 3;

    public static FarEventPacket start(FarEvent e) { return new FarEventPacket(START, e.id(), e); }
    public static FarEventPacket phase(FarEvent e) { return new FarEventPacket(PHASE, e.id(), e); }
    /**
     * Ending needs only the id, so no event is attached.
     */
    public static FarEventPacket end(UUID id) { return new FarEventPacket(END, id, null); }
    /**
     * Clear names no single event, but encode always writes an id, so a fixed one is supplied.
     */
    public static FarEventPacket clear() { return new FarEventPacket(CLEAR, new UUID(0, 0), null); }

    public void encode(FriendlyByteBuf buf) {
        buf.writeByte(action);
        buf.m_130077_(id);
        // Only start and phase write an event body; decode applies the same test, so the event is
        // null for end and clear.
        if (action == START || action == PHASE) event.write(buf);
    }

    public static FarEventPacket decode(FriendlyByteBuf buf) {
        int action = buf.readByte();
        UUID id = buf.m_130259_();
        FarEvent ev = (action == START || action == PHASE) ? FarEvent.read(buf) : null;
        return new FarEventPacket(action, id, ev);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> FarEventsClient.accept(this));
        ctx.get().setPacketHandled(true);
    }
}
