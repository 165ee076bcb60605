package com.norvino.sigilsofruin.client.far;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.world.far.FarEvent;
import com.norvino.sigilsofruin.world.far.FarEventType;
import com.norvino.sigilsofruin.world.far.SigilTimeline;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/** Vanilla sky adjustments for the far events: hides the vanilla moon or
 *  sun while an event draws its own, swaps in a chipped moon texture once
 *  a moonfall has struck (if enabled in the config), and pulls the
 *  time of day toward midnight during a moonfall and toward noon during
 *  a solar event. Presentation-only state; nothing here writes saved data. */
public final class SkyBodies {

    public static final ResourceLocation BLANK =
            SigilsOfRuin.id("textures/environment/blank.png");
    public static final ResourceLocation CHIPPED_MOON =
            SigilsOfRuin.id("textures/environment/moon_phases_chipped.png");

    /** Seconds to fade in and out of event lighting at an event's start and end. */
    private static final float FADE = 5.0f;

    private static float night, nightO;
    private static float noon, noonO;
    private static boolean moonHidden;
    private static boolean sunHidden;
    private static boolean scarred;

    private SkyBodies() {
    }

    public static void tick() {
        nightO = night;
        noonO = noon;
        Minecraft mc = Minecraft.m_91087_();
        float targetNight = 0f;
        float targetNoon = 0f;
        boolean moon = false;
        boolean sun = false;
        if (mc.f_91073_ != null) {
            double time = mc.f_91073_.m_46467_();
            for (FarEvent e : FarEventsClient.all()) {
                double since = (time - e.start()) / 20.0;
                double left = (SigilTimeline.endTime(e) - time) / 20.0;
                float w = (float) Mth.m_14008_(Math.min(since, left) / FADE, 0.0, 1.0);
                if (e.type() == FarEventType.MOONFALL) {
                    targetNight = Math.max(targetNight, w);
                    moon |= SigilTimeline.phase(e, time) <= 3;
                    if (SigilTimeline.phase(e, time) >= 3
                            && SorConfig.COMMON.world.moonScarVisible.get()) scarred = true;
                } else if (e.type() == FarEventType.SOLAR) {
                    targetNoon = Math.max(targetNoon, w);
                    sun = true;
                }
            }
        }
        night += (targetNight - night) * 0.25f;
        noon += (targetNoon - noon) * 0.25f;
        moonHidden = moon;
        sunHidden = sun;
    }

    /** Sky-angle pass: lerp the vanilla time of day toward midnight during
     *  a moonfall and toward noon during a solar event. */
    public static float timeOfDay(float vanilla, float partialTick) {
        float n = Mth.m_14179_(partialTick, nightO, night);
        float d = Mth.m_14179_(partialTick, noonO, noon);
        float t = vanilla;
        if (n > 0.001f) t = circularLerp(t, 0.5f, n);
        if (d > 0.001f) t = circularLerp(t, 0.0f, d);
        return t;
    }

    /** Wrap-aware blend on the [0, 1) day cycle, taking the short way
     *  around and keeping the result in [0, 1). */
    private static float circularLerp(float a, float b, float w) {
        float diff = ((b - a) % 1.0f + 1.5f) % 1.0f - 0.5f;
        return ((a + diff * w) % 1.0f + 1.0f) % 1.0f;
    }

    public static ResourceLocation sunTexture(ResourceLocation vanilla) {
        return sunHidden ? BLANK : vanilla;
    }

    public static ResourceLocation moonTexture(ResourceLocation vanilla) {
        return moonHidden ? BLANK : (scarred ? CHIPPED_MOON : vanilla);
    }

    public static void reset() {
        nightO = noonO = 0f;
        night = noon = 0f;
        sunHidden = false;
        moonHidden = false;
    }

    /** Full reset for a new session: also clears the sticky moon scar. */
    public static void resetSession() {
        reset();
        scarred = false;
    }
}
