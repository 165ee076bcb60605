package com.norvino.sigilsofruin.client.fx;

import com.norvino.sigilsofruin.entity.ColossalMeteorEntity;
import com.norvino.sigilsofruin.entity.SkyBodyEntity;
import com.norvino.sigilsofruin.registry.ModSounds;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Falling sky bodies come down with a roar, and the camera feels the
 * approach: a shake building over the last 100 ticks. Tracked per client
 * entity; roars are positioned so their direction can be heard.
 */
public final class ApproachSounds {

    private ApproachSounds() {}

    private static final Map<Integer, Roar> ROARS = new HashMap<>();

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) { ROARS.clear(); return; }
        Vec3 playerPos = mc.f_91074_.m_20182_();
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (!(e instanceof SkyBodyEntity body) || body.landed()) continue;
            Roar r = ROARS.get(e.m_19879_());
            if (r == null || r.m_7801_()) {
                r = new Roar(body);
                ROARS.put(e.m_19879_(), r);
                mc.m_91106_().m_120367_(r);
            }
            // Camera shake on the final 100 ticks — building toward impact.
            float left = body.descentTicks() - body.ageTicks(0);
            if (left < 100) {
                float build = 1.0F - left / 100.0F;
                // Shake reach is 80 + size × 10 blocks from the target; at size 2 and 50 blocks, d
                // is 0.5.
                double d = Math.max(0, 1.0 - body.target().m_82554_(playerPos) / (80 + body.size() * 10.0F));
                float strength = build * (float) d * (body instanceof ColossalMeteorEntity ? 1.0F : 0.6F);
                ScreenShake.push(strength * 0.9F);
            }
        }
        // Drops entries whose sound reports m_7801_, so ended roars are not kept.
        ROARS.values().removeIf(AbstractTickableSoundInstance::m_7801_);
    }

    private static final class Roar extends AbstractTickableSoundInstance {
        private final SkyBodyEntity body;

        Roar(SkyBodyEntity body) {
            super(ModSounds.METEOR_APPROACH.get(), SoundSource.WEATHER, RandomSource.m_216327_());
            this.body = body;
            this.f_119578_ = true;
            this.f_119579_ = 0;
            // With this start volume, a body gone before the first update reaches zero in one fade
            // step.
            this.f_119573_ = 0.01F;
            this.f_119582_ = false;
            this.f_119580_ = SoundInstance.Attenuation.NONE; // volume is handled manually
        }

        @Override
        public void m_7788_() {
            Minecraft mc = Minecraft.m_91087_();
            if (!body.m_6084_() || body.landed() || mc.f_91074_ == null) {
                // Fades 0.1 per tick, so from the 1.6 cap m_119609_ is reached after 16 ticks.
                this.f_119573_ -= 0.1F;
                if (this.f_119573_ <= 0) this.m_119609_();
                return;
            }
            float progress = body.progress(0);
            // Positional audio, pulled in to at most 12 blocks from the player
            // so it stays audible at long range.
            Vec3 meteor = body.bodyPos(0);
            Vec3 off = meteor.m_82546_(mc.f_91074_.m_20182_());
            double dist = off.m_82553_();
            Vec3 placed = dist > 12.0
                    ? mc.f_91074_.m_20182_().m_82549_(off.m_82490_(12.0 / dist))
                    : meteor;
            this.f_119575_ = placed.f_82479_;
            this.f_119576_ = placed.f_82480_;
            this.f_119577_ = placed.f_82481_;
            // Closer is louder, with a floor so it never goes fully silent.
            float closeness = (float) Math.max(0.05, 1.0 - dist / 700.0);
            // At progress 0.5 and full closeness the volume is 0.15 + 0.35 = 0.5; at progress 1 it
            // is 1.55, under the 1.6 cap.
            this.f_119573_ = Math.min(1.6F, (0.15F + 1.4F * progress * progress) * closeness);
            this.f_119574_ = 0.45F + 0.45F * progress;
        }

        @Override
        public boolean m_7784_() {
            return true;
        }
    }
}
