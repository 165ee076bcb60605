// Stand-in for Minecraft 1.20.1's BufferBuilder: counts the vertices of a batch; nothing is uploaded.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private boolean building;
    private VertexFormat.Mode mode = VertexFormat.Mode.QUADS;
    private VertexFormat format;
    private int vertices;

    /**
     * The capacity is ignored here, whereas the real BufferBuilder allocates a native buffer of
     * that many bytes.
     */
    public BufferBuilder(int capacity) {
    }

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) { // begin
        if (building) throw new IllegalStateException("Already building!");
        building = true;
        this.mode = mode;
        this.format = format;
        vertices = 0;
    }

    @Override
    public void m_5752_() { // endVertex
        vertices++;
    }

    public RenderedBuffer m_231175_() { // end
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return new RenderedBuffer(mode, format, vertices);
    }

    public static class RenderedBuffer {
        private final VertexFormat.Mode mode;
        private final VertexFormat format;
        private final int vertexCount;
        private boolean released;

        RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, int vertexCount) {
            this.mode = mode;
            this.format = format;
            this.vertexCount = vertexCount;
        }

        public VertexFormat.Mode mode() { return mode; }
        public VertexFormat format() { return format; }
        public int vertexCount() { return vertexCount; }
        public boolean released() { return released; }

        public void m_231200_() { released = true; } // release
    }
}
