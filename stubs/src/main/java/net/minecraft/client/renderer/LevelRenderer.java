// Stand-in for Minecraft 1.20.1's LevelRenderer: the packed light at a position; the world itself is not drawn.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;

public class LevelRenderer {
    public static int m_109541_(Level level, BlockPos pos) { // getLightColor
        // No emissive check and no block light emission, unlike Minecraft's getLightColor.
        return LightTexture.m_109885_(level.m_45517_(LightLayer.BLOCK, pos), level.m_45517_(LightLayer.SKY, pos));
    }
}
