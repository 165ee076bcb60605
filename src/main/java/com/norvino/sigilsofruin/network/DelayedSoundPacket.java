package com.norvino.sigilsofruin.network;

import com.norvino.sigilsofruin.client.fx.DelayedSounds;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: a {@code sound} at {@code origin}, meant to be heard after
 * the speed-of-sound delay to that point.
 */
public record DelayedSoundPacket(SoundEvent sound, Vec3 origin, float volume, float pitch, float range) {

    /** Speed of sound in m/s. */
    public static final double SPEED_OF_SOUND = 340.0;
    /** Upper bound for the delay, in seconds. */
    public static final double MAX_DELAY_SECONDS = 20.0;

    public void encode(FriendlyByteBuf buf) {
        buf.m_130085_(BuiltInRegistries.f_256894_.m_7981_(sound));
        DisasterSyncPacket.writeVec(buf, origin);
        buf.writeFloat(volume);
        buf.writeFloat(pitch);
        buf.writeFloat(range);
    }

    public static DelayedSoundPacket decode(FriendlyByteBuf buf) {
        SoundEvent sound = BuiltInRegistries.f_256894_.m_7745_(buf.m_130281_());
        return new DelayedSoundPacket(sound, DisasterSyncPacket.readVec(buf),
                buf.readFloat(), buf.readFloat(), buf.readFloat());
    }

    /** Travel-time delay in ticks to a distance, clamped to {@link #MAX_DELAY_SECONDS}. */
    public static int delayTicks(double distance) {
        double seconds = Math.min(MAX_DELAY_SECONDS, distance / SPEED_OF_SOUND);
        return (int) Math.round(seconds * 20.0);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> DelayedSounds.accept(this));
        ctx.get().setPacketHandled(true);
    }
}
