/*
 * Renders a sigil item by picking the block's state variant from the stack's intensity, drawing
 * that block, then drawing an animated sigil model over it whose spin rate and glow grow with
 * intensity. The cached model set is shared across calls: the reload hook clears it and the next
 * render call rebuilds it before drawing.
 */
package com.norvino.sigilsofruin.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.norvino.sigilsofruin.block.sigil.CataclysmSigilBlock;
import com.norvino.sigilsofruin.block.sigil.SigilBlock;
import com.norvino.sigilsofruin.item.SigilItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

/** Item renderer for sigils: draws the block model, then the animated sigil
 *  model above it. The model set is built lazily on first use and dropped on
 *  resource reload. */
public class SigilItemRenderer extends BlockEntityWithoutLevelRenderer {

    private SigilModels models;

    public SigilItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_6213_(ResourceManager manager) {
        models = null; // rebuilt on next use
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx, PoseStack pose,
                             MultiBufferSource buffers, int light, int overlay) {
        // Stacks whose item is not a SigilItem, or whose block is not a SigilBlock, draw nothing
        // at all.
        if (!(stack.m_41720_() instanceof SigilItem si) || !(si.m_40614_() instanceof SigilBlock sb)) return;
        if (models == null) models = new SigilModels(Minecraft.m_91087_().m_167973_());

        int level = SigilItem.getIntensity(stack);
        // Show the same state variants as the placed block: Cataclysm at
        // intensity 4+, Mega once the disaster's mega tier is reached.
        BlockState disp = sb.m_49966_();
        // Only a block that has the property gets it set, so sigils without a cataclysm or mega
        // variant keep their default state.
        if (level >= 4 && disp.m_61138_(CataclysmSigilBlock.CATACLYSM)) {
            disp = disp.m_61124_(CataclysmSigilBlock.CATACLYSM, true);
        }
        // A tier of zero or below means no mega variant, so both mega checks then fail for every
        // intensity.
        int mt = SigilBlock.megaTier(si.disaster());
        if (mt > 0 && level >= mt && disp.m_61138_(SigilBlock.MEGA)) {
            disp = disp.m_61124_(SigilBlock.MEGA, true);
        }
        Minecraft.m_91087_().m_91289_().renderSingleBlock(
                disp, pose, buffers, light, overlay, ModelData.EMPTY, null);

        // Time is zero while that field is null, so spin is zero too.
        float t = Minecraft.m_91087_().f_91073_ == null ? 0F
                : Minecraft.m_91087_().f_91073_.m_46467_() + Minecraft.m_91087_().m_91296_();
        // At intensity 2 and time 100, spin is 100 * 3.5 = 350; glow starts at 0.55, adds 0.15 per
        // level and is capped at 1.0, which level 3 already about reaches.
        float spin = t * (1.5F + level);
        float glow = Math.min(1.0F, 0.55F + 0.15F * level);

        // This push pairs with the pop at the end, so the changes made here do not carry over to
        // what is drawn after this item.
        pose.m_85836_();
        pose.m_85837_(0.5, 1.15, 0.5);
        pose.m_85841_(0.85F, 0.85F, 0.85F);
        // The cataclysm flag adds a check that the disaster has a cataclysm tier, and neither flag
        // depends on the block having the state property.
        models.render(pose, buffers, light, SigilModels.key(sb.disaster()),
                t, spin, glow, 0F,
                level >= 4 && sb.disaster() != null && sb.disaster().hasCataclysmTier(), 0F,
                mt > 0 && level >= mt);
        pose.m_85849_();
    }
}
