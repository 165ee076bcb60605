/*
 * Carries a one-shot visual effect from server to client. The sender fills in a kind, two vectors
 * and two floats; encode writes them in declaration order, decode reads them back in the same
 * order, and handle passes the rebuilt record to ClientFx on the client.
 */
package com.norvino.sigilsofruin.network;

import com.norvino.sigilsofruin.client.fx.ClientFx;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * One-shot client FX: a {@link Kind} plus two vector and two scalar params whose meaning depends on
 * the kind.
 */
public record FxPacket(Kind kind, Vec3 pos, Vec3 vec, float a, float b) {

    public enum Kind {
        METEOR_IMPACT, BOMB_IMPACT,
        ERUPTION, LIGHTNING_ARC, WAVE_SPLASH, FISSURE_DUST, RUNE_BURST,
        CALM_BEAM, HAIL_SHATTER, EMBER_JUMP, COLLAPSE_DUST,
        STEAM, SHOCKWAVE, EJECTA, CALDERA_DUST,
        ABYSS_BURST, TRUMPET_LIGHT, BOIL
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130068_(kind);
        DisasterSyncPacket.writeVec(buf, pos);
        DisasterSyncPacket.writeVec(buf, vec);
        buf.writeFloat(a);
        buf.writeFloat(b);
    }

    public static FxPacket decode(FriendlyByteBuf buf) {
        return new FxPacket(buf.m_130066_(Kind.class), DisasterSyncPacket.readVec(buf),
                DisasterSyncPacket.readVec(buf), buf.readFloat(), buf.readFloat());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The nested supplier keeps the ClientFx reference inside a lambda that is only built on
        // the client, so a dedicated server never loads that class; the packet is marked handled
        // on either side.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientFx.play(this));
        ctx.get().setPacketHandled(true);
    }
}
