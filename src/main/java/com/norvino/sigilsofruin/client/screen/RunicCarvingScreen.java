/*
 * The carving table's container screen, drawn on its own background image. The constructor fixes
 * the panel size at 176 by 166 before the screen is laid out. The per-frame draw dims the world
 * behind, lets the base class draw the background and slots, and draws the hovered tooltip last so
 * it sits above everything.
 */
package com.norvino.sigilsofruin.client.screen;

import com.norvino.sigilsofruin.SigilsOfRuin;
import com.norvino.sigilsofruin.menu.RunicCarvingMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/** The carving table's screen: the standard 176 x 166 container layout on its own background. */
public class RunicCarvingScreen extends AbstractContainerScreen<RunicCarvingMenu> {

    private static final ResourceLocation TEXTURE =
            SigilsOfRuin.id("textures/gui/runic_carving_table.png");

    public RunicCarvingScreen(RunicCarvingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Copies the texture's 176 x 166 top-left region onto the panel at its computed left and
        // top position.
        g.m_280218_(TEXTURE, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_);
    }
}
