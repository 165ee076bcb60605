// Stand-in for Minecraft 1.20.1's BlockRenderDispatcher: renders single block models; draws nothing.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import javax.annotation.Nullable;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

/**
 * Every overload ends in an empty body, so nothing is drawn, where Minecraft renders the block's
 * model into the given buffers.
 */
public class BlockRenderDispatcher {
    public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        renderSingleBlock(state, pose, buffers, light, overlay, ModelData.EMPTY, null);
    }

    public void m_110912_(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay) { // renderSingleBlock
        renderSingleBlock(state, pose, buffers, light, overlay);
    }

    public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay,
            ModelData data, @Nullable RenderType renderType) {
    }
}
