/*
 * Snapshots all active disasters for the client. The of method copies each server disaster into a
 * flat Entry; encode writes a count and then every entry field in fixed order, and decode reads
 * them back in that order. Position vectors use the shared writeVec and readVec, also used by
 * FlashPacket, and handle gives the whole list to ClientDisasters on the client only.
 */
package com.norvino.sigilsofruin.network;

import com.norvino.sigilsofruin.client.fx.ClientDisasters;
import com.norvino.sigilsofruin.disaster.Disaster;
import com.norvino.sigilsofruin.disaster.DisasterType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: a full snapshot of the active disasters, with their
 * position, size, phase and cosmetic values (shake, brightness, fx values, tints).
 */
public record DisasterSyncPacket(List<Entry> entries) {

    /**
     * Flat copy of one disaster: phase is its enum ordinal and the colours are packed ints, so the
     * entry holds only values that can be written directly.
     */
    public record Entry(int netId, DisasterType type, Vec3 origin, Vec3 fxPos, float radius,
                        int intensity, int phase, int ticksLeft, float visual, float shake,
                        float fxValue, float fxExtra, int skyColor, int fogColor, float fogDensity) { }

    public static DisasterSyncPacket of(List<Disaster> disasters) {
        List<Entry> list = new ArrayList<>(disasters.size());
        for (Disaster d : disasters) {
            // One entry per disaster in list order, so the client receives them in the server's
            // order.
            list.add(new Entry(d.netId(), d.type(), Vec3.m_82539_(d.origin()), d.fxPos(), d.radius(),
                    d.intensity(), d.phase().ordinal(), d.ticksLeft(), d.visualStrength(), d.shakeStrength(),
                    d.fxValue(), d.fxExtra(), d.skyColor(), d.fogColor(), d.fogDensity()));
        }
        return new DisasterSyncPacket(list);
    }

    public void encode(FriendlyByteBuf buf) {
        // The count goes first so decode can size its list and know how many entries follow; an
        // empty list sends just the count.
        buf.m_130130_(entries.size());
        for (Entry e : entries) {
            buf.m_130130_(e.netId);
            buf.writeByte(e.type.ordinal());
            // Each entry takes 83 fixed bytes (type 1, two vectors 48, radius 4, intensity and
            // phase 2, four floats 16, two colours 8, fog density 4) plus what netId and ticksLeft
            // take.
            writeVec(buf, e.origin);
            writeVec(buf, e.fxPos);
            buf.writeFloat(e.radius);
            // Intensity and phase are single bytes and come back signed, so only -128 to 127
            // round-trips.
            buf.writeByte(e.intensity);
            buf.writeByte(e.phase);
            buf.m_130130_(e.ticksLeft);
            buf.writeFloat(e.visual);
            buf.writeFloat(e.shake);
            buf.writeFloat(e.fxValue);
            buf.writeFloat(e.fxExtra);
            buf.writeInt(e.skyColor);
            buf.writeInt(e.fogColor);
            buf.writeFloat(e.fogDensity);
        }
    }

    public static DisasterSyncPacket decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<Entry> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // Arguments are evaluated left to right, which matches encode's write order; changing
            // the order on either side shifts every later field.
            list.add(new Entry(buf.m_130242_(), DisasterType.byId(buf.readByte()),
                    readVec(buf), readVec(buf),
                    buf.readFloat(), buf.readByte(), buf.readByte(), buf.m_130242_(),
                    buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.readInt(), buf.readInt(), buf.readFloat()));
        }
        return new DisasterSyncPacket(list);
    }

    /**
     * Three doubles, 24 bytes; readVec reads them back in the same order.
     */
    public static void writeVec(FriendlyByteBuf buf, Vec3 v) {
        buf.writeDouble(v.f_82479_);
        buf.writeDouble(v.f_82480_);
        buf.writeDouble(v.f_82481_);
    }

    public static Vec3 readVec(FriendlyByteBuf buf) {
        return new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientDisasters.accept(this));
        ctx.get().setPacketHandled(true);
    }
}
