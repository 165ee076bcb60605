// Stand-in for Minecraft 1.20.1's Screen: a GUI screen with its title and size (drawing does nothing).
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_; // title
    protected Minecraft f_96541_; // minecraft
    protected Font f_96547_; // font
    public int f_96543_; // width
    public int f_96544_; // height

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public Component m_96636_() { return f_96539_; } // getTitle

    /** Attaches the screen to the client at a GUI size and runs init. */
    public final void m_6575_(Minecraft minecraft, int width, int height) { // init
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_7856_();
    }

    protected void m_7856_() { } // init

    public void m_86600_() { } // tick

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { } // render

    public void m_280273_(GuiGraphics graphics) { } // renderBackground

    public boolean m_7043_() { return true; } // isPauseScreen

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) { return false; } // keyPressed

    public boolean m_6375_(double mouseX, double mouseY, int button) { return false; } // mouseClicked

    public void m_7379_() { } // onClose

    public void m_7861_() { } // removed
}
