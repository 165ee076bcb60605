package com.norvino.sigilsofruin.client.fx;

import com.norvino.sigilsofruin.network.DisasterSyncPacket;
import com.norvino.sigilsofruin.registry.ModSounds;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps one looping sound bed per disaster that has a loop registered, and fades its volume with
 * the player's proximity to the disaster.
 */
public final class DisasterSounds {

    private static final Map<Integer, Loop> LOOPS = new HashMap<>();

    private DisasterSounds() {}

    /** Starts a loop for each nearby disaster that has one, keyed by its network id. */
    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            LOOPS.values().forEach(Loop::finish);
            LOOPS.clear();
            return;
        }
        Vec3 p = mc.f_91074_.m_20182_();

        for (DisasterSyncPacket.Entry e : ClientDisasters.all()) {
            if (!ModSounds.LOOP.containsKey(e.type())) continue;
            Loop loop = LOOPS.get(e.netId());
            if (loop != null && !loop.m_7801_()) continue;
            if (target(e, p) > 0.03F) {
                loop = new Loop(e.netId(), e);
                LOOPS.put(e.netId(), loop);
                mc.m_91106_().m_120367_(loop);
            }
        }
        LOOPS.values().removeIf(AbstractTickableSoundInstance::m_7801_);
    }

    /**
     * The bed's target volume from distance alone — zero past its reach, full at its centre,
     * scaled by the disaster's visual strength.
     */
    static float target(DisasterSyncPacket.Entry e, Vec3 p) {
        double d = ClientDisasters.distance(e, p);
        double reach = Math.max(24.0F, e.radius() * 2.0F);
        return (float) Math.max(0.0, 1.0 - d / reach) * e.visual();
    }

    static DisasterSyncPacket.Entry find(int netId) {
        for (DisasterSyncPacket.Entry e : ClientDisasters.all()) {
            if (e.netId() == netId) return e;
        }
        return null;
    }

    /** One disaster's looping bed. */
    private static final class Loop extends AbstractTickableSoundInstance {

        private final int netId;

        Loop(int netId, DisasterSyncPacket.Entry e) {
            super(ModSounds.LOOP.get(e.type()).get(), SoundSource.WEATHER, RandomSource.m_216327_());
            this.netId = netId;
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119573_ = 0.01F;
            this.f_119582_ = true;
            this.f_119580_ = SoundInstance.Attenuation.NONE;
        }

        @Override
        public void m_7788_() {
            Minecraft mc = Minecraft.m_91087_();
            DisasterSyncPacket.Entry e = DisasterSounds.find(netId);
            if (e == null || mc.f_91074_ == null) {
                f_119573_ -= 0.05F;
                if (f_119573_ <= 0.0F) m_119609_();
                return;
            }
            float target = DisasterSounds.target(e, mc.f_91074_.m_20182_()) * 0.9F;
            f_119573_ += (target - f_119573_) * 0.08F;
            if (f_119573_ < 0.005F && target < 0.005F) m_119609_();
        }

        /** Stops the loop at once. */
        void finish() {
            m_119609_();
        }

        @Override
        public boolean m_7784_() {
            return true;
        }
    }
}
