/*
 * Client-side title cards shown one at a time: packets or direct calls queue cards through show,
 * tick advances the shared current card and its age counter, and render draws that card each frame
 * with an alpha worked out from age plus the partial tick. Only tick moves timing forward; render
 * just reads the state, and clear drops both the queue and the current card.
 */
package com.norvino.sigilsofruin.client.titan;

import com.mojang.blaze3d.systems.RenderSystem;
import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.network.TitleCardPacket;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/** Queued on-screen title cards: a framed background with a large shadowed title and an
 *  optional subtitle, fading in and out one after another. */
public final class TitleCards {

    /**
     * Indexed by a card's style; FRAMES and COLORS must keep the same length, since style is
     * bounded only against FRAMES.
     */
    private static final ResourceLocation[] FRAMES = {
            frame("neutral"), frame("terrakar"), frame("volthyrax"), frame("phase"), frame("epitaph")
    };
    private static final int[] COLORS = {0xFFF0E0C0, 0xFFFFC870, 0xFFB8E4FF, 0xFFE8D8C0, 0xFFD8D8D8};

    private static final Deque<Card> QUEUE = new ArrayDeque<>();
    private static Card current;
    private static int age;

    private record Card(Component title, Component subtitle, int style, int ticks) {}

    private TitleCards() {}

    private static ResourceLocation frame(String name) {
        return SigilsOfRuin.id("textures/gui/titan/title_frame_" + name + ".png");
    }

    public static void accept(TitleCardPacket packet) {
        show(packet.title(), packet.subtitle(), packet.style(), packet.ticks());
    }

    public static void show(Component title, Component subtitle, int style, int ticks) {
        // Style is held within the FRAMES index range so both lookups in render stay valid, and
        // durations under 30 ticks are raised to 30.
        Card card = new Card(title, subtitle, Mth.m_14045_(style, 0, FRAMES.length - 1), Math.max(30, ticks));
        // At most four cards wait; further cards are dropped rather than replacing older ones.
        if (QUEUE.size() < 4) {
            QUEUE.add(card);
        }
    }

    public static void tick() {
        // An idle tick only pulls the next card, so a queued card starts counting on the following
        // tick.
        if (current == null) {
            current = QUEUE.poll();
            age = 0;
            return;
        }
        if (++age >= current.ticks()) {
            current = QUEUE.poll();
            age = 0;
        }
    }

    public static void clear() {
        QUEUE.clear();
        current = null;
    }

    public static void render(ForgeGui gui, GuiGraphics graphics, float partial, int width, int height) {
        Card card = current;
        if (card == null) {
            return;
        }
        float elapsed = age + partial;
        // Fades in over 10 ticks and out over the last 15: a 40-tick card at elapsed 30 gives 1 *
        // (10 / 15), about 0.67.
        float alpha = Math.min(1.0F, elapsed / 10.0F) * Math.min(1.0F, (card.ticks() - elapsed) / 15.0F);
        if (alpha <= 0.02F) {
            return;
        }
        Font font = Minecraft.m_91087_().f_91062_;
        int fw = Math.min(width - 20, 300);
        int fh = 64;
        int x = (width - fw) / 2;
        int y = height / 5;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        graphics.m_280246_(1.0F, 1.0F, 1.0F, alpha);
        graphics.m_280411_(FRAMES[card.style()], x, y, fw, fh, 0, 0, 256, 64, 256, 64);
        graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);

        // Puts the fade into the top byte of the ARGB colour, kept between 4 and 255; alpha 0.5
        // gives 127 << 24.
        int alphaBits = Mth.m_14045_((int) (alpha * 255), 4, 255) << 24;
        // Big title: scaled about 2x, settling from slightly larger while it fades in.
        float scale = 2.0F + 0.15F * (1.0F - Math.min(1.0F, elapsed / 10.0F));
        // The pose change is wrapped so the subtitle draws unscaled; drawing at -tw / 2 around the
        // translated centre keeps the scaled title centred.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(width / 2.0F, y + 18, 0);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        int tw = font.m_92852_(card.title());
        graphics.m_280614_(font, card.title(), -tw / 2, -4, COLORS[card.style()] & 0xFFFFFF | alphaBits, true);
        graphics.m_280168_().m_85849_();
        // An empty subtitle skips the second line.
        if (!card.subtitle().getString().isEmpty()) {
            int sw = font.m_92852_(card.subtitle());
            graphics.m_280614_(font, card.subtitle(), (width - sw) / 2, y + 42, 0xE0E0E0 | alphaBits, true);
        }
        RenderSystem.disableBlend();
    }
}
