// Stand-in for Minecraft 1.20.1's Font: text metrics of the GUI font (a fixed-width estimate; nothing is drawn).
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

public class Font {
    public final int f_92710_ = 9; // lineHeight
    public final int lineHeight = f_92710_;
    private static final int CHAR_WIDTH = 6;

    public int m_92895_(String text) { return text == null ? 0 : text.length() * CHAR_WIDTH; } // width

    public int m_92852_(FormattedText text) { return m_92895_(text.getString()); } // width

    public int width(String text) { return m_92895_(text); }

    public int width(FormattedText text) { return m_92852_(text); }
}
