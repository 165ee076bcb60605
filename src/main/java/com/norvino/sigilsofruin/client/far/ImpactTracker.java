/*
 * Draws a HUD strip in the top-right corner for the extinction impact or doomsday detonation
 * nearest the player. render picks one event from FarEventsClient. It then draws the panel
 * texture, a bearing arrow rotated to the player's view and four text lines. zone classifies the
 * player's horizontal range against radii stored in the event's params, and clock formats the
 * countdown. No state is kept between calls, so the event is chosen afresh on every frame.
 */
package com.norvino.sigilsofruin.client.far;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;
import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.world.far.DoomsdayTimeline;
import com.norvino.sigilsofruin.world.far.ExtinctionTimeline;
import com.norvino.sigilsofruin.world.far.FarEvent;
import com.norvino.sigilsofruin.world.far.FarEventType;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * A slim strip in the top-right corner for the nearest impact or detonation:
 * bearing arrow, time to impact, range, crater size and the danger zone the
 * player is standing in.
 */
public final class ImpactTracker {
    private static final ResourceLocation PANEL =
            SigilsOfRuin.id("textures/gui/tracker/panel.png");
    private static final ResourceLocation ARROW =
            SigilsOfRuin.id("textures/gui/tracker/arrow.png");

    /**
     * Extinction events use the first three values and doomsday events the next four; SAFE is
     * shared by both. Colors are ARGB with full alpha.
     */
    private enum Zone {
        VAPOR("vaporization", 0xFFFF2A1A), RIM("rim", 0xFFFF6A1A), EJECTA("ejecta", 0xFFFFB030),
        TOTAL("total", 0xFFFF2A1A), SEVERE("severe", 0xFFFF6A1A),
        MODERATE("moderate", 0xFFFFB030), THERMAL("thermal", 0xFFFFE070), SAFE("safe", 0xFF60E070);

        final String key;
        final int color;

        Zone(String key, int color) {
            this.key = key;
            this.color = color;
        }
    }

    private ImpactTracker() {}

    public static void render(ForgeGui gui, GuiGraphics g, float partial, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) {
            return;
        }
        // Also returns when the impactTrackerHud option is off or when the mc.f_91066_.f_92062_
        // flag is set.
        if (mc.f_91066_.f_92062_ || !SorConfig.CLIENT.impactTrackerHud.get()) {
            return;
        }
        double time = mc.f_91073_.m_46467_() + partial;
        FarEvent e = null;
        double best = Double.MAX_VALUE;
        for (FarEvent candidate : FarEventsClient.all()) {
            // Show the nearest live hazard, and linger briefly on a settled one
            // so the player sees the result before the strip winks out.
            double since = candidate.type() == FarEventType.EXTINCTION
                    ? ExtinctionTimeline.secondsSinceImpact(candidate, time)
                    : candidate.type() == FarEventType.DOOMSDAY
                            ? DoomsdayTimeline.secondsSinceDetonation(candidate, time) : Double.NaN;
            if (Double.isNaN(since) || since > 30) {
                continue;
            }
            // The choice uses full 3D distance to the event's point, while the lines shown below
            // use horizontal distance only. On a tie the earlier event in the list is kept,
            // because the comparison is strict.
            double d = player.m_20182_().m_82554_(new Vec3(candidate.x(), candidate.y(), candidate.z()));
            if (d < best) {
                best = d;
                e = candidate;
            }
        }
        if (e == null) {
            return;
        }

        boolean extinction = e.type() == FarEventType.EXTINCTION;
        Vec3 gz = new Vec3(e.x(), e.y(), e.z());
        double dx = gz.f_82479_ - player.m_20185_();
        double dz = gz.f_82481_ - player.m_20189_();
        // This horizontal range ignores height, and it drives both the displayed range and the
        // zone.
        double dist = Math.sqrt(dx * dx + dz * dz);
        double since = extinction ? ExtinctionTimeline.secondsSinceImpact(e, time)
                : DoomsdayTimeline.secondsSinceDetonation(e, time);
        double crater = extinction ? e.params().m_128459_("Crater") : e.params().m_128459_("Crater");

        int pw = 150, ph = 58;             // panel footprint
        int x = width - pw - 6;            // top-right corner
        int y = 6;

        RenderSystem.enableBlend();
        g.m_280411_(PANEL, x, y, pw, ph, 0, 0, 150, 58, 150, 58);

        // Bearing relative to where the player is facing.
        float bearing = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;
        float rel = Mth.m_14177_(bearing - player.m_146908_());
        // The arrow is drawn from -12 to 12 around an origin moved to x+22, y+29, so the rotation
        // pivots on its center. Push and pop keep the transform from reaching the text drawn
        // below.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + 22, y + 29, 0);
        g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(rel));
        g.m_280411_(ARROW, -12, -12, 24, 24, 0, 0, 32, 32, 32, 32);
        g.m_280168_().m_85849_();
        RenderSystem.disableBlend();

        Font font = mc.f_91062_;
        String label = extinction ? "hud.sigilsofruin.tracker.extinction"
                : "hud.sigilsofruin.tracker.doomsday";
        g.m_280614_(font, Component.m_237115_(label).m_130940_(ChatFormatting.BOLD),
                x + 42, y + 6, 0xFFFF5040, true);

        // Before impact, since is negative, so the countdown shows -since. From zero on, the line
        // switches to the impacted text.
        Component when = since < 0
                ? Component.m_237110_("hud.sigilsofruin.tracker.eta", clock(-since))
                : Component.m_237115_("hud.sigilsofruin.tracker.impacted");
        g.m_280614_(font, when, x + 42, y + 17, 0xFFFFFFFF, true);

        // Range and crater are rounded to whole numbers with grouping separators, so 12345.6
        // becomes 12,346.
        g.m_280614_(font, Component.m_237110_("hud.sigilsofruin.tracker.distance",
                String.format("%,d", Math.round(dist)), String.format("%,d", Math.round(crater))),
                x + 42, y + 28, 0xFFD8D8D8, true);

        Zone zone = zone(e, extinction, dist);
        g.m_280614_(font, Component.m_237110_("hud.sigilsofruin.tracker.zone",
                Component.m_237115_("hud.sigilsofruin.tracker.zone." + zone.key)),
                x + 42, y + 40, zone.color, true);
    }

    /**
     * Thresholds are tested from the inside out, so they must grow outward. With Crater 100 and
     * Ejecta 400, a distance of 90 is VAPOR, 110 is RIM (under 115), 200 is EJECTA and 500 is
     * SAFE. If Ejecta were below 1.15 times Crater, EJECTA could never be returned. The doomsday
     * chain follows the same order from Total out to Thermal.
     */
    private static Zone zone(FarEvent e, boolean extinction, double dist) {
        if (extinction) {
            double crater = e.params().m_128459_("Crater");
            double ejecta = e.params().m_128459_("Ejecta");
            return dist < crater ? Zone.VAPOR
                    : dist < crater * 1.15 ? Zone.RIM
                    : dist < ejecta ? Zone.EJECTA : Zone.SAFE;
        }
        return dist < e.params().m_128459_("Total") ? Zone.TOTAL
                : dist < e.params().m_128459_("Severe") ? Zone.SEVERE
                : dist < e.params().m_128459_("Moderate") ? Zone.MODERATE
                : dist < e.params().m_128459_("Thermal") ? Zone.THERMAL : Zone.SAFE;
    }

    /**
     * Rounding up keeps the countdown off 0:00 while time remains: 75.2 seconds becomes 76, shown
     * as 1:16, and 0.4 seconds shows as 0:01.
     */
    private static String clock(double seconds) {
        int s = (int) Math.ceil(seconds);
        return String.format("%d:%02d", s / 60, s % 60);
    }
}
