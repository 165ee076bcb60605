package com.norvino.sigilsofruin.client.fx;

import com.norvino.sigilsofruin.client.far.FarEventsClient;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.network.DisasterSyncPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ViewportEvent;

/**
 * Tints sky, clouds and fog from nearby disasters. Every tracked disaster contributes its sky
 * colour, fog colour and visual weight (presence-weighted); the blend drives sky colour, fog
 * colour and fog density.
 *
 * <p>Owns its colour state: colour targets persist once seen and only relax at the smoothing
 * rate, while the tint strength fades out when nothing is nearby.
 */
public final class SkyTint {
    // Current smoothed colour, strength and fog state.
    private static float r, g, b, fr, fg, fb, strength, strengthO, fog, fogO;

    // Full-sky flash overlay that fades out quadratically.
    private static int flashColor = 0xFFFFFF;
    private static float flashStrength;
    /**
     * flashAge >= flashTicks means no flash; both start at 0, so nothing shows until flash() runs.
     */
    private static int flashTicks, flashAge;

    // Seven Trumpets darkness, a smoothed 0..1 dimming.
    private static float darkness, darknessO;

    private SkyTint() {}

    /** Starts a full-sky flash of the given colour, scaled by the flash-effects setting. */
    public static void flash(int rgb, float s, int ticks) {
        // With sky tint off, flashes are ignored entirely rather than queued.
        if (!SorConfig.CLIENT.skyTint.get()) return;
        flashColor = rgb;
        flashStrength = s * SorConfig.CLIENT.flashEffects.get().floatValue();
        // At least 1 so flashAmount never divides by zero.
        flashTicks = Math.max(1, ticks);
        flashAge = 0;
    }

    private static float flashAmount(float partial) {
        if (flashAge >= flashTicks) return 0f;
        // Example: 10 ticks at age 5 gives t 0.5 and an amount of 0.25 times flashStrength.
        float t = Mth.m_14036_((flashAge + partial) / flashTicks, 0f, 1f);
        return flashStrength * (1f - t) * (1f - t); // quadratic ease-out
    }

    private static Vec3 applyFlash(Vec3 c, float partial) {
        float f = flashAmount(partial);
        if (f <= 0.001f) return c;
        return new Vec3(
            Mth.m_14139_(f, c.f_82479_, (flashColor >> 16 & 255) / 255.0),
            Mth.m_14139_(f, c.f_82480_, (flashColor >> 8 & 255) / 255.0),
            Mth.m_14139_(f, c.f_82481_, (flashColor & 255) / 255.0));
    }

    /** Interpolated Seven Trumpets darkness (0..1). */
    public static float darkness(float partial) {
        return Mth.m_14179_(partial, darknessO, darkness);
    }

    public static float strength(float partial) {
        // Scaled by 0.85, so a smoothed strength of 1 gives the tint 85% weight over the original
        // colour.
        return Mth.m_14179_(partial, strengthO, strength) * 0.85f;
    }

    public static void tick() {
        strengthO = strength;
        fogO = fog;

        Minecraft mc = Minecraft.m_91087_();
        float targetStrength = 0f, targetFog = 0f;
        // Defaults = the current state, so with nothing nearby the colours hold while strength fades.
        float tr = r, tg = g, tb = b, tfr = fr, tfg = fg, tfb = fb;
        if (mc.f_91074_ != null && SorConfig.CLIENT.skyTint.get()) {
            Vec3 p = mc.f_91074_.m_20182_();
            float total = 0f, sr = 0, sg = 0, sb = 0, sfr = 0, sfg = 0, sfb = 0;
            for (DisasterSyncPacket.Entry e : ClientDisasters.all()) {
                // Weights near zero are skipped so faint disasters neither shift the colour
                // average nor count towards total.
                float w = e.visual() * ClientDisasters.presence(e, p);
                if (w <= 0.001f) continue;
                int sky = e.skyColor(), fogc = e.fogColor();
                sr += ((sky >> 16) & 255) / 255f * w; sg += ((sky >> 8) & 255) / 255f * w; sb += (sky & 255) / 255f * w;
                sfr += ((fogc >> 16) & 255) / 255f * w; sfg += ((fogc >> 8) & 255) / 255f * w; sfb += (fogc & 255) / 255f * w;
                total += w;
                // Strength and fog take the strongest single weight, not a sum, so overlapping
                // disasters blend colours without stacking intensity.
                targetStrength = Math.max(targetStrength, w);
                targetFog = Math.max(targetFog, w * e.fogDensity());
            }
            // Without any contributing weight the previous colours are held, which also avoids
            // dividing by zero.
            if (total > 0) {
                tr = sr / total; tg = sg / total; tb = sb / total;
                tfr = sfr / total; tfg = sfg / total; tfb = sfb / total;
            }
        }

        // Far events tint the world too: when their pull exceeds the nearby strength, their colours
        // are blended in by their share of the combined strength, and their fog density counts.
        if (mc.f_91074_ != null && SorConfig.CLIENT.skyTint.get()) {
            float farS = FarEventsClient.skyStrength();
            if (farS > targetStrength) {
                Vec3 sc = FarEventsClient.skyColor(), fc = FarEventsClient.fogColor();
                // With no nearby tint the far colours replace the targets outright; otherwise far
                // 0.6 against nearby 0.2 gives w 0.75.
                float w = targetStrength <= 0.001f ? 1f : farS / (farS + targetStrength);
                tr = Mth.m_14179_(w, tr, (float) sc.f_82479_); tg = Mth.m_14179_(w, tg, (float) sc.f_82480_); tb = Mth.m_14179_(w, tb, (float) sc.f_82481_);
                tfr = Mth.m_14179_(w, tfr, (float) fc.f_82479_); tfg = Mth.m_14179_(w, tfg, (float) fc.f_82480_); tfb = Mth.m_14179_(w, tfb, (float) fc.f_82481_);
                targetStrength = farS;
            }
            // Far fog density counts even when far strength does not exceed the nearby strength.
            targetFog = Math.max(targetFog, FarEventsClient.fogDensity());
        }

        float k = 0.04f;
        // Colours move 8% of the gap per tick, twice the 4% used for strength and fog, so a gap
        // halves in about 8 ticks versus about 17.
        r += (tr - r) * k * 2f; g += (tg - g) * k * 2f; b += (tb - b) * k * 2f;
        fr += (tfr - fr) * k * 2f; fg += (tfg - fg) * k * 2f; fb += (tfb - fb) * k * 2f;
        strength += (targetStrength - strength) * k;
        fog += (targetFog - fog) * k;
        // Stops at flashTicks so a finished flash stays inactive.
        if (flashAge < flashTicks) flashAge++;
        // Darkness: the strongest presence among active Seven Trumpets entries with fx_extra 4-6.
        darknessO = darkness;
        float targetDark = 0f;
        if (mc.f_91074_ != null) {
            for (DisasterSyncPacket.Entry e : ClientDisasters.all()) {
                // Only phase 1 entries with fxExtra 4, 5 or 6 darken the sky.
                if (e.type() == DisasterType.SEVEN_TRUMPETS && e.phase() == 1
                        && e.fxExtra() >= 4 && e.fxExtra() < 7
                        && ClientDisasters.presence(e, mc.f_91074_.m_20182_()) > 0f) {
                    targetDark = Math.max(targetDark, ClientDisasters.presence(e, mc.f_91074_.m_20182_()));
                }
            }
        }
        // Darkness arrives slowly, a rising gloom rather than a strobe.
        darkness += (targetDark - darkness) * 0.02f;
    }

    // --- Sky and clouds ----------------------------------------------------------------------

    public static Vec3 tintSky(Vec3 original, float partial) {
        float s = strength(partial);
        float dark = 1f - darkness(partial) / 3f; // full darkness = down to 2/3 brightness
        Vec3 c = s <= 0.001f ? original : new Vec3(
            Mth.m_14139_(s, original.f_82479_, r),
            Mth.m_14139_(s, original.f_82480_, g),
            Mth.m_14139_(s, original.f_82481_, b));
        // Darkness is applied before the flash so the flash colour itself is not dimmed.
        return applyFlash(dark < 1f ? c.m_82490_(dark) : c, partial);
    }

    public static Vec3 tintClouds(Vec3 original, float partial) {
        float s = strength(partial);
        if (s <= 0.001f) return original;
        return new Vec3(
            Mth.m_14139_(s, original.f_82479_, fr * 0.8),
            Mth.m_14139_(s, original.f_82480_, fg * 0.8),
            Mth.m_14139_(s, original.f_82481_, fb * 0.8));
    }

    // --- Events ------------------------------------------------------------------------------

    public static void fogColor(ViewportEvent.ComputeFogColor event) {
        float partial = (float) event.getPartialTick();
        float s = strength(partial);
        // Fluid/powder-snow fog owns those states; only tint the open-air fog.
        if (event.getCamera().m_167685_() != net.minecraft.world.level.material.FogType.NONE) return;
        if (s > 0.001f) {
            event.setRed(Mth.m_14179_(s, event.getRed(), fr));
            event.setGreen(Mth.m_14179_(s, event.getGreen(), fg));
            event.setBlue(Mth.m_14179_(s, event.getBlue(), fb));
        }
        // Seven Trumpets darkness dims the fog, then any active flash is laid over it.
        float dark = 1f - darkness(partial) / 3f;
        // Darkness and flash apply even when the tint strength is zero.
        Vec3 c = applyFlash(new Vec3(event.getRed() * dark, event.getGreen() * dark, event.getBlue() * dark), partial);
        event.setRed((float) c.f_82479_);
        event.setGreen((float) c.f_82480_);
        event.setBlue((float) c.f_82481_);
    }

    public static void fogDistance(ViewportEvent.RenderFog event) {
        float partial = (float) event.getPartialTick();
        float f = Mth.m_14179_(partial, fogO, fog);
        // Same constraint as the tint above: only pull in the open-air fog.
        if (f <= 0.002f || event.getType() != net.minecraft.world.level.material.FogType.NONE) return;
        float far = event.getFarPlaneDistance();
        // Targets 12% of the current far plane, never under 18 blocks: 256 becomes about 30.7.
        float targetFar = Math.max(18f, far * 0.12f);
        // The 1.15 factor lets the far plane reach its target once fog is about 0.87.
        event.setFarPlaneDistance(Mth.m_14179_(Math.min(1f, f * 1.15f), far, targetFar));
        // Pulling the near plane towards -8 makes the fog start at the camera.
        event.setNearPlaneDistance(Mth.m_14179_(Math.min(1f, f), event.getNearPlaneDistance(), -8f));
        // Forge uses the changed fog distances only when the event is cancelled.
        event.setCanceled(true);
    }
}
