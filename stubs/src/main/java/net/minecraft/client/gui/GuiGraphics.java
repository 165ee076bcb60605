// Stand-in for Minecraft 1.20.1's GuiGraphics: the GUI draw calls (they draw nothing) and the GUI pose stack.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final int width, height;

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public PoseStack m_280168_() { return pose; } // pose

    public int m_280182_() { return width; } // guiWidth

    public int m_280206_() { return height; } // guiHeight

    public void m_280246_(float r, float g, float b, float a) { } // setColor

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { } // fill

    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) { } // fillGradient

    /**
     * Returns x plus the fixed-width estimate of the text. The game returns the x where the drawn
     * text ends, plus one when a shadow is drawn.
     */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { // drawString
        return x + font.m_92852_(text);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { // drawString
        return x + font.m_92895_(text);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) { // drawString
        return m_280614_(font, text, x, y, color, true);
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) { } // blit

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) { } // blit

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int texWidth, int texHeight) { } // blit
}
