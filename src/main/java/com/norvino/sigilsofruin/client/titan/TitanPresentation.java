/*
 * Holds the client-side cinematic state for titan fights in static fields and turns it into time
 * scaling, FOV changes, sound ducking, desaturation and screen overlays. The public beats
 * (hitstop, slowmo, fovPunch, letterbox, hush) only raise counters or peaks, and the
 * package-visible targets say where the eased values should settle. tick() must run once per
 * client tick: it counts the timers down and eases each shown value toward its goal. timeScale()
 * and particleTick() read the timers, while the event hooks and renderOverlay() read the eased
 * values. reset() returns everything to idle and releases the post chain.
 */
package com.norvino.sigilsofruin.client.titan;

import com.mojang.blaze3d.systems.RenderSystem;
import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.mixin.PostChainAccessor;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only presentation effects for titan fights. Owns:
 *
 *   • hitstop and slow-mo, exposed through {@link #timeScale()}
 *   • particle pacing (accumulator driven by the time scale)
 *   • impact FOV punch
 *   • letterbox bars
 *   • screen overlays: soft vignette, desaturation post chain, focus zoom,
 *     and ducking of non-titan sounds while a cinematic plays.
 */
@Mod.EventBusSubscriber(modid = "sigilsofruin", value = Dist.CLIENT)
public final class TitanPresentation {
    private static final ResourceLocation VIGNETTE = SigilsOfRuin.id("textures/fx/vignette_soft.png");
    private static final ResourceLocation LETTERBOX = SigilsOfRuin.id("textures/fx/letterbox_bar.png");

    // ── hitstop & slow-mo ───────────────────────────────────────────────────
    private static int hitstopTicks;
    /**
     * Strongest strength requested during the current hitstop, kept in 0..1; tick() clears it when
     * the counter reaches zero.
     */
    private static float hitstopStrength;
    private static int slowTicks;
    /**
     * Length of the running slow-mo, never below 1, so timeScale() can safely divide by it.
     */
    private static int slowTotal;
    private static float slowScale = 1f;
    /**
     * Fractional particle progress that builds up while time runs slowed.
     */
    private static float particleAcc;

    // ── letterbox ───────────────────────────────────────────────────────────
    private static int letterboxTicks;
    /** Set while a scene wants the letterbox shown. */
    static boolean sceneLetterbox;
    /**
     * Eased letterbox amount; letterboxO keeps the previous tick's value so renderOverlay can
     * interpolate by partial tick.
     */
    private static float letterbox;
    private static float letterboxO;

    // ── FOV punch ───────────────────────────────────────────────────────────
    private static float punch;
    private static float punchO;

    // ── screen overlays ─────────────────────────────────────────────────────
    static float vignetteTarget, desatTarget, zoomTarget;
    /** Target amount by which non-titan sounds are turned down. */
    static float duckTarget;

    /**
     * Eased values that follow the targets above in tick().
     */
    private static float vignette, desat, zoom;
    private static float duck;
    /**
     * Last duck value pushed to the sound engine; with duckTimer it limits pushes to about one
     * every four ticks.
     */
    private static float appliedDuck;
    private static int duckTimer;

    /**
     * Created on first use in onRenderStage and closed in reset(); chainW and chainH record the
     * size it was last resized to.
     */
    private static PostChain desaturate;
    private static int chainW, chainH;
    private static int hushTicks;

    private TitanPresentation() {
    }

    private static boolean calm() {
        return SorConfig.CLIENT.reduceMotion.get();
    }

    // ── public beats ────────────────────────────────────────────────────────

    /** Brief near-freeze of the time scale; ignored beyond 600 blocks from the player. */
    public static void hitstop(int ticks, float strength, Vec3 at) {
        if (calm()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91074_.m_20182_().m_82554_(at) > 600) {
            return;
        }
        // Math.max lets overlapping hits keep the longest and strongest stop; a request for 10
        // ticks is clamped to 6.
        hitstopTicks = Math.max(hitstopTicks, Mth.m_14045_(ticks, 1, 6));
        hitstopStrength = Math.max(hitstopStrength, Mth.m_14036_(strength, 0f, 1f));
    }

    public static void slowmo(int ticks, float scale) {
        if (calm()) {
            return;
        }
        // A new slow-mo replaces the running one instead of extending it; the scale is clamped to
        // 0.15..1.
        slowTicks = ticks;
        slowTotal = Math.max(1, ticks);
        slowScale = Mth.m_14036_(scale, 0.15f, 1f);
    }

    public static void fovPunch(float strength, Vec3 at, float range) {
        Minecraft mc = Minecraft.m_91087_();
        if (calm() || mc.f_91074_ == null) {
            return;
        }
        double d = mc.f_91074_.m_20182_().m_82554_(at);
        if (d > range) {
            return;
        }
        // Falloff is linear in distance: strength 1 at 30 blocks with range 60 gives 0.5. The
        // result only raises punch, never lowers it.
        punch = Math.max(punch, strength * (float) (1 - d / range));
    }

    /** Shows the bars for at least the given ticks; zero or less clears the
     *  timer so the bars ease out. */
    public static void letterbox(int ticks) {
        if (ticks <= 0) {
            letterboxTicks = 0;
            return;
        }
        // With the config off, positive requests are dropped, but a zero request above still
        // clears the timer.
        if (SorConfig.CLIENT.titanLetterbox.get()) {
            letterboxTicks = Math.max(letterboxTicks, ticks);
        }
    }

    /** Time scale for this frame. Reduce-motion: always 1. */
    public static float timeScale() {
        if (calm()) {
            return 1f;
        }
        if (hitstopTicks > 0) {
            // Full strength gives 1 - 0.85 = 0.15.
            return 1f - 0.85f * hitstopStrength;
        }
        if (slowTicks > 0) {
            // p falls from 1 to 0 as slowTicks counts down. With slowTotal 30, slowTicks 5 and
            // scale 0.4: p = 0.167, p / 0.33 = 0.505, and the result is 1 + 0.505 * (0.4 - 1) ≈
            // 0.70.
            float p = slowTicks / (float) slowTotal;
            // Over the last third, ease from the slow scale back to normal speed.
            return p < 0.33f ? Mth.m_14179_(p / 0.33f, 1f, slowScale) : slowScale;
        }
        return 1f;
    }

    /** Whether paced particles advance this tick (accumulates the time scale). */
    public static boolean particleTick() {
        float s = timeScale();
        // At normal speed every tick advances, and any leftover fraction is dropped.
        if (s >= 0.999f) {
            particleAcc = 0f;
            return true;
        }
        // At scale 0.25 this returns true on every fourth call.
        particleAcc += s;
        if (particleAcc >= 1f) {
            particleAcc -= 1f;
            return true;
        }
        return false;
    }

    // ── lifecycle ───────────────────────────────────────────────────────────

    /** Ducks non-titan sounds fully for at least the given ticks. */
    public static void hush(int ticks) {
        hushTicks = Math.max(hushTicks, ticks);
    }

    public static void tick() {
        // The strength is cleared once the stop ends, so the next hitstop's Math.max starts again
        // from zero.
        if (hitstopTicks > 0 && --hitstopTicks == 0) {
            hitstopStrength = 0f;
        }
        if (slowTicks > 0) {
            slowTicks--;
        }
        if (letterboxTicks > 0) {
            letterboxTicks--;
        }
        // The old value is stored before easing so that renderers interpolate between consecutive
        // ticks.
        letterboxO = letterbox;
        boolean bars = letterboxTicks > 0 || sceneLetterbox;
        // The bars move 12% of the remaining distance each tick toward fully shown or hidden.
        letterbox += ((bars ? 1f : 0f) - letterbox) * 0.12f;
        punchO = punch;
        // The punch decays geometrically, e.g. 0.5, then 0.4, then 0.32.
        punch *= 0.8f;
        vignette += (vignetteTarget - vignette) * 0.05f;
        desat += (desatTarget - desat) * 0.03f;
        zoom += (zoomTarget - zoom) * 0.04f;
        if (hushTicks > 0) {
            hushTicks--;
            // While hushed, duck jumps 60% of the way toward 1 each tick and ignores duckTarget.
            duck += (1f - duck) * 0.6f;
        } else {
            duck += (duckTarget - duck) * 0.06f;
        }
        // The timer resets only when a change is applied, so a change larger than 0.01 is pushed
        // as soon as at least four ticks have passed.
        if (++duckTimer >= 4 && Math.abs(duck - appliedDuck) > 0.01f) {
            duckTimer = 0;
            appliedDuck = duck;
            // Re-apply the ambient category volume so playing sounds pick up the new duck factor.
            Minecraft mc = Minecraft.m_91087_();
            mc.m_91106_().m_120358_(SoundSource.AMBIENT, mc.f_91066_.m_92147_(SoundSource.AMBIENT));
        }
    }

    public static void reset() {
        hitstopTicks = slowTicks = letterboxTicks = 0;
        sceneLetterbox = false;
        letterbox = letterboxO = punch = punchO = 0f;
        vignetteTarget = desatTarget = zoomTarget = duckTarget = 0f;
        vignette = desat = zoom = duck = 0f;
        hushTicks = 0;
        // The chain is released here; the next desaturation builds it again.
        if (desaturate != null) {
            desaturate.close();
            desaturate = null;
        }
    }

    /** Volume factor for a sound while ducking; the mod's titan sounds are exempt. */
    public static float duckFor(SoundInstance sound) {
        // Below this threshold every sound plays at full volume.
        if (duck <= 0.01f) {
            return 1f;
        }
        ResourceLocation loc = sound.m_7904_();
        if (loc.m_135827_().equals("sigilsofruin")) {
            String p = loc.m_135815_();
            if (p.startsWith("titan_") || p.startsWith("terrakar_") || p.startsWith("volthyrax_")) {
                return 1f;
            }
        }
        // At full duck, all other sounds play at 20% volume.
        return 1f - duck * 0.8f;
    }

    // ── hooks ───────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onFov(ViewportEvent.ComputeFov event) {
        float partial = (float) event.getPartialTick();
        // Interpolates the punch between the last two ticks for a smooth change within a frame.
        float p = Mth.m_14179_(partial, punchO, punch);
        if (p > 0.001f || zoom > 0.001f) {
            // Both effects narrow the FOV: punch 0.5 with no zoom gives ×0.94, and both at full
            // give ×0.66.
            event.setFOV(event.getFOV() * (1.0 - p * 0.12 - zoom * 0.22));
        }
    }

    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent event) {
        // The pass runs only once the level is drawn and only while the effect is visible enough
        // to matter.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL || desat < 0.01f) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        int w = mc.m_91268_().m_85441_();
        int h = mc.m_91268_().m_85442_();
        try {
            if (desaturate == null) {
                desaturate = new PostChain(mc.m_91097_(), mc.m_91098_(),
                        mc.m_91385_(),
                        ResourceLocation.fromNamespaceAndPath("minecraft", "shaders/post/desaturate.json"));
                // -1 never matches a real width, so a new chain is always resized on first use.
                chainW = -1;
            }
            if (w != chainW || h != chainH) {
                desaturate.m_110025_(w, h);
                chainW = w;
                chainH = h;
            }
            // Full desaturation leaves saturation at 0.08, so a trace of colour stays.
            float saturation = 1f - Mth.m_14036_(desat, 0f, 1f) * 0.92f;
            // The Saturation uniform is set on each pass through the mixin accessor.
            for (PostPass pass : ((PostChainAccessor) desaturate).sigilsofruin$passes()) {
                pass.m_110074_().m_108960_("Saturation").m_5985_(saturation);
            }
            desaturate.m_110023_(event.getPartialTick());
            // Binds the main render target for writing again after the chain has drawn.
            mc.m_91385_().m_83947_(true);
        } catch (IOException | RuntimeException e) {
            // Never let the effect break the frame; turn it off instead.
            SigilsOfRuin.LOGGER.warn("Titan death scene desaturation unavailable", e);
            // Zeroing the target as well keeps the effect off until a target is raised again.
            desat = desatTarget = 0f;
        }
    }

    public static void renderOverlay(ForgeGui gui,
            GuiGraphics g, float partial, int width, int height) {
        // The flash-effects setting scales the vignette, with a floor of 0.4 so it never
        // disappears entirely.
        float v = vignette * (float) Math.max(0.4, SorConfig.CLIENT.flashEffects.get());
        if (v > 0.01f) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            g.m_280246_(1f, 1f, 1f, Mth.m_14036_(v, 0f, 1f));
            g.m_280411_(VIGNETTE, 0, 0, width, height, 0, 0, 256, 256, 256, 256);
            g.m_280246_(1f, 1f, 1f, 1f);
            RenderSystem.disableBlend();
        }
        float lb = Mth.m_14179_(partial, letterboxO, letterbox);
        if (lb > 0.005f) {
            // At full letterbox each bar covers 8.5% of the screen height, e.g. 41 px of 480.
            int bar = Math.round(height * 0.085f * lb);
            g.m_280411_(LETTERBOX, 0, 0, width, bar, 0, 0, 16, 16, 16, 16);
            // Bottom bar uses the texture flipped vertically.
            g.m_280411_(LETTERBOX, 0, height - bar, width, bar, 0, 16, 16, -16, 16, 16);
        }
    }

    /** Current letterbox amount (0 = hidden, 1 = fully shown). */
    public static float letterboxAmount() {
        return letterbox;
    }
}
