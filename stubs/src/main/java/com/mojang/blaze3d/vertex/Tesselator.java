// Stand-in for Minecraft 1.20.1's Tesselator: the shared immediate-mode buffer.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder(0x200000);

    public static Tesselator m_85913_() { return INSTANCE; } // getInstance

    public BufferBuilder m_85915_() { return builder; } // getBuilder
}
