// Stand-in for Minecraft 1.20.1's GameRenderer: the main camera, view distance and the core shader the mod asks for.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR_TEX = new ShaderInstance("position_color_tex");
    private final Camera mainCamera = new Camera();
    private final float renderDistance = 12 * 16;

    public Camera m_109153_() { return mainCamera; } // getMainCamera
    public double m_172790_() { return renderDistance * 4.0F; } // getDepthFar
    public float m_109152_() { return renderDistance; } // getRenderDistance

    public static ShaderInstance m_172685_() { return POSITION_COLOR_TEX; } // getPositionColorTexShader
}
