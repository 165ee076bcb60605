package com.norvino.sigilsofruin.client.fx;

import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.network.DisasterSyncPacket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ViewportEvent;

/**
 * Camera trauma: a smoothed amount that combines disaster shake with one-shot impulses, and a
 * roll/yaw/pitch jitter on an in-game timebase (player tick count plus partial tick).
 */
public final class ScreenShake {
    /**
     * Holds at most 32 live impulses; further calls to impulse() are dropped until some expire.
     */
    private static final List<Impulse> IMPULSES = new ArrayList<>();

    private static float rumble;
    private static float rumbleO;
    private static float pushed;

    private ScreenShake() {
    }

    private static final class Impulse {
        final Vec3 pos;
        final float strength;
        final float radius;
        final int duration;
        int age;

        Impulse(Vec3 pos, float strength, float radius, int duration) {
            this.pos = pos;
            this.strength = strength;
            this.radius = radius;
            // Clamped to at least 1 so the age/duration division in tick() never divides by zero;
            // a duration of 1 expires on its first tick without contributing.
            this.duration = Math.max(1, duration);
        }
    }

    /** A one-tick shake bump; cleared after the next tick. */
    public static void push(float strength) {
        pushed = Math.max(pushed, strength);
    }

    /** Decaying shake tied to a world position, fading with distance and age. */
    public static void impulse(Vec3 pos, float strength, float radius, int duration) {
        if (IMPULSES.size() < 32) IMPULSES.add(new Impulse(pos, strength, radius, duration));
    }

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        rumbleO = rumble;
        // With no player, rumble snaps to zero but rumbleO keeps last tick's value, so the camera
        // eases out over one interpolated tick.
        if (mc.f_91074_ == null) {
            rumble = 0f;
            IMPULSES.clear();
            return;
        }
        Vec3 p = mc.f_91074_.m_20182_();
        float target = 0f;
        for (DisasterSyncPacket.Entry e : ClientDisasters.all()) {
            double d = ClientDisasters.distance(e, p);
            // Reach is 2.5 radii, never under 16 blocks: radius 10 gives reach 25, so at 12.5
            // blocks the shake is halved.
            double reach = Math.max(16.0, e.radius() * 2.5);
            target = Math.max(target, e.shake() * (float) Math.max(0.0, 1.0 - d / reach));
        }
        Iterator<Impulse> it = IMPULSES.iterator();
        while (it.hasNext()) {
            Impulse imp = it.next();
            // Age is advanced before the check, so an impulse contributes for duration - 1 ticks.
            if (++imp.age >= imp.duration) {
                it.remove();
                continue;
            }
            double d = imp.pos.m_82554_(p);
            float fall = (float) Math.max(0.0, 1.0 - d / imp.radius);
            float life = 1.0F - (float) imp.age / imp.duration;
            // Squared life fades late-weighted: duration 10 at age 5 gives life 0.5 and a factor
            // of 0.25.
            target = Math.max(target, imp.strength * fall * life * life);
        }
        target = Math.max(target, pushed);
        // Cleared every tick, which is what makes push() a single-tick bump.
        pushed = 0f;
        // Rise quickly, settle slowly.
        rumble += (target - rumble) * (target > rumble ? 0.5f : 0.15f);
    }

    /** Applies the current rumble to the camera (per-frame jitter at the event's partial tick). */
    public static void apply(ViewportEvent.ComputeCameraAngles event) {
        float scale = SorConfig.CLIENT.screenShakeIntensity.get().floatValue();
        if (scale <= 0f) return;
        float partial = (float) event.getPartialTick();
        float amount = Mth.m_14179_(partial, rumbleO, rumble) * scale;
        if (amount < 0.002f) return;

        Minecraft mc = Minecraft.m_91087_();
        // Driving the sines from tick count plus partial tick keeps the jitter speed independent
        // of frame rate.
        float t = (mc.f_91074_ == null ? 0 : mc.f_91074_.f_19797_) + partial;
        // Sum-of-sines with non-commensurate frequencies reads as handheld jitter, not a wobble.
        float yaw = (Mth.m_14031_(t * 1.9f) * 0.6f + Mth.m_14031_(t * 3.7f + 1.3f) * 0.3f + Mth.m_14031_(t * 7.1f + 2.1f) * 0.1f) * amount * 2.2f;
        float pitch = (Mth.m_14031_(t * 2.3f + 0.7f) * 0.6f + Mth.m_14031_(t * 4.9f + 2.9f) * 0.3f + Mth.m_14031_(t * 8.3f) * 0.1f) * amount * 2.2f;
        float roll = (Mth.m_14031_(t * 1.3f + 0.4f) * 0.7f + Mth.m_14031_(t * 5.3f + 1.1f) * 0.3f) * amount * 2.8f;
        event.setYaw(event.getYaw() + yaw);
        event.setPitch(event.getPitch() + pitch);
        event.setRoll(event.getRoll() + roll);
    }

    public static float current() {
        return rumble;
    }
}
