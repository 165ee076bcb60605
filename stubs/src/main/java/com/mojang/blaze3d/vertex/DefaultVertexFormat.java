// Stand-in for Minecraft 1.20.1's DefaultVertexFormat: the vertex layouts the mod names.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat BLOCK = new VertexFormat("block");
    public static final VertexFormat NEW_ENTITY = new VertexFormat("new_entity");
    public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color");
    public static final VertexFormat POSITION_TEX = new VertexFormat("position_tex");
    public static final VertexFormat f_85818_ = new VertexFormat("position_color_tex"); // POSITION_COLOR_TEX
    public static final VertexFormat POSITION_COLOR_TEX = f_85818_;
    public static final VertexFormat POSITION_COLOR_NORMAL = new VertexFormat("position_color_normal");
}
