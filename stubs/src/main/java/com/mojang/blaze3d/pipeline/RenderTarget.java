// Stand-in for Minecraft 1.20.1's RenderTarget: a frame buffer of a size; binding it does nothing.
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
    public int f_83915_; // width
    public int f_83916_; // height

    protected RenderTarget(int width, int height) {
        f_83915_ = width;
        f_83916_ = height;
    }

    public void m_83947_(boolean setViewport) { } // bindWrite
}
