/*
 * Delivers a screen-shake request to the client. encode and decode pass epicenter, strength,
 * radius and duration in one fixed order, and handle forwards them to ScreenShake on the client
 * only.
 */
package com.norvino.sigilsofruin.network;

import com.norvino.sigilsofruin.client.fx.ScreenShake;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C — impulse a screen-shake on the client: epicenter, base strength, falloff radius, and
 * duration in ticks.
 */
public record ShakePacket(Vec3 pos, float strength, float radius, int duration) {

    public void encode(FriendlyByteBuf buf) {
        DisasterSyncPacket.writeVec(buf, pos);
        buf.writeFloat(strength);
        buf.writeFloat(radius);
        // Duration is written last and read last in decode. The two floats before it are strength
        // then radius, so swapping their order on either side would silently mix them up.
        buf.m_130130_(duration);
    }

    public static ShakePacket decode(FriendlyByteBuf buf) {
        return new ShakePacket(DisasterSyncPacket.readVec(buf), buf.readFloat(), buf.readFloat(),
                buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ScreenShake.impulse(pos, strength, radius, duration));
        ctx.get().setPacketHandled(true);
    }
}
