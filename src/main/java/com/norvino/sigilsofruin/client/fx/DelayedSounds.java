/*
 * Packets passed to accept are queued with a due tick, which is the shared clock plus
 * DelayedSoundPacket.delayTicks of the measured distance. Each call to tick advances that clock
 * and plays every queued entry whose due tick has been reached. The queue and clock are static
 * state shared by all methods. Tick empties the queue while the client's f_91074_ is null, and
 * clear empties it on demand.
 */
package com.norvino.sigilsofruin.client.fx;

import com.norvino.sigilsofruin.network.DelayedSoundPacket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Holds sounds on the client and releases them after a delay that grows with the listener's
 * distance from their origin, so far-off cues arrive late.
 */
public final class DelayedSounds {

    /**
     * Held in arrival order and capped at 64 entries by dropping the oldest.
     */
    private static final List<Pending> PENDING = new ArrayList<>();
    /**
     * Counts tick calls; due ticks are compared against it.
     */
    private static long clock;

    private DelayedSounds() {}

    public static void accept(DelayedSoundPacket packet) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null || packet.sound() == null) return;
        double distance = player.m_20182_().m_82554_(packet.origin());
        if (distance > packet.range()) return;
        PENDING.add(new Pending(packet, clock + DelayedSoundPacket.delayTicks(distance)));
        if (PENDING.size() > 64) PENDING.remove(0);
    }

    public static void tick() {
        clock++;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            PENDING.clear();
            return;
        }
        Iterator<Pending> iterator = PENDING.iterator();
        while (iterator.hasNext()) {
            Pending pending = iterator.next();
            // Entries are not sorted by due tick, so the whole list is scanned on each tick.
            if (pending.at > clock) continue;
            iterator.remove();
            play(mc, pending.packet);
        }
    }

    private static void play(Minecraft mc, DelayedSoundPacket packet) {
        Vec3 listener = mc.f_91074_.m_20182_();
        Vec3 toward = packet.origin().m_82546_(listener);
        double distance = toward.m_82553_();
        // Beyond 10 units, the offset toward the origin is scaled by 10/distance from the
        // listener. For example, an origin 40 away gives a factor of 0.25.
        Vec3 at = distance > 10.0
                ? listener.m_82549_(toward.m_82490_(10.0 / distance))
                : packet.origin();
        // The factor multiplies the volume and is bounded by 0.12 and 1.0. For example, distance
        // 50 with range 100 gives 1.1 - 0.5 = 0.6.
        float falloff = (float) Mth.m_14008_(1.1 - distance / packet.range(), 0.12, 1.0);
        mc.m_91106_().m_120367_(new SimpleSoundInstance(
                packet.sound().m_11660_(), SoundSource.WEATHER, packet.volume() * falloff,
                packet.pitch(), RandomSource.m_216327_(), false, 0, SoundInstance.Attenuation.LINEAR,
                at.f_82479_, at.f_82480_, at.f_82481_, false));
    }

    public static void clear() {
        PENDING.clear();
    }

    private record Pending(DelayedSoundPacket packet, long at) {}
}
