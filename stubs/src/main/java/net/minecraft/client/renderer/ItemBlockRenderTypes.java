// Stand-in for Minecraft 1.20.1's ItemBlockRenderTypes: the render layer chosen per block and fluid, kept for lookup.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

public class ItemBlockRenderTypes {
    private static final Map<Block, RenderType> BLOCKS = new HashMap<>();
    private static final Map<Fluid, RenderType> FLUIDS = new HashMap<>();

    public static void setRenderLayer(Block block, RenderType type) { BLOCKS.put(block, type); }
    public static void setRenderLayer(Fluid fluid, RenderType type) { FLUIDS.put(fluid, type); }

    public static RenderType m_109282_(Block block) { return BLOCKS.getOrDefault(block, RenderType.solid()); } // getChunkRenderType
    public static RenderType m_109287_(Fluid fluid) { return FLUIDS.getOrDefault(fluid, RenderType.solid()); } // getRenderLayer(FluidState)
}
