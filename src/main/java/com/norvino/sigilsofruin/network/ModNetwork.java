/*
 * Sets up the mod's single channel and routes server-side effect requests to nearby players.
 * register must run once before any send, and it gives each message type its id in call order.
 * Each helper builds a packet and hands it to sendNear, which checks the level's players by
 * distance and sends to each match separately. CutsceneAckPacket is the only message that travels
 * from client to server; every other registered message goes to clients.
 */
package com.norvino.sigilsofruin.network;

import com.norvino.sigilsofruin.SigilsOfRuin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's network channel — a thin {@link SimpleChannel} plus typed sender helpers. Versioned:
 * client and server must report the same {@link #VERSION} to connect.
 */
public final class ModNetwork {

    /**
     * The client-accept and server-accept predicates both compare against this one string, so any
     * mismatch refuses the connection. Change it whenever message ids or wire formats change.
     */
    private static final String VERSION = "4";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(SigilsOfRuin.id("main"), () -> VERSION,
            VERSION::equals, VERSION::equals);

    private ModNetwork() {
    }

    public static void register() {
        // Ids come from call order: DisasterSyncPacket gets 0 and FarEventPacket gets 12.
        // Inserting or reordering a registration shifts every later id, so both sides must
        // register in the same order, and the version check only catches a difference if VERSION
        // changes too.
        int id = 0;
        // consumerMainThread runs each handle on the receiving side's main thread rather than the
        // network thread, so handlers may touch game state directly.
        CHANNEL.messageBuilder(DisasterSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(DisasterSyncPacket::encode).decoder(DisasterSyncPacket::decode)
                .consumerMainThread(DisasterSyncPacket::handle).add();
        CHANNEL.messageBuilder(ShakePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ShakePacket::encode).decoder(ShakePacket::decode)
                .consumerMainThread(ShakePacket::handle).add();
        CHANNEL.messageBuilder(FxPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(FxPacket::encode).decoder(FxPacket::decode)
                .consumerMainThread(FxPacket::handle).add();
        CHANNEL.messageBuilder(CountdownPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CountdownPacket::encode).decoder(CountdownPacket::decode)
                .consumerMainThread(CountdownPacket::handle).add();
        CHANNEL.messageBuilder(ZoneSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ZoneSyncPacket::encode).decoder(ZoneSyncPacket::decode)
                .consumerMainThread(ZoneSyncPacket::handle).add();
        CHANNEL.messageBuilder(DelayedSoundPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(DelayedSoundPacket::encode).decoder(DelayedSoundPacket::decode)
                .consumerMainThread(DelayedSoundPacket::handle).add();
        CHANNEL.messageBuilder(FlashPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(FlashPacket::encode).decoder(FlashPacket::decode)
                .consumerMainThread(FlashPacket::handle).add();
        CHANNEL.messageBuilder(TitanStatePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TitanStatePacket::encode).decoder(TitanStatePacket::decode)
                .consumerMainThread(TitanStatePacket::handle).add();
        CHANNEL.messageBuilder(TitanFxPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TitanFxPacket::encode).decoder(TitanFxPacket::decode)
                .consumerMainThread(TitanFxPacket::handle).add();
        CHANNEL.messageBuilder(TitleCardPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TitleCardPacket::encode).decoder(TitleCardPacket::decode)
                .consumerMainThread(TitleCardPacket::handle).add();
        CHANNEL.messageBuilder(CutscenePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CutscenePacket::encode).decoder(CutscenePacket::decode)
                .consumerMainThread(CutscenePacket::handle).add();
        // This is the one PLAY_TO_SERVER registration, so its handle runs on the server.
        CHANNEL.messageBuilder(CutsceneAckPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(CutsceneAckPacket::encode).decoder(CutsceneAckPacket::decode)
                .consumerMainThread(CutsceneAckPacket::handle).add();
        CHANNEL.messageBuilder(FarEventPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(FarEventPacket::encode).decoder(FarEventPacket::decode)
                .consumerMainThread(FarEventPacket::handle).add();
    }

    /** Sends a delayed sound cue from {@code origin} to players within {@code range} blocks. */
    public static void delayedSound(ServerLevel level, Vec3 origin,
                                    SoundEvent sound, float volume, float pitch, double range) {
        // The same range both limits who receives the packet and is sent inside it as a float, so
        // the client also learns the range.
        sendNear(level, origin, range, new DelayedSoundPacket(sound, origin, volume, pitch, (float) range));
    }

    /** A screen flash for players within {@code radius} blocks of {@code origin}. */
    public static void flash(ServerLevel level, Vec3 origin, float strength,
                             float radius, int color, int duration, boolean sky) {
        // Radius serves twice, as the send filter and as a packet field. The sixth constructor
        // argument is always true when the packet comes from this helper.
        sendNear(level, origin, radius, new FlashPacket(origin, strength, radius, color, duration, true, sky));
    }

    /** Sends a packet to every player within {@code range} blocks of {@code pos}. */
    public static void sendNear(ServerLevel level, Vec3 pos, double range, Object packet) {
        for (ServerPlayer p : level.m_6907_()) {
            // The player's value is compared with range squared, which matches a squared-distance
            // test. With range 16, values up to 256 pass, and a range of zero passes only an exact
            // match.
            if (p.m_20182_().m_82557_(pos) <= range * range) {
                // Each matching player gets its own PLAYER-targeted send, and the same packet
                // instance is passed to every send.
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), packet);
            }
        }
    }

    /** Triggers a screen-shake impulse on every player within {@code radius} blocks of {@code pos}. */
    public static void shake(ServerLevel level, Vec3 pos,
                             float strength, float radius, int duration) {
        sendNear(level, pos, radius, new ShakePacket(pos, strength, radius, duration));
    }

    /** Sends a Titan-FX to every player within {@code range} of {@code pos}. */
    public static void titanFx(ServerLevel level, TitanFxPacket.Kind kind, Vec3 pos,
                               Vec3 vec, float a, float b, int ticks, double range) {
        // ticks is forwarded unchanged; unlike fx, the Titan variant carries a duration.
        sendNear(level, pos, range, new TitanFxPacket(kind, pos, vec, a, b, ticks));
    }

    /** Fires disaster {@code kind} VFX to every player within {@code range} of {@code pos}. */
    public static void fx(ServerLevel level, FxPacket.Kind kind, Vec3 pos,
                          Vec3 vec, float a, float b, double range) {
        // pos serves both as the centre of the distance filter and as the effect position inside
        // the packet.
        sendNear(level, pos, range, new FxPacket(kind, pos, vec, a, b));
    }
}
