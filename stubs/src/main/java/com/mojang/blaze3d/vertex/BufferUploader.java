// Stand-in for Minecraft 1.20.1's BufferUploader: "draws" a finished buffer by releasing it; nothing is drawn.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) { // drawWithShader
        buffer.m_231200_();
    }
}
