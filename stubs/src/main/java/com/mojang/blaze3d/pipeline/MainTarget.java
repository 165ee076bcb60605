// Stand-in for Minecraft 1.20.1's MainTarget: the window's main frame buffer.
package com.mojang.blaze3d.pipeline;

public class MainTarget extends RenderTarget {
    public MainTarget(int width, int height) {
        super(width, height);
    }
}
