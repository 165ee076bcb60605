package com.norvino.sigilsofruin.client.fx;

import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.disaster.DisasterType;
import com.norvino.sigilsofruin.disaster.MegaEvents;
import com.norvino.sigilsofruin.item.SigilItem;
import com.norvino.sigilsofruin.network.DisasterSyncPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * The small status panel in the top-left corner for the disaster the player is inside: its name,
 * its phase and its remaining time. Nothing is drawn while the player is not inside a disaster.
 */
public final class DisasterHud {

    private static final String[] PHASES = {
        "buildup", "peak", "decay", "end"
    };

    private DisasterHud() {}

    public static void render(ForgeGui gui, GuiGraphics g, float partial, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        if (!SorConfig.CLIENT.showHud.get()) return;
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_ || mc.f_91066_.f_92063_) return;

        DisasterSyncPacket.Entry e = ClientDisasters.inside(mc.f_91074_.m_20182_());
        if (e == null) return;

        Font font = mc.f_91062_;
        int x = 6;
        int y = 6;

        int ticks = ClientDisasters.ticksLeft(e);
        int seconds = ticks / 20;
        Component name = e.type().maxIntensity() <= 1
                ? e.type().displayName()
                : MegaEvents.isMega(e.type(), e.intensity())
                        ? e.type().displayName().m_130946_(" ")
                                .m_7220_(SigilItem.intensityLabel(e.type(), e.intensity()))
                        : e.intensity() >= 4
                        ? e.type().displayName().m_130946_(" IV — ")
                                .m_7220_(Component.m_237115_("tooltip.sigilsofruin.cataclysm_short"))
                        : e.type().displayName().m_130946_(" " + SigilItem.roman(e.intensity()));
        String time = String.format("%d:%02d", seconds / 60, seconds % 60);
        Component sub = e.type() == DisasterType.SEVEN_TRUMPETS && e.phase() == 1
                ? Component.m_237110_("hud.sigilsofruin.trumpet",
                        new Object[]{Math.max(1, (int) e.fxExtra()), time})
                : Component.m_237110_("hud.sigilsofruin." + PHASES[Mth.m_14045_(e.phase(), 0, 3)],
                        new Object[]{time});

        int w = Math.max(font.m_92852_(name), font.m_92852_(sub)) + 30;
        int rgb = e.intensity() >= 4 ? 0xC0201A : e.type().color;

        // Soft panel with a colour bar on its left; the name blinks during the peak phase.
        float blink = ((mc.f_91074_.f_19797_ + partial) % 20.0F) < 10 && e.phase() == 1 ? 1.0F : 0.7F;
        g.m_280509_(x - 2, y - 2, x + w, y + 24, 0x90000000);
        g.m_280509_(x - 2, y - 2, x, y + 24, 0xFF000000 | rgb);
        g.m_280163_(e.type().hudIcon(), x + 2, y + 2, 0.0F, 0.0F, 16, 16, 16, 16);

        g.m_280614_(font, name, x + 22, y + 2, ((int) (255 * blink) << 24) | rgb, true);
        g.m_280614_(font, sub, x + 22, y + 13, 0xFFD8D8D8, true);

        // A thin countdown bar under the panel — fullness is "how much of its life is left".
        float frac = Mth.m_14036_(ticks / (float) Math.max(1, ClientDisasters.longestSeen(e)), 0.0F, 1.0F);
        g.m_280509_(x - 1, y + 23, x - 1 + (int) ((w - 1) * frac), y + 24, 0xFF000000 | rgb);
    }
}
