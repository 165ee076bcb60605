// Stand-in for Forge 47's ForgeGui: the in-game HUD, drawing the registered overlays in order (vanilla layers draw nothing).
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class ForgeGui {
    private final Minecraft minecraft;
    private final Map<ResourceLocation, IGuiOverlay> overlays = new LinkedHashMap<>();

    /** The HUD with the overlays in drawing order (e.g. RegisterGuiOverlaysEvent.getOrderedOverlays()). */
    public ForgeGui(Minecraft minecraft, Map<ResourceLocation, IGuiOverlay> orderedOverlays) {
        this.minecraft = minecraft;
        this.overlays.putAll(orderedOverlays);
    }

    public Minecraft getMinecraft() { return minecraft; }

    public Font m_93082_() { return minecraft.f_91062_; } // getFont

    public Font getFont() { return m_93082_(); }

    public List<ResourceLocation> overlayIds() { return new ArrayList<>(overlays.keySet()); }

    /** Draws every overlay for one frame at the window's GUI size. */
    public void render(GuiGraphics graphics, float partialTick) {
        int w = minecraft.m_91268_().m_85445_(), h = minecraft.m_91268_().m_85446_();
        for (IGuiOverlay overlay : overlays.values()) overlay.render(this, graphics, partialTick, w, h);
    }
}
