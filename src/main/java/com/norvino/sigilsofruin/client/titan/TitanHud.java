package com.norvino.sigilsofruin.client.titan;

import com.mojang.blaze3d.systems.RenderSystem;
import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.entity.TitanEntity;
import com.norvino.sigilsofruin.network.TitanStatePacket;
import com.norvino.sigilsofruin.registry.ModItems;
import com.norvino.sigilsofruin.titan.TitanKind;
import com.norvino.sigilsofruin.titan.TitanPhase;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * Combat HUD for titan duels: a two-tone vitality plate (amber for Terrakar,
 * blue for Volthyrax) over the active phase name. Hidden when the player is
 * far from the duel. The spyglass scope is handled here too: a lens overlay
 * with a distance/vitality readout per titan.
 */
public final class TitanHud {
    private static final ResourceLocation FRAME = SigilsOfRuin.id("textures/gui/titan/vitality_frame.png");
    private static final ResourceLocation FILL_AMBER = SigilsOfRuin.id("textures/gui/titan/vitality_fill_amber.png");
    private static final ResourceLocation FILL_BLUE = SigilsOfRuin.id("textures/gui/titan/vitality_fill_blue.png");
    private static final ResourceLocation SCOPE = SigilsOfRuin.id("textures/gui/titan/spyglass_lens.png");

    /** Local smoothing so the bars glide between server samples rather than step. */
    private static float shownT = 1f, shownV = 1f;

    private TitanHud() {}

    public static boolean scoping(LocalPlayer player) {
        return player.m_6117_() && player.m_21211_().m_150930_(ModItems.TITAN_SPYGLASS.get());
    }

    /** Eases the shown bars toward the latest sample; resets them to full
     *  when there is no sample. */
    public static void tick(TitanStatePacket state) {
        if (state == null) {
            shownT = shownV = 1f;
            return;
        }
        shownT += (state.vitalityT() - shownT) * 0.15f;
        shownV += (state.vitalityV() - shownV) * 0.15f;
    }

    public static void render(ForgeGui gui, GuiGraphics g, float partial, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        TitanStatePacket state = TitanClient.state();
        if (player == null || state == null || mc.f_91066_.f_92062_) {
            return;
        }
        if (scoping(player)) {
            scope(g, width, height, state, player);
            return;
        }
        if (!SorConfig.CLIENT.titanHud.get() || player.m_20182_().m_82554_(state.center()) > state.radius() * 3f + 256) {
            return;
        }
        Font font = mc.f_91062_;
        int barW = 120, barH = 10, gap = 20;
        int y = 30;
        int cx = width / 2;
        RenderSystem.enableBlend();
        bar(g, font, cx - gap / 2 - barW, y, barW, barH, shownT, FILL_AMBER,
                TitanKind.TERRAKAR.shortName().m_130940_(ChatFormatting.GOLD), false);
        bar(g, font, cx + gap / 2, y, barW, barH, shownV, FILL_BLUE,
                TitanKind.VOLTHYRAX.shortName().m_130940_(ChatFormatting.AQUA), true);
        TitanPhase phase = TitanPhase.values()[Mth.m_14045_(state.phase(), 0, TitanPhase.values().length - 1)];
        Component act = Component.m_237115_("hud.sigilsofruin.titans.phase." + phase.id)
                .m_130940_(ChatFormatting.GRAY);
        g.m_280614_(font, act, cx - font.m_92852_(act) / 2, y + barH + 3, 0xFFFFFF, true);
        RenderSystem.disableBlend();
    }

    /** One framed vitality bar with its titan's name above the outer end. */
    private static void bar(GuiGraphics g, Font font, int x, int y, int w, int h, float v,
            ResourceLocation fill, Component name, boolean right) {
        g.m_280411_(FRAME, x - 2, y - 2, w + 4, h + 4, 0, 0, 128, 14, 128, 14);
        int fw = Math.round(w * Mth.m_14036_(v, 0f, 1f));
        if (fw > 0) {
            // Each fill is anchored at the bar's inner edge: the left bar at its right end, the right bar at its left end.
            g.m_280411_(fill, right ? x : x + w - fw, y, fw, h, 0, 0, 120, 10, 120, 10);
        }
        int nw = font.m_92852_(name);
        g.m_280614_(font, name, right ? x + w - nw : x, y - 11, 0xFFFFFF, true);
    }

    /** Spyglass lens with black masking around it, plus a readout and a small
     *  vitality bar for each titan present in the client level. */
    private static void scope(GuiGraphics g, int width, int height, TitanStatePacket state, LocalPlayer player) {
        RenderSystem.enableBlend();
        int s = Math.min(width, height);
        int x = (width - s) / 2, y = (height - s) / 2;
        g.m_280411_(SCOPE, x, y, s, s, 0, 0, 256, 256, 256, 256);
        g.m_280509_(0, 0, width, y, 0xFF000000);
        g.m_280509_(0, y + s, width, height, 0xFF000000);
        g.m_280509_(0, y, x, y + s, 0xFF000000);
        g.m_280509_(x + s, y, width, y + s, 0xFF000000);
        Font font = Minecraft.m_91087_().f_91062_;
        int line = y + s - 52;
        for (TitanKind k : TitanKind.values()) {
            Entity e = Minecraft.m_91087_().f_91073_ == null ? null
                    : Minecraft.m_91087_().f_91073_.m_6815_(k == TitanKind.TERRAKAR ? state.terrakarId() : state.volthyraxId());
            if (!(e instanceof TitanEntity titan)) {
                continue;
            }
            int dist = (int) Math.round(player.m_20182_().m_82554_(titan.m_20182_()));
            float vit = k == TitanKind.TERRAKAR ? state.vitalityT() : state.vitalityV();
            Component txt = Component.m_237110_("hud.sigilsofruin.spyglass", k.title(), dist, Math.round(vit * 100))
                    .m_130940_(k == TitanKind.TERRAKAR ? ChatFormatting.GOLD : ChatFormatting.AQUA);
            g.m_280614_(font, txt, (width - font.m_92852_(txt)) / 2, line, 0xFFFFFF, true);
            int bw = 100;
            g.m_280509_((width - bw) / 2, line + 10, (width + bw) / 2, line + 13, 0x80000000);
            g.m_280509_((width - bw) / 2, line + 10, (width - bw) / 2 + Math.round(bw * vit), line + 13,
                    k == TitanKind.TERRAKAR ? 0xFFF29A2E : 0xFF6EC0FF);
            line += 20;
        }
        RenderSystem.disableBlend();
    }
}
