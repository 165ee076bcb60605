/*
 * Sends a whole fight-state snapshot to the client in one packet, written and read field by field
 * in declaration order, and hands the rebuilt record to TitanClient on the client. ended builds
 * the inactive snapshot that tells the client the fight with that id is over.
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
 * Snapshot of a Titan fight's state for its clients (vitality, music/storm/escalation intensities).
 * A fight that ends is signalled with the zeroed, {@code active=false} snapshot.
 */
public record TitanStatePacket(boolean active, int fightId, Vec3 center, float radius,
                                int phase,
                                float vitalityT, float vitalityV,
                                float music, float storm,
                                float escalation, int terrakarId, int volthyraxId) {

    public static TitanStatePacket ended(int fightId) {
        // Every number is zeroed and both id fields are -1, so the client gets no live entity ids
        // for a finished fight.
        return new TitanStatePacket(false, fightId, Vec3.f_82478_, 0f, 0, 0f, 0f,
                0f, 0f, 0f, -1, -1);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(active);
        buf.m_130130_(fightId);
        DisasterSyncPacket.writeVec(buf, center);
        buf.writeFloat(radius);
        // Phase is sent as a single byte and decode reads it back signed, so only 0 to 127 survive
        // unchanged. A phase of 200 would come back as -56.
        buf.writeByte(phase);
        buf.writeFloat(vitalityT);
        buf.writeFloat(vitalityV);
        buf.writeFloat(music);
        buf.writeFloat(storm);
        buf.writeFloat(escalation);
        buf.m_130130_(terrakarId);
        buf.m_130130_(volthyraxId);
    }

    public static TitanStatePacket decode(FriendlyByteBuf buf) {
        return new TitanStatePacket(buf.readBoolean(), buf.m_130242_(), DisasterSyncPacket.readVec(buf),
                buf.readFloat(), buf.readByte(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(),
                buf.readFloat(), buf.m_130242_(), buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> TitanClient.onState(this));
        ctx.get().setPacketHandled(true);
    }
}
