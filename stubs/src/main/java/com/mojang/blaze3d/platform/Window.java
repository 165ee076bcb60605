// Stand-in for Blaze3D's Window: the game window's size (there is no real window).
package com.mojang.blaze3d.platform;

public class Window {
    private int width, height;
    private double guiScale = 2.0;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public long m_85439_() { return 1L; } // getWindow (the native handle; there is none)

    public int m_85441_() { return width; } // getWidth

    public int m_85442_() { return height; } // getHeight

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int m_85445_() { return (int) Math.ceil(width / guiScale); } // getGuiScaledWidth

    public int m_85446_() { return (int) Math.ceil(height / guiScale); } // getGuiScaledHeight

    public double m_85449_() { return guiScale; } // getGuiScale

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
