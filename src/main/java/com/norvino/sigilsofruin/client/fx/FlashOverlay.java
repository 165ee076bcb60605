/*
 * Holds a single screen flash in static fields. accept turns a FlashPacket into a strength, may
 * also tint the sky, and passes the result to trigger, which CountdownOverlay also calls directly.
 * tick ages the flash, and render draws a flat wash plus a tinted texture. The alpha holds at
 * full, then eases out. A new flash replaces the current one only if it is at least 80% as strong,
 * and clear ends it at once.
 */
package com.norvino.sigilsofruin.client.fx;

import com.mojang.blaze3d.systems.RenderSystem;
import com.norvino.sigilsofruin.client.vfx.VfxDraw;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.network.FlashPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * A short coloured screen flash.
 *
 * <p>For line-of-sight flashes the strength is scaled by distance, by whether the player faces the
 * origin and by whether the origin is visible.
 */
public final class FlashOverlay {

    private FlashOverlay() {}

    private static float strength;
    private static int color = 0xFFFFFF;
    private static int duration = 1;
    private static int age;
    private static int hold;

    public static void accept(FlashPacket packet) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        float s = packet.strength();
        if (packet.lineOfSight()) {
            Vec3 eye = mc.f_91074_.m_146892_();
            Vec3 to = packet.origin().m_82546_(eye);
            double d = to.m_82553_();
            // Beyond the radius nothing happens, and the sky tint is skipped too.
            if (d > packet.radius()) return;
            // Brighter near the origin, with a long tail towards the edge of the radius.
            float nearness = (float) Math.pow(1.0 - d / packet.radius(), 0.6);
            // Within one block the player counts as facing the origin. Otherwise dot is the cosine
            // between the view vector and the unit direction to the origin.
            float dot = d < 1.0
                    ? 1.0F
                    : (float) mc.f_91074_.m_20252_(1.0F).m_82526_(to.m_82490_(1.0 / d));
            // Facing the origin gives 0.40 to 1.0; looking away still gives 0.22 to 0.40, lowest
            // when facing directly away.
            float facing = dot > 0.0F ? 0.40F + 0.60F * dot : 0.22F + 0.18F * (1.0F + dot);
            // An origin the player cannot see keeps 30% of the flash.
            float sight = visible(mc, eye, packet.origin(), d) ? 1.0F : 0.30F;
            s *= nearness * facing * sight;
        }
        if (packet.sky()) {
            // The sky tint uses the unscaled packet strength, capped at 1.
            SkyTint.flash(packet.color(),
                    Math.min(1.0F, packet.strength()),
                    packet.duration());
        }
        trigger(s, packet.color(), packet.duration());
    }

    private static boolean visible(Minecraft mc, Vec3 eye, Vec3 origin, double d) {
        // The ray stops after 192 blocks in the same direction, so distant origins are tested only
        // up to that point.
        Vec3 end = d > 192.0 ? eye.m_82549_(origin.m_82546_(eye).m_82490_(192.0 / d)) : origin;
        HitResult hit = mc.f_91073_.m_45547_(new ClipContext(eye, end,
                ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, mc.f_91074_));
        // The origin counts as visible when the ray hits nothing, or hits within 2 blocks of its
        // end (squared distance under 4), so the block the flash sits on does not hide it.
        return hit.m_6662_() == HitResult.Type.MISS
                || hit.m_82450_().m_82557_(end) < 4.0;
    }

    public static void trigger(float s, int rgb, int ticks) {
        // The client flash setting scales the strength first, so a setting of zero drops every
        // flash here.
        s *= SorConfig.CLIENT.flashEffects.get().floatValue();
        // With the current flash at 0.5, a new one must reach at least 0.40 after scaling.
        if (s <= 0.01F || s < current() * 0.80F) return;
        strength = Math.min(1.0F, s);
        color = rgb & 0xFFFFFF;
        // At least 2 ticks, so the fall has a non-zero span.
        duration = Math.max(2, ticks);
        age = 0;

        // Hold at full strength for a few ticks before fading.
        hold = Math.min(4, ticks / 6);
    }

    /** Current alpha: full through the hold, then an ease-out fall to nothing. */
    private static float current() {
        if (age >= duration) return 0.0F;
        // After the hold the alpha falls; for example, with duration 20 and hold 3, at age 11 fall
        // is (1 - 8/17)^1.6 ≈ 0.36.
        float fall = age < hold ? 1.0F
                : (float) Math.pow(1.0F - (age - hold) / (float) Math.max(1, duration - hold), 1.6);
        return strength * fall;
    }

    public static void tick() {
        // Age stops at duration, which render and current treat as finished.
        if (age < duration) age++;
    }

    public static void render(ForgeGui gui, GuiGraphics g, float partial, int width, int height) {
        if (age >= duration) return;
        // The partial tick smooths the fade between ticks; the clamp is needed because t can pass
        // duration.
        float t = age + partial;
        float fall = t < hold ? 1.0F
                : (float) Math.pow(
                        Mth.m_14036_(1.0F - (t - hold) / (float) Math.max(1, duration - hold),
                                0.0F, 1.0F), 1.6);
        float alpha = strength * fall;
        if (alpha * 255.0F <= 1.0F) return;
        // The flat wash reaches at most 75% of the flash alpha.
        int solid = Math.min(255, (int) (alpha * 0.75F * 255.0F));
        g.m_280509_(0, 0, width, height, (solid << 24) | color);
        // A tinted flash texture drawn over the plain wash.
        RenderSystem.enableBlend();
        // The texture is tinted with the flash colour's channels and drawn at 1.2 times the alpha,
        // capped at 1; the tint is reset afterwards.
        g.m_280246_(((color >> 16) & 255) / 255.0F,
                ((color >> 8) & 255) / 255.0F,
                (color & 255) / 255.0F,
                Math.min(1.0F, alpha * 1.20F));
        g.m_280411_(VfxDraw.FLASH, 0, 0, width, height, 0.0F, 0.0F, 256, 256, 256, 256);
        g.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }

    public static void clear() {
        // Setting age to duration makes render and current treat the flash as over.
        age = duration;
    }
}
