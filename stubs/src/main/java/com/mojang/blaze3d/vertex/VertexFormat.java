// Stand-in for Minecraft 1.20.1's VertexFormat: a named vertex layout and the primitive modes.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }

    /**
     * Subset of Minecraft's modes.
     */
    public enum Mode {
        LINES, TRIANGLES, QUADS
    }
}
