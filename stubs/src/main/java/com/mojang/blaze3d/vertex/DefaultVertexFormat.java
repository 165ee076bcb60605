// Stand-in for Minecraft 1.20.1's DefaultVertexFormat: the vertex layouts the mod names.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85818_ = new VertexFormat("position_color_tex"); // POSITION_COLOR_TEX
}
